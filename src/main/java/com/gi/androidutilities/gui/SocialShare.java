package com.gi.androidutilities.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SocialShare {

	/**
	 * Sends an ACTION_SEND intent through a chooser titled title. A null subject or text is sent
	 * as "", and the path as EXTRA_STREAM only when isFileShare.
	 */
	public static void share(Activity activity, String title, String subject, String text, String mimeType,
			String path, boolean isFileShare, boolean forResult, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (isFileShare && path != null)
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
		intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
		intent.setType(mimeType);

		Intent chooser = Intent.createChooser(intent, title);
		if (forResult)
			activity.startActivityForResult(chooser, requestCode);
		else
			activity.startActivity(chooser);
	}
}
