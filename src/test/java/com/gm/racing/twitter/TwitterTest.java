/*
 * Tests Twitter sign-in and tweeting on a plain host Activity. Before each test the servers are
 * started and authorization is launched from the host, so every test begins unsigned with the
 * authorization screen reachable through AppRunner. The PIN test types wrong PINs, then the page's
 * PIN, and checks the failure toast, that the screen stays open and the final authorization. The
 * share test parses a race with one status-0 session and checks the composer's prefilled text from
 * both listener types. The tweet test signs in and sends an empty tweet to reach the failure
 * toast.
 */
package com.gm.racing.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.gi.twitterlibrary.listeners.NewTweetListener;
import com.gi.twitterlibrary.manager.TwitterManager;
import com.gm.racing.AppRunner;
import com.gm.racing.data.Race;
import com.gm.racing.listener.F1ItemNewTweetListener;
import com.gm.racing.listener.F1NewTweetListener;
import com.gm.racing.manager.DataManager;
import com.gm.racing.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in's and the tweet's refusals, as TwitterFragment reaches them. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	private Activity host;

	@Before
	public void startService() throws Exception {
		AppRunner.startServers();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		TwitterManager.getInstance().launchAuthorization(host, F1TwitterAuthorizationActivity.class);
	}

	@Test
	public void emptyOrWrongPinShowsTheFailureAndTheScreenStays() throws Exception {
		final Activity authorization = AppRunner.openTwitterSignIn(host);
		String pin = AppRunner.twitterPin(authorization);
		String failure = host.getString(R.string.twitter_authorization_failure);
		// Tries an empty PIN and the right PIN with an extra digit appended; both must be refused
		// the same way.
		for (String wrong : new String[] {"", pin + "1"}) {
			// Clears earlier toasts, so the wait below can only be satisfied by the toast from
			// this attempt.
			ShadowToast.reset();
			AppRunner.typeTwitterPin(authorization, wrong);
			AppRunner.waitUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(authorization.isFinishing());
			// The button stays enabled after a refusal, so another PIN can be typed; the last part
			// of the test depends on that.
			assertTrue(authorization.findViewById(R.id.twitter_authorization_button).isEnabled());
		}
		assertFalse(TwitterManager.getInstance().isAuthorized(host));
		// the page's PIN still signs in after the wrong ones
		AppRunner.typeTwitterPin(authorization, pin);
		AppRunner.waitUntil(authorization::isFinishing);
		assertTrue(TwitterManager.getInstance().isAuthorized(host));
	}

	@Test
	public void aStartedRaceIsSharedWithTheResultsInvitation() throws Exception {
		// One session with status 0 is enough for both listeners to choose the results invitation
		// over other tweet texts.
		Race race = DataManager.INSTANCE.getCustomGsonInstance().fromJson("{\"sessions\": [{\"status\": 0}]}", Race.class);
		String invitation = host.getString(R.string.twitter_share_result);
		new F1NewTweetListener(host, race).onClick(new View(host));
		assertEquals(invitation, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTweetText)).getText().toString());
		// The listener gets a null menu item here and must still open the composer without reading
		// it.
		new F1ItemNewTweetListener(host, race).onMenuItemClick(null);
		assertEquals(invitation, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTweetText)).getText().toString());
	}

	@Test
	public void emptyTweetShowsTheFailureToast() throws Exception {
		Activity authorization = AppRunner.openTwitterSignIn(host);
		AppRunner.typeTwitterPin(authorization, AppRunner.twitterPin(authorization));
		AppRunner.waitUntil(authorization::isFinishing);
		// Checks that the sign-in completed, so the empty tweet is sent by an authorized manager.
		assertTrue(TwitterManager.getInstance().isAuthorized(host));
		new NewTweetListener("").onClick(new View(host));
		Dialog composer = ShadowDialog.getLatestDialog();
		assertEquals("", ((EditText) composer.findViewById(R.id.editTweetText)).getText().toString());
		// Tapping Tweet with the empty text must end in the tweet failure toast.
		composer.findViewById(R.id.btTweet).performClick();
		String failure = host.getString(R.string.twitter_tweet_failure);
		AppRunner.waitUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
	}
}
