/*
 * Click listener that opens the shared TwitterManager's tweet composer with the text fixed at
 * construction, passing it the Activity found behind the clicked view's context.
 */
package com.gi.twitterlibrary.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.gi.twitterlibrary.manager.TwitterManager;

/**
 * Opens the tweet composer with textToAdd, in the activity that holds the clicked view.
 */
public class NewTweetListener implements View.OnClickListener {

	protected String textToAdd;

	public NewTweetListener(String textToAdd) {
		this.textToAdd = textToAdd;
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		// A view's context can be a ContextWrapper around the Activity, so base contexts are
		// unwrapped until one is an Activity. If the chain ends without one, the cast below throws
		// ClassCastException.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		TwitterManager.getInstance().newTweet((Activity) context, textToAdd);
	}
}
