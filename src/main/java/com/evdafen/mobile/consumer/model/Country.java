/*
 * Holds a country's code, name and EU-compliance flag, filled by Gson from JSON keys of the same
 * names and stored as a Realm object. The public getters read through the realmGet$ accessors
 * instead of the fields, so a subclass that overrides those accessors supplies what the getters
 * return.
 */
package com.evdafen.mobile.consumer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Country extends RealmObject {

    @SerializedName("CountryCode")
    @Expose
    private String CountryCode;

    @SerializedName("CountryName")
    @Expose
    private String CountryName;

    @SerializedName("EUCompliance")
    @Expose
    private Boolean EUCompliance;

    public Country() {
        // Only a RealmObjectProxy instance gets its object context injected; a plain new Country
        // skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getCountryCode() {
        return realmGet$CountryCode();
    }

    public String getCountryName() {
        return realmGet$CountryName();
    }

    public Boolean getEUCompliance() {
        return realmGet$EUCompliance();
    }

    public String realmGet$CountryCode() {
        return CountryCode;
    }

    public String realmGet$CountryName() {
        return CountryName;
    }

    public Boolean realmGet$EUCompliance() {
        return EUCompliance;
    }
}
