package com.Obletra.VideoPlayer;

import android.content.Context;

/**
 * Widevine setup. Status and errors arrive through the DrmStatus listener.
 */
interface IWvDrmManager {

	public interface DrmStatus {

		public void onDrmStatus(int status, String message);

		public void onDrmError(WidevineError error);
	}

	public boolean WidevineInit(Context context, String assetUri);

	public void setDrmStatusListener(DrmStatus drmStatusListener);

}
