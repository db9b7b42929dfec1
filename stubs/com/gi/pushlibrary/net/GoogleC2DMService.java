package com.gi.pushlibrary.net;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for Google's C2DM registration service (shut down), which answered a REGISTER request
 * with a registration id for the app, the sender and the device. Here the id is made from those three.
 */
public class GoogleC2DMService {

	/**
	 * @return the registration id, or null (as the service's error answer) without a sender.
	 */
	public static String register(Context context, String senderId) {
		if (TextUtils.isEmpty(senderId)) {
			return null;
		}
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes((context.getPackageName() + "/" + senderId + "/" + deviceId).getBytes()).toString();
	}
}
