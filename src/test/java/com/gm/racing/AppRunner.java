package com.gm.racing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.main.Splash;
import com.gm.racing.stub.RacingDataServer;
import com.gm.racing.twitter.F1TwitterAuthorizationActivity;
import com.twitter.standin.TwitterStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part of a run: starts the stand-ins, launches Splash as the launcher does, follows it
 * to F1 and lets the main looper and the background tasks run until the screen is ready.
 */
public final class AppRunner {

	private AppRunner() {
	}

	public static void startServers() throws Exception {
		RacingDataServer.startOnce();
		TwitterStandIn.start();
	}

	/** Splash, then the F1 it opens, with the home screen loaded. */
	public static F1 start() throws Exception {
		startServers();
		// a device has a secure id, which push registration keys on
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		final F1 f1 = Robolectric.buildActivity(F1.class, next).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return f1.findViewById(R.id.gridview) != null
						&& ((ViewGroup) f1.findViewById(R.id.gridview)).getChildCount() > 0;
			}
		});
		return f1;
	}

	/** Runs the main looper and lets background tasks finish until the condition holds (10 s at most). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Taps the drawer row whose text is that string and waits for a fragment of that class. */
	public static <T extends Fragment> T openFromDrawer(final F1 f1, int rowText, final Class<T> screen) throws Exception {
		ListView menu = (ListView) f1.findViewById(R.id.sliding_menu_list);
		String text = f1.getString(rowText);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if (texts(row).contains(text)) {
				menu.performItemClick(row, i, i);
				break;
			}
		}
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isInstance(current(f1));
			}
		});
		return screen.cast(current(f1));
	}

	public static Fragment current(F1 f1) {
		return f1.getSupportFragmentManager().findFragmentById(R.id.navigation_content);
	}

	/** The Twitter sign-in screen that the host has just asked for. */
	public static Activity openTwitterSignIn(Activity host) {
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(F1TwitterAuthorizationActivity.class, intent).setup().get();
	}

	/** Plays the user: reads the PIN on the page that the sign-in screen opened. */
	public static String twitterPin(final Activity authorization) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(authorization).peekNextStartedActivity() != null;
			}
		});
		Intent page = shadowOf(authorization).getNextStartedActivity();
		InputStream stream = new URL(page.getDataString()).openStream();
		Matcher pin = Pattern.compile("PIN: <code>(\\d+)</code>").matcher(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
		stream.close();
		return pin.find() ? pin.group(1) : null;
	}

	/** Plays the user: types the PIN into the sign-in screen and taps its button. */
	public static void typeTwitterPin(Activity authorization, String pin) {
		((EditText) authorization.findViewById(R.id.twitter_authorization_pin)).setText(pin);
		authorization.findViewById(R.id.twitter_authorization_button).performClick();
	}

	/** Taps the toolbar's navigation button (the menu or the back button). */
	public static void tapNavigation(F1 f1) {
		ViewGroup toolbar = (ViewGroup) f1.findViewById(R.id.my_toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
	}

	/** Whether the analytics stand-in has logged that entry, e.g. "event Interaccion/Portada/Menu". */
	public static boolean tracked(String entry) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics-Google")) {
			if (item.msg.equals(entry)) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the shown TextViews under a view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE) on the test class). */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
	}
}
