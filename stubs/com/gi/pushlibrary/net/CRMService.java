package com.gi.pushlibrary.net;

import android.text.TextUtils;

/**
 * Stand-in for the maker's CRM server (device registration and "alive" reports), which can't be
 * reached here. Each call answers from its request alone: it is accepted when it carries every
 * value the server keys on.
 */
public class CRMService {

	public static boolean register(String appPackage, String deviceId, String registrationId, String email,
			String senderId, String versionId) {
		return complete(appPackage, deviceId, registrationId, email, senderId, versionId);
	}

	public static boolean alive(String appPackage, String deviceId, String registrationId, String idCheck) {
		return complete(appPackage, deviceId, registrationId, idCheck);
	}

	private static boolean complete(String... values) {
		for (String value : values) {
			if (TextUtils.isEmpty(value)) {
				return false;
			}
		}
		return true;
	}
}
