/*
 * Checks F1AdsManager's interstitial and banner against two static flags.
 * InterstitialFlagManager.canshowAds is turned on before each test and
 * F1BillingManager.InAppPurchased is reset after, since both outlive a test. Shown interstitials
 * are counted through Robolectric's list of shown dialogs, and time passes by idling the main
 * looper.
 */
package com.gm.racing.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.gm.racing.billing.F1BillingManager;
import com.gm.racing.manager.InterstitialFlagManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class F1AdsManagerTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		InterstitialFlagManager.canshowAds = true;
	}

	@After
	public void tearDown() {
		F1BillingManager.InAppPurchased = false;
	}

	@Test
	public void interstitialWaitsForInterstitialFlagManager() {
		F1AdsManager.setAdsInterstitial(activity);
		// The first call shows an interstitial at once.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// A second call straight away and a third after 29 s leave the count at one, so a call
		// inside the gap shows nothing.
		F1AdsManager.setAdsInterstitial(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		F1AdsManager.setAdsInterstitial(activity);
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// 30 s, the time between ads when the remote configuration gives none
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		F1AdsManager.setAdsInterstitial(activity);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void bannerGoesInTheAdsContainerAndNoAdsOncePurchased() {
		FrameLayout container = new FrameLayout(activity);
		// setAdsBanner places the banner in the view with this id, so the container must carry it.
		container.setId(com.gi.adslibrary.R.id.layoutAdsGroup);
		activity.setContentView(container);
		F1AdsManager.setAdsBanner(activity);
		assertEquals(1, container.getChildCount());

		container.removeAllViews();
		// With the purchase flag set, neither call adds a view or shows a dialog.
		F1BillingManager.InAppPurchased = true;
		F1AdsManager.setAdsBanner(activity);
		F1AdsManager.setAdsInterstitial(activity);
		assertEquals(0, container.getChildCount());
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}
}
