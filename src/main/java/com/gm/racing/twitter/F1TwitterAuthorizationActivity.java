package com.gm.racing.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gi.androidutilities.util.log.LogUtility;
import com.gi.twitterlibrary.manager.TwitterManager;
import com.gm.racing.main.R;

/**
 * Twitter sign-in with a PIN: the screen opens the service's authorization page, where the user
 * accepts and reads a PIN; the button trades the typed PIN for a token and stores it, then the
 * screen closes.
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
				final String pin = ((EditText) findViewById(R.id.twitter_authorization_pin)).getText().toString().trim();
				new Thread(new Runnable() {
					@Override
					public void run() {
						signIn(pin);
					}
				}).start();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				openAuthorizationPage();
			}
		}).start();
	}

	/** Opens the service's page where the user accepts and reads the PIN. */
	private void openAuthorizationPage() {
		try {
			final String url = TwitterManager.getInstance().getAuthorizationURL();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		} catch (Exception e) {
			LogUtility.e(TAG, "openAuthorizationPage", e.getMessage());
			showResult(false);
		}
	}

	private void signIn(String pin) {
		boolean signedIn = false;
		try {
			TwitterManager.getInstance().authorize(this, pin);
			signedIn = true;
		} catch (Exception e) {
			LogUtility.e(TAG, "signIn", e.getMessage());
		}
		showResult(signedIn);
	}

	private void showResult(final boolean signedIn) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (signedIn) {
					finish();
				} else {
					findViewById(R.id.twitter_authorization_button).setEnabled(true);
					Toast.makeText(F1TwitterAuthorizationActivity.this, R.string.twitter_authorization_failure, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
