package com.gi.pushlibrary.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The push state of the device, kept in SharedPreferences as one JSON value: the C2DM registration,
 * what init was given, the on/off switch and the notification configuration.
 */
public class C2DMData {

	private static final String PREFERENCES = "c2dm_data";

	private static final String KEY_DATA = "data";

	private String registrationId;
	private String deviceId;
	private String email;
	private String senderId;
	private String versionId;
	private boolean pushEnabled = true;
	private NotificationData notificationData;

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * The stored data, or new data (push on, default notification) if nothing is stored yet.
	 */
	public static C2DMData load(Context context) {
		String json = preferences(context).getString(KEY_DATA, null);
		C2DMData data = json != null ? new Gson().fromJson(json, C2DMData.class) : new C2DMData();
		if (data.notificationData == null) {
			data.notificationData = new NotificationData(context);
		}
		return data;
	}

	public void save(Context context) {
		preferences(context).edit().putString(KEY_DATA, new Gson().toJson(this)).apply();
	}

	/**
	 * Whether a C2DM registration id is stored.
	 */
	public boolean existsInPreferences() {
		return registrationId != null;
	}

	/**
	 * What C2DMManager.init was given.
	 */
	public void setConfiguration(String deviceId, String email, String senderId, String versionId,
			NotificationData notificationData) {
		this.deviceId = deviceId;
		this.email = email;
		this.senderId = senderId;
		this.versionId = versionId;
		this.notificationData = notificationData;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getEmail() {
		return email;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getVersionId() {
		return versionId;
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	public NotificationData getNotificationData() {
		return notificationData;
	}
}
