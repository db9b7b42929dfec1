package com.gi.pushlibrary.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.pushlibrary.C2DMManager;
import com.gi.pushlibrary.data.C2DMData;
import com.gi.pushlibrary.data.NotificationData;
import com.gi.pushlibrary.net.CRMService;

/**
 * The service that takes the C2DM intents C2DMBroadcastReceiver hands on: a registration answer is
 * kept, a message goes to onMessage, which the app writes.
 */
public abstract class C2DMReceiver extends IntentService {

	private static final String TAG = C2DMReceiver.class.getSimpleName();

	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	public C2DMReceiver() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (RECEIVE.equals(action)) {
			onMessage(this, intent);
		} else if (REGISTRATION.equals(action)) {
			if (intent.getStringExtra("error") != null) {
				LogUtility.e(TAG, "C2DM registration error: " + intent.getStringExtra("error"));
			}
			C2DMManager.shareC2DMManager().onRegistration(this, intent.getStringExtra("registration_id"));
		}
	}

	/**
	 * A push message arrived; its data are the intent's extras.
	 */
	protected abstract void onMessage(Context context, Intent intent);

	/**
	 * Copies a message's extras into notificationData; returns whether it has something to show.
	 */
	protected abstract Boolean loadExtraDatas(Context context, Intent intent, NotificationData notificationData);

	/**
	 * Posts notificationData in the status bar.
	 */
	public abstract void notifyByNotifiactionStatusBar(Context context, NotificationData notificationData);

	/**
	 * The intent a tap on the notification starts: the message's link for View_link, otherwise the
	 * main class with the message's section, url and default_notification; null without a main class.
	 */
	public Intent createNotificationIntent(Context context, NotificationData notificationData) {
		Intent intent;
		if (notificationData.getTypeIntentNotification() == NotificationData.TypeIntentNotification.View_link
				&& notificationData.getUrlNotification() != null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationData.getUrlNotification()));
		} else if (notificationData.getMainClassQualifiedName() != null) {
			intent = new Intent().setClassName(context, notificationData.getMainClassQualifiedName())
					.putExtra("section", notificationData.getSection())
					.putExtra("url", notificationData.getUrlNotification())
					.putExtra("default_notification", notificationData.getDefaultNotification());
		} else {
			return null;
		}
		return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Tells the CRM that this device got the check message notificationData carries.
	 */
	public void notifiCRMIsAlive(Context context, NotificationData notificationData, C2DMData c2dmData) {
		boolean accepted = CRMService.alive(context.getPackageName(), c2dmData.getDeviceId(),
				c2dmData.getRegistrationId(), notificationData.getIdCheck());
		LogUtility.i(TAG, "CRM alive " + notificationData.getIdCheck() + ": " + accepted);
	}
}
