/*
 * Reads the device's ANDROID_ID from secure settings and throws SecureIdNotFoundException instead
 * of returning a null or empty value.
 */
package com.gi.androidutilities.util.system;

import android.content.Context;
import android.provider.Settings;

import com.gi.androidutilities.exception.SecureIdNotFoundException;

public class SystemUtility {

	/**
	 * The device's secure id (ANDROID_ID).
	 */
	public static String getDeviceId(Context context) throws SecureIdNotFoundException {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// An empty id counts as missing, so a returned id is never empty.
		if (id == null || id.length() == 0)
			throw new SecureIdNotFoundException("No ANDROID_ID on this device");
		return id;
	}
}
