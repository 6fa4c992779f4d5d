/*
 * A plain mutable holder in which each field has a getter and setter that store or return the
 * value as given, with no checks. Any reference left unset reads as null, and the buy flag reads
 * as false until it is set.
 */
package com.evdafen.mobile.consumer.model;

/**
 * Hold data that is shared between different activities across an entire session.
 */
public class AppParameters {
	private com.evdafen.mobile.consumer.dao.Location destination;
	private Customer customer;
	/**
	 * This field uses the Location type of this package, while origin and destination use the dao
	 * package's Location, so the two kinds cannot be swapped.
	 */
	private Location location;
	private com.evdafen.mobile.consumer.dao.Location origin;
	private boolean buySuccess = false;

	public Customer getCustomer() {
		return customer;
	}

	public Location getLocation() {
		return location;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public com.evdafen.mobile.consumer.dao.Location getOrigin() {
		return origin;
	}

	public void setOrigin(com.evdafen.mobile.consumer.dao.Location origin) {
		this.origin = origin;
	}

	public com.evdafen.mobile.consumer.dao.Location getDestination() {
		return destination;
	}

	public void setDestination(com.evdafen.mobile.consumer.dao.Location destination) {
		this.destination = destination;
	}

	public boolean isBuySuccess() {
		return buySuccess;
	}

	public void setBuySuccess(boolean buySuccess) {
		this.buySuccess = buySuccess;
	}

}
