/*
 * Asks the system connectivity service for the active network and reports whether it is connected;
 * a missing service or network gives false.
 */
package com.gi.androidutilities.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

	/** true si hay una red activa y conectada */
	public static boolean thereIsConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
