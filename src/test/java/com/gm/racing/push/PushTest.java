/*
 * Tests push handling through NotificationManager and the C2DM receiver and service. Each test
 * starts with a secure device id set and the CRM initialized. receive puts key/value extras on a
 * C2DM intent and passes it to the broadcast receiver. It then checks that the receiver started
 * the push service, runs that service, and returns the notifications the shadow notification
 * manager holds.
 */
package com.gm.racing.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.gi.genericlibrary.system.exception.SecureIdNotFoundException;
import com.gi.pushlibrary.C2DMManager;
import com.gm.racing.manager.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		NotificationManager.INSTANCE.initCRM(app);
	}

	/** Hands a C2DM message through the app's receiver and runs the service it starts. */
	private List<Notification> receive(String... extras) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Extras are read as key/value pairs, so an odd count makes the last key read past the
		// array end and throw.
		for (int i = 0; i < extras.length; i += 2) {
			message.putExtra(extras[i], extras[i + 1]);
		}
		// Calls the receiver directly instead of sending a broadcast, so only the receiver's own
		// code decides which service to start.
		new C2DMBroadcastReceiverF1().onReceive(app, message);
		Intent started = shadowOf(app).getNextStartedService();
		// getNextStartedService gives null when the receiver started nothing, so that case ends in
		// a NullPointerException on getComponent.
		assertEquals(NotificationManager.PUSH_SERVICE_CLASS_NAME, started.getComponent().getClassName());
		Robolectric.buildIntentService(C2DMReceiverF1.class, started).create().handleIntent();
		ShadowNotificationManager notifications = shadowOf(
				(android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Holds every notification posted so far in the test, not only the one posted for this
		// message.
		return notifications.getAllNotifications();
	}

	@Test
	public void checkMessagePostsNothing() {
		// A Check message posts nothing, even though it carries a payload.
		assertEquals(0, receive("type_notification", "Check", "check_id", "42", "payload", "ignored").size());
	}

	@Test
	public void enableAndDisablePush() {
		NotificationManager.INSTANCE.disablePush(app);
		assertFalse(NotificationManager.INSTANCE.isPushEnabled(app));
		NotificationManager.INSTANCE.enablePush(app);
		assertTrue(NotificationManager.INSTANCE.isPushEnabled(app));
	}

	@Test
	public void initNeedsDeviceIdAndDropsRegistrationOfAnother() throws Exception {
		// Registers under device-1, then changes the secure id; initCRM must see that the stored
		// registration belongs to another device and drop it.
		NotificationManager.INSTANCE.registerInCRM(app);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
		NotificationManager.INSTANCE.initCRM(app);
		assertFalse(C2DMManager.shareC2DMManager().isRegisterInC2DM(app));
		// With no secure id, initCRM must throw SecureIdNotFoundException; fail's AssertionError
		// is not caught here, so a call that returns normally fails the test.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		try {
			NotificationManager.INSTANCE.initCRM(app);
			fail();
		} catch (SecureIdNotFoundException expected) {
		}
	}
}
