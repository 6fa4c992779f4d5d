/*
 * Reports whether the device has a Widevine DRM engine by asking the platform DrmManagerClient for
 * its engine names and checking whether any of them contains "widevine", ignoring case.
 */
package com.Obletra.VideoPlayer.Helpers;

import android.content.Context;
import android.drm.DrmManagerClient;

import com.Obletra.VideoPlayer.ObletraLog;

import java.util.Locale;

public class DrmUtilities {

	public static boolean isWidevineClassicSupported(Context context)
	{
		ObletraLog.d("DrmUtilities", "isWidevineClassicSupported() called");

		boolean returnValue = false;

		DrmManagerClient drmManagerClient = new DrmManagerClient(context);
		String[] availableEngines = drmManagerClient.getAvailableDrmEngines();
		drmManagerClient.release();

		for (String current : availableEngines)
		{
			// Lowercasing with Locale.US makes the match independent of the device's language
			// settings.
			if (current.toLowerCase(Locale.US).contains("widevine"))
			{
				returnValue = true;
				break;
			}
		}
		ObletraLog.d("DrmUtilities", "isWidevineClassicSupported() returned: " + returnValue);
		return returnValue;
	}

}
