package com.gm.racing.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.genericlibrary.system.exception.SecureIdNotFoundException;
import com.gm.racing.billing.F1BillingManager;
import com.gm.racing.data.AdsConfiguration;
import com.gm.racing.data.ws.F1WebService;
import com.gm.racing.fragment.FrontendFragment;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1SubscriptionManager;
import com.gm.racing.manager.NotificationManager;
import com.gm.racing.manager.TrackingManager;
import com.gm.racing.menu.SlidingMenuF1;
import com.gm.racing.remoteconfig.parser.ConfigParserF1;

/**
 * The activity every screen runs in: toolbar as the action bar, the drawer menu and the content
 * frame, home screen first. It also starts the store, the remote configuration, push
 * registration, the subscription and the tracking lifecycle.
 */
public class F1 extends AppCompatActivity {

	private static final String TAG = F1.class.getSimpleName();

	/**
	 * Set once tracking and ads have been started (by the home screen on its first load); from
	 * then on this activity's onStart restarts tracking.
	 */
	public static boolean fromSplash = false;

	public static boolean isFromSplash() {
		return fromSplash;
	}

	/**
	 * Ads show until the remove-ads subscription is purchased.
	 */
	public static boolean isAdsEnabled(Context context) {
		return !F1BillingManager.InAppPurchased;
	}

	/**
	 * The remote configuration's bannersEnabled; false until it has loaded.
	 */
	public static boolean isBannersEnabled() {
		AdsConfiguration adsConfiguration = DataManager.INSTANCE.getAdsConfiguration();
		return adsConfiguration != null && adsConfiguration.getBannersEnabled();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		ContentManager.INSTANCE.setStore(ContentManager.Store.Google);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ConfigParserF1.sharedConfigParserF1().loadConfigParser(F1WebService.URL_CONFIG);
				} catch (Exception e) {
					LogUtility.e(TAG, "remote configuration not loaded: " + e.getMessage());
				}
			}
		}).start();
		registerPush();
		F1SubscriptionManager.INSTANCE.initSubscriptionInapp(this, getString(R.string.subscription_sku),
				getString(R.string.subscription_public_key));
		// after the store has told what is bought: the drawer lists "remove ads" only while unpaid
		new SlidingMenuF1(this, (ListView) findViewById(R.id.sliding_menu_list));

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.navigation_content, new FrontendFragment()).commit();
		}
	}

	private void registerPush() {
		final Context context = getApplicationContext();
		try {
			NotificationManager.INSTANCE.initCRM(context);
		} catch (SecureIdNotFoundException e) {
			LogUtility.e(TAG, "push not initialised: " + e.getMessage());
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtility.i(TAG, "push registration: " + NotificationManager.INSTANCE.registerInCRM(context));
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first start is the home screen's, which also starts the ads.
		if (isFromSplash()) {
			TrackingManager.INSTANCE.onStart(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingManager.INSTANCE.onResume(this);
	}

	@Override
	protected void onPause() {
		TrackingManager.INSTANCE.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (isFromSplash()) {
			TrackingManager.INSTANCE.onStop(this);
		}
		super.onStop();
	}
}
