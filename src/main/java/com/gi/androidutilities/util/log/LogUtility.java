/*
 * Thin static wrappers over android.util.Log at debug, info and error levels; the three-argument
 * forms put the method name and a colon before the message.
 */
package com.gi.androidutilities.util.log;

import android.util.Log;

/**
 * Log helper: writes to Android's log under the given tag.
 */
public class LogUtility {

	public static void d(String tag, String message) {
		// String.valueOf writes a null message as the text "null".
		Log.d(tag, String.valueOf(message));
	}

	public static void d(String tag, String method, String message) {
		Log.d(tag, method + ": " + message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void e(String tag, String method, String message) {
		Log.e(tag, method + ": " + message);
	}
}
