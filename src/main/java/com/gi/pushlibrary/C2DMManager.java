package com.gi.pushlibrary;

import android.content.Context;
import android.provider.Settings;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.genericlibrary.system.exception.RegisterCRMException;
import com.gi.genericlibrary.system.exception.SecureIdNotFoundException;
import com.gi.pushlibrary.data.C2DMData;
import com.gi.pushlibrary.data.NotificationData;
import com.gi.pushlibrary.net.CRMService;
import com.gi.pushlibrary.net.GoogleC2DMService;

/**
 * Push set-up of the app: registration with C2DM and with the CRM, and the on/off switch. The
 * state lives in one C2DMData, read from the preferences on first use and saved on each change.
 */
public class C2DMManager {

	private static final String TAG = C2DMManager.class.getSimpleName();

	private static C2DMManager instance;

	private C2DMData c2dmData;

	public static synchronized C2DMManager shareC2DMManager() {
		if (instance == null) {
			instance = new C2DMManager();
		}
		return instance;
	}

	/**
	 * Keeps the CRM and notification configuration. A registration made under another device id
	 * (the app was reinstalled) is dropped.
	 *
	 * @param registerNow also registers with C2DM now if not registered.
	 * @throws SecureIdNotFoundException if the device has no ANDROID_ID.
	 */
	public synchronized void init(Context context, NotificationData notificationData, String email,
			String senderId, String versionId, boolean registerNow) throws SecureIdNotFoundException {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (deviceId == null || deviceId.length() == 0) {
			throw new SecureIdNotFoundException("ANDROID_ID not available");
		}
		c2dmData = C2DMData.load(context);
		if (!deviceId.equals(c2dmData.getDeviceId())) {
			c2dmData.setRegistrationId(null);
		}
		c2dmData.setConfiguration(deviceId, email, senderId, versionId, notificationData);
		c2dmData.save(context);
		if (registerNow && !isRegisterInC2DM(context)) {
			registerInGoogleC2DM(context);
		}
	}

	public synchronized C2DMData getC2dmData(Context context) {
		if (c2dmData == null) {
			c2dmData = C2DMData.load(context);
		}
		return c2dmData;
	}

	public boolean isRegisterInC2DM(Context context) {
		return getC2dmData(context).existsInPreferences();
	}

	/**
	 * Asks C2DM for a registration id for the sender given to init and keeps the answer.
	 */
	public void registerInGoogleC2DM(Context context) {
		onRegistration(context, GoogleC2DMService.register(context, getC2dmData(context).getSenderId()));
	}

	/**
	 * Keeps the registration id C2DM gave; null (an error or an unregistration) drops the stored one.
	 */
	public void onRegistration(Context context, String registrationId) {
		LogUtility.i(TAG, "C2DM registration: " + registrationId);
		C2DMData data = getC2dmData(context);
		data.setRegistrationId(registrationId);
		data.save(context);
	}

	/**
	 * Registers the device and its C2DM registration with the CRM.
	 *
	 * @return whether the CRM accepted it.
	 * @throws RegisterCRMException if the device is not registered with C2DM.
	 */
	public boolean registerInGeneraCRM(Context context) throws RegisterCRMException {
		C2DMData data = getC2dmData(context);
		if (!data.existsInPreferences()) {
			throw new RegisterCRMException("not registered in C2DM");
		}
		return CRMService.register(context.getPackageName(), data.getDeviceId(), data.getRegistrationId(),
				data.getEmail(), data.getSenderId(), data.getVersionId());
	}

	public void enablePush(Context context) {
		setPushEnabled(context, true);
	}

	public void disablePush(Context context) {
		setPushEnabled(context, false);
	}

	private void setPushEnabled(Context context, boolean enabled) {
		C2DMData data = getC2dmData(context);
		data.setPushEnabled(enabled);
		data.save(context);
	}
}
