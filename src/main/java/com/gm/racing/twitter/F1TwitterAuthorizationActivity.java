package com.gm.racing.twitter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.twitterlibrary.manager.TwitterManager;
import com.gm.racing.main.R;
import com.twitter.standin.TwitterStandIn;

/**
 * Twitter sign-in: the button asks the service for a token and stores it, then the screen closes.
 */
public class F1TwitterAuthorizationActivity extends Activity {

	private static final String TAG = F1TwitterAuthorizationActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_authorization);
		findViewById(R.id.twitter_authorization_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						signIn();
					}
				}).start();
			}
		});
	}

	private void signIn() {
		boolean signedIn = false;
		try {
			TwitterManager manager = TwitterManager.getInstance();
			// The service's sign-in page, where the user accepts and a verifier comes back
			String verifier = TwitterStandIn.signIn(manager.getAuthorizationURL());
			manager.authorize(this, verifier);
			signedIn = true;
		} catch (Exception e) {
			LogUtility.e(TAG, "signIn", e.getMessage());
		}
		final boolean result = signedIn;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result) {
					finish();
				} else {
					findViewById(R.id.twitter_authorization_button).setEnabled(true);
					Toast.makeText(F1TwitterAuthorizationActivity.this, R.string.twitter_authorization_failure, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
