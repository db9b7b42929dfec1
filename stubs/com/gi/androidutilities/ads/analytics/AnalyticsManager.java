/*
 * Managers sit in a static array indexed by enum ordinal and are made on first request under the
 * class lock; each logs under "Analytics-" plus its type, e.g. Analytics-Flurry.
 */
package com.gi.androidutilities.ads.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics library (Google, comScore and Flurry can't be reached here): one
 * manager per service, each writing its sessions, screens and events to the log.
 */
public class AnalyticsManager {

	public enum AnalyticsType { Google, comScore, Flurry }

	private static final AnalyticsManager[] managers = new AnalyticsManager[AnalyticsType.values().length];

	private final String tag;

	private AnalyticsManager(AnalyticsType type) {
		tag = "Analytics-" + type;
	}

	public static synchronized AnalyticsManager sharedAnaliticsManager(AnalyticsType type) {
		if (managers[type.ordinal()] == null) {
			managers[type.ordinal()] = new AnalyticsManager(type);
		}
		return managers[type.ordinal()];
	}

	public void onStart(Activity activity) {
		log("start", activity);
	}

	public void onStop(Activity activity) {
		log("stop", activity);
	}

	public void onResume(Activity activity) {
		log("resume", activity);
	}

	public void onPause(Activity activity) {
		log("pause", activity);
	}

	private void log(String what, Activity activity) {
		Log.i(tag, what + " " + activity.getClass().getSimpleName());
	}

	public void measuringScreen(Context context, String screenName) {
		Log.i(tag, "screen " + screenName);
	}

	public void trackEvent(Context context, Event event) {
		Log.i(tag, "event " + event.category + "/" + event.action + "/" + event.label);
	}
}
