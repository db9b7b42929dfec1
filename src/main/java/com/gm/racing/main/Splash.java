package com.gm.racing.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher, and what a notification tap opens: it opens F1 and closes.
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, F1.class));
		finish();
	}
}
