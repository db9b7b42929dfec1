package com.gm.racing.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.vending.billing.stub.IabHelper;
import com.gi.pushlibrary.C2DMManager;
import com.gm.racing.AppRunner;
import com.gm.racing.billing.F1BillingManager;
import com.gm.racing.data.SlidingMenuF1Item;
import com.gm.racing.fragment.GalleryFragment;
import com.gm.racing.fragment.RaceFragment;
import com.gm.racing.fragment.SubscriptionFragment;
import com.gm.racing.manager.F1SubscriptionManager;
import com.gm.racing.manager.InterstitialFlagManager;
import com.gm.racing.manager.NotificationManager;
import com.gm.racing.menu.SlidingMenuAdapter;
import com.gm.racing.push.C2DMReceiverF1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Remove ads (drawer row, subscription dialog, billing stand-in) and push (the app's receiver,
 * the notification's tap, registration at start), run from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsAndPushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// a device has a secure id; push registration keys on it
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		reset();
	}

	@After
	public void tearDown() throws Exception {
		reset();
	}

	/** A fresh process with an unpaid store. */
	private static void reset() throws Exception {
		IabHelper.setTestPurchases();
		newProcess();
	}

	/** A fresh process: ads not started, billing not yet set up, interstitials allowed. */
	private static void newProcess() throws Exception {
		F1BillingManager.InAppPurchased = false;
		F1.fromSplash = false;
		InterstitialFlagManager.canshowAds = true;
		Field billing = F1SubscriptionManager.class.getDeclaredField("billingManager");
		billing.setAccessible(true);
		billing.set(F1SubscriptionManager.INSTANCE, null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ViewGroup ads(F1 f1) {
		return (ViewGroup) f1.findViewById(R.id.layoutAdsGroup);
	}

	private static boolean hasRemoveAdsRow(F1 f1) {
		ListView menu = (ListView) f1.findViewById(R.id.sliding_menu_list);
		return SlidingMenuAdapter.MENU_REMOVE_ADS.equals(((SlidingMenuF1Item) menu.getAdapter().getItem(0)).getName());
	}

	/** Taps the drawer's "remove ads" row and presses a button of the dialog it opens. */
	private static void removeAds(F1 f1, int button) {
		ListView menu = (ListView) f1.findViewById(R.id.sliding_menu_list);
		View row = menu.getAdapter().getView(0, null, menu);
		assertEquals(f1.getString(R.string.menu_entry_remove_ads) + "\n", AppRunner.texts(row));
		menu.performItemClick(row, 0, 0);
		idle();
		AlertDialog dialog = null;
		for (Fragment fragment : f1.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof SubscriptionFragment) {
				dialog = (AlertDialog) ((DialogFragment) fragment).getDialog();
			}
		}
		assertTrue(dialog.isShowing());
		assertEquals(f1.getString(R.string.subscription_fragment_text), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void removeAdsAgainstTheUnpaidStoreKeepsTheAds() throws Exception {
		F1 f1 = AppRunner.start();
		assertEquals("Ad\n", AppRunner.texts(ads(f1)));
		assertTrue(hasRemoveAdsRow(f1));

		int dialogs = ShadowDialog.getShownDialogs().size();
		removeAds(f1, DialogInterface.BUTTON_POSITIVE);
		removeAds(f1, DialogInterface.BUTTON_NEGATIVE);
		// neither Buy nor Restore found a purchase (nor said "already purchased")
		assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
		assertTrue(F1.isAdsEnabled(f1));

		// a screen that loads banners puts one in the ads container
		ads(f1).removeAllViews();
		AppRunner.openFromDrawer(f1, R.string.menu_entry_gallery, GalleryFragment.class);
		assertEquals("Ad\n", AppRunner.texts(ads(f1)));
		assertTrue(hasRemoveAdsRow(f1));
	}

	@Test
	public void restoreWithAPurchaseTurnsTheAdsOff() throws Exception {
		F1 f1 = AppRunner.start();
		IabHelper.setTestPurchases(f1.getString(R.string.subscription_sku));
		removeAds(f1, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(F1.isAdsEnabled(f1));

		// the app opened again, the store telling it is bought: no banner, no interstitial, no remove-ads row
		newProcess();
		int dialogs = ShadowDialog.getShownDialogs().size();
		F1 again = AppRunner.start();
		assertEquals(0, ads(again).getChildCount());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertFalse(hasRemoveAdsRow(again));
		// nor on the next race's screen
		again.findViewById(R.id.frontend_fragment_race_container).performClick();
		AppRunner.waitUntil(() -> AppRunner.current(again) instanceof RaceFragment);
		assertEquals(0, ads(again).getChildCount());
	}

	/** Sends a C2DM message to the app's receiver as the system does; returns the notifications now shown. */
	private List<Notification> push(String... extras) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		for (int i = 0; i < extras.length; i += 2) {
			message.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(message);
		idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		Robolectric.buildIntentService(C2DMReceiverF1.class, service).create().handleIntent();
		ShadowNotificationManager notifications = shadowOf(
				(android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		return notifications.getAllNotifications();
	}

	@Test
	public void pushMessageShowsANotificationThatOpensTheApp() throws Exception {
		AppRunner.start();
		List<Notification> shown = push("payload", "Pole for car 7", "title", "Qualifying");
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Pole for car 7", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Qualifying", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		notification.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(Splash.class.getName(), tap.getComponent().getClassName());
		Splash splash = Robolectric.buildActivity(Splash.class, tap).setup().get();
		assertEquals(F1.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// push off: a plain message shows nothing, a link still shows
		NotificationManager.INSTANCE.disablePush(app);
		assertEquals(1, push("payload", "Race start").size());
		shown = push("payload", "Read more", "type_intent", "View_link", "url", "http://127.0.0.1/n");
		assertEquals(2, shown.size());

		// push on: a tap on the older of two notifications opens the older message
		NotificationManager.INSTANCE.enablePush(app);
		push("payload", "Results", "section", "results");
		for (Notification n : push("payload", "News", "section", "news")) {
			if ("Results".equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
				n.contentIntent.send();
			}
		}
		assertEquals("results", shadowOf(app).getNextStartedActivity().getStringExtra("section"));
	}

	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(F1.class.getSimpleName())) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startRegistersForPush() throws Exception {
		AppRunner.start();
		AppRunner.waitUntil(() -> logged("push registration: register_success"));
		assertTrue(C2DMManager.shareC2DMManager().isRegisterInC2DM(app));
		// the next start registers the C2DM registration with the CRM
		ShadowLog.clear();
		Robolectric.buildActivity(F1.class).setup();
		AppRunner.waitUntil(() -> logged("push registration: register_success"));
	}
}
