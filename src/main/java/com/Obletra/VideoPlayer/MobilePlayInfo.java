package com.Obletra.VideoPlayer;

/**
 * This class declares the fields we need to put on stat info call
 */
public class MobilePlayInfo {
	
	/**
	 * These names match the JSON keys that MobilePlayInfoPostService writes.
	 */
	private String DeviceId;
	private String ContentUrl;
	private int PlaybackPosition;
	
	public String getContentUrl() {
		return ContentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.ContentUrl = contentUrl;
	}
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String deviceId) {
		this.DeviceId = deviceId;
	}
	public int getPlaybackPosition() {
		return PlaybackPosition;
	}
	public void setPlaybackPosition(int playbackPosition) {
		this.PlaybackPosition = playbackPosition;
	}

}
