package com.gm.racing.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.gi.twitterlibrary.listeners.NewTweetListener;
import com.gi.twitterlibrary.manager.TwitterManager;
import com.gm.racing.main.R;
import com.twitter.standin.TwitterStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import twitter4j.Status;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	private TwitterManager manager;

	@Before
	public void startService() throws Exception {
		TwitterStandIn.start();
		manager = TwitterManager.getInstance();
	}

	@Test
	public void signInStoresTokenAndAuthorizes() throws Exception {
		assertTrue(manager.isAuthorized(signIn()));
	}

	@Test
	public void getTweetsReturnsMatchingTweetsNewestFirstUpToCount() throws Exception {
		signIn();
		assertEquals(List.of(2L, 1L), ids(manager.getTweets("#F1Live24", 15)));
		assertEquals(List.of(2L), ids(manager.getTweets("#F1Live24", 1)));
		assertEquals(List.of(4L, 3L, 1L), ids(manager.getTweets("@RaceFeedUser", 15)));
	}

	@Test
	public void composedTweetReachesService() throws Exception {
		Activity activity = signIn();
		new NewTweetListener("#F1Live24EN ").onClick(new View(activity));
		Dialog composer = ShadowDialog.getLatestDialog();
		EditText text = (EditText) composer.findViewById(R.id.editTweetText);
		assertEquals("#F1Live24EN ", text.getText().toString());
		String word = "go" + System.nanoTime();
		text.append(word);
		composer.findViewById(R.id.btTweet).performClick();
		List<Status> found = new ArrayList<>();
		waitFor(() -> found.addAll(manager.getTweets(word, 15)));
		assertEquals("#F1Live24EN " + word, found.get(0).getText());
		assertEquals("racefan", found.get(0).getUser().getScreenName());
	}

	/** Signs in through the authorization activity the way TwitterFragment opens it. */
	private Activity signIn() throws InterruptedException {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(manager.isAuthorized(host));
		manager.launchAuthorization(host, F1TwitterAuthorizationActivity.class);
		Intent intent = shadowOf(host).getNextStartedActivity();
		Activity authorization = Robolectric.buildActivity(F1TwitterAuthorizationActivity.class, intent).setup().get();
		authorization.findViewById(R.id.twitter_authorization_button).performClick();
		waitFor(authorization::isFinishing);
		return host;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean ok = false;
		for (int i = 0; i < 250 && !(ok = done.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(ok);
	}

	private static List<Long> ids(List<Status> statuses) {
		List<Long> ids = new ArrayList<>();
		for (Status status : statuses) {
			ids.add(status.getId());
		}
		return ids;
	}
}
