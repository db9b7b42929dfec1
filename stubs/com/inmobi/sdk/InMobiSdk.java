package com.inmobi.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the InMobi ads SDK. The served SDK (com.inmobi.monetization:inmobi-ads:7.2.7)
 * fetches its configuration from InMobi's servers on init, which no run here may call; this one
 * only logs at the level set.
 */
public final class InMobiSdk {

	public enum LogLevel { NONE, DEBUG }

	private static LogLevel logLevel = LogLevel.NONE;

	public static void init(Context context, String accountId) {
		log("init for account " + accountId);
	}

	public static void setLogLevel(LogLevel level) {
		logLevel = level;
		log("log level " + level);
	}

	private static void log(String message) {
		if (logLevel == LogLevel.DEBUG) {
			Log.d("InMobiSdk", message);
		}
	}
}
