package com.gi.twitterlibrary.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.twitterlibrary.R;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter access through twitter4j: the OAuth token kept in preferences, the search, and the tweet
 * composer. The service's base URL comes from the system property twitter.api.url when set.
 */
public class TwitterManager {

	private static final String TAG = TwitterManager.class.getSimpleName();

	public static final String PROPERTY_API_URL = "twitter.api.url";

	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	private static final String PREFERENCES = "twitter_library";
	private static final String PREF_TOKEN = "access_token";
	private static final String PREF_TOKEN_SECRET = "access_token_secret";

	private static TwitterManager instance;

	private final Twitter twitter = newTwitter();
	private Twitter signIn;
	private RequestToken requestToken;

	public static synchronized TwitterManager getInstance() {
		if (instance == null) {
			instance = new TwitterManager();
		}
		return instance;
	}

	private static Twitter newTwitter() {
		ConfigurationBuilder builder = new ConfigurationBuilder()
				.setOAuthConsumerKey(CONSUMER_KEY).setOAuthConsumerSecret(CONSUMER_SECRET);
		String url = System.getProperty(PROPERTY_API_URL);
		if (url != null) {
			builder.setRestBaseURL(url + "1.1/")
					.setOAuthRequestTokenURL(url + "oauth/request_token")
					.setOAuthAuthorizationURL(url + "oauth/authorize")
					.setOAuthAuthenticationURL(url + "oauth/authenticate")
					.setOAuthAccessTokenURL(url + "oauth/access_token");
		}
		return new TwitterFactory(builder.build()).getInstance();
	}

	/** True once a token is stored; the token is then used for the calls. */
	public boolean isAuthorized(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String token = preferences.getString(PREF_TOKEN, null);
		if (token == null) {
			return false;
		}
		twitter.setOAuthAccessToken(new AccessToken(token, preferences.getString(PREF_TOKEN_SECRET, null)));
		return true;
	}

	public void launchAuthorization(Activity activity, Class<?> authorizationActivity) {
		activity.startActivity(new Intent(activity, authorizationActivity));
	}

	/** First sign-in step (network): the URL of the service's page where the user accepts and reads a PIN. */
	public String getAuthorizationURL() throws TwitterException {
		signIn = newTwitter();
		requestToken = signIn.getOAuthRequestToken("oob");
		// RequestToken.getAuthorizationURL reads twitter4j's global configuration, not this one
		return signIn.getConfiguration().getOAuthAuthorizationURL() + "?oauth_token=" + requestToken.getToken();
	}

	/** Last sign-in step (network): trades the page's PIN (the verifier) for the token and stores it. */
	public void authorize(Context context, String verifier) throws TwitterException {
		AccessToken accessToken = signIn.getOAuthAccessToken(requestToken, verifier);
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(PREF_TOKEN, accessToken.getToken())
				.putString(PREF_TOKEN_SECRET, accessToken.getTokenSecret()).commit();
	}

	/** The latest tweets matching the query, at most count (network); empty when the search fails. */
	public List<Status> getTweets(String query, int count) {
		try {
			return twitter.search(new Query(query).count(count)).getTweets();
		} catch (TwitterException e) {
			LogUtility.e(TAG, "getTweets", e.getMessage());
			return new ArrayList<Status>();
		}
	}

	/** Opens the tweet composer with the text; its send button posts the tweet. */
	public void newTweet(final Activity activity, String text) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.dialog_tweet_create);
		final EditText editText = (EditText) dialog.findViewById(R.id.editTweetText);
		editText.setText(text);
		editText.setSelection(editText.length());
		dialog.findViewById(R.id.btTweet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				postTweet(activity, editText.getText().toString());
			}
		});
		dialog.show();
	}

	private void postTweet(final Activity activity, final String text) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int message = R.string.twitter_tweet_success;
				try {
					twitter.updateStatus(text);
				} catch (TwitterException e) {
					LogUtility.e(TAG, "postTweet", e.getMessage());
					message = R.string.twitter_tweet_failure;
				}
				final int result = message;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
}
