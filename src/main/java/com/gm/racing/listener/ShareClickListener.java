/*
 * Opens a plain-text share with the chooser title, subject and text given when it was built.
 */
package com.gm.racing.listener;

import android.app.Activity;
import android.view.View;

import com.gi.androidutilities.gui.SocialShare;

public class ShareClickListener implements View.OnClickListener {
	
	private static final String TAG = ShareClickListener.class.getSimpleName();

	protected Activity activity;
	protected String subject;
	protected String text;
	protected String dialogTitle;
	
	public ShareClickListener(Activity activity, String dialogTitle, String subject, String text) {
		super();
		this.dialogTitle = dialogTitle;
		this.activity = activity;
		this.subject = subject;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		// The fields are read at click time, so changes made to them before a click take effect.
		SocialShare.share(activity,
		         			this.dialogTitle, this.subject, this.text,
		         			"text/plain", null, false, false, -1);
	}

}
