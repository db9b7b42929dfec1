/*
 * Tweet button listener whose text is either fixed when it is built or, when it is built from a
 * race, chosen at click time from the status of the race's first session, before the parent
 * NewTweetListener handles the click.
 */
package com.gm.racing.listener;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gi.twitterlibrary.listeners.NewTweetListener;
import com.gm.racing.data.Race;
import com.gm.racing.data.Session;
import com.gm.racing.main.R;

public class F1NewTweetListener extends NewTweetListener {
	
	private static final String TAG = F1NewTweetListener.class.getSimpleName();
	
	protected Activity activity;
	protected Race race;

	public F1NewTweetListener(Activity activity, String textToAdd) {
		super(textToAdd);
		this.activity = activity;
		this.race = null;
	}
	
	public F1NewTweetListener(Activity activity, Race race) {
		super("");
		this.activity = activity;
		this.race = race;
	}

	@Override
	public void onClick(View v) {
		// The click recomputes textToAdd from the race (with a null race the constructor text is
		// kept), then opens the tweet composer with it.
		textToAdd = getShareText(race);
		super.onClick(v);
				
	}
	
	private String getShareText(Race racePreload) {
		String shareResult = textToAdd;
		if (racePreload != null) {
			try {
				Resources resources = activity.getResources();
				Session firstSession = racePreload.getSessions().get(0);
				// Status 1 keeps the current text, which is empty for the race constructor; any
				// other status switches to twitter_share_result. A race without sessions, or any
				// other failure, is printed and the current text is kept.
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
