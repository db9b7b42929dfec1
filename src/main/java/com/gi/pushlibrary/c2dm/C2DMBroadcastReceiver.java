package com.gi.pushlibrary.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gi.pushlibrary.C2DMManager;

/**
 * Receives the C2DM broadcasts (messages and registration answers) and hands them to the app's
 * C2DMReceiver service, named by the notification data's serviceClassQualifiedName.
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String service = C2DMManager.shareC2DMManager().getC2dmData(context).getNotificationData()
				.getServiceClassQualifiedName();
		String action = intent.getAction();
		if (service != null && (C2DMReceiver.RECEIVE.equals(action) || C2DMReceiver.REGISTRATION.equals(action))) {
			context.startService(new Intent(intent).setClassName(context, service));
		}
	}
}
