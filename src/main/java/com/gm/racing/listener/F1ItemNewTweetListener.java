package com.gm.racing.listener;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MenuItem;

import com.gi.twitterlibrary.manager.TwitterManager;
import com.gm.racing.data.Race;
import com.gm.racing.data.Session;
import com.gm.racing.main.R;

public class F1ItemNewTweetListener implements MenuItem.OnMenuItemClickListener {
	
	private static final String TAG = F1ItemNewTweetListener.class.getSimpleName();

	protected String textToAdd;
	protected Activity activity;
	protected Race race;
	
	public F1ItemNewTweetListener(String textToAdd) {
		super();
		this.textToAdd = textToAdd;
	}
	
	public F1ItemNewTweetListener(Activity activity, String textToAdd) {
		this(textToAdd);
		this.activity = activity;
		this.race = null;
	}
	
	public F1ItemNewTweetListener(Activity activity, Race race) {
		this("");
		this.activity = activity;
		this.race = race;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The share text is worked out from the race (with a null race the constructor text is
		// kept) before the tweet is opened with it.
		textToAdd = getShareText(race);
		TwitterManager.getInstance().newTweet(activity, textToAdd);
		return true;
	}
	
	/**
	 * If the race is null, the current text is returned unchanged. Any exception, such as an empty
	 * session list, also leaves the current text.
	 */
	private String getShareText(Race racePreload) {
		String shareResult = textToAdd;
		if (racePreload != null) {
			try {
				Resources resources = activity.getResources();
				// Only the first session of the race is inspected.
				Session firstSession = racePreload.getSessions().get(0);
				switch (firstSession.getStatus()) {
					case 1:
						break;
					default:
						shareResult = resources.getString(R.string.twitter_share_result);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return shareResult;
	}

}
