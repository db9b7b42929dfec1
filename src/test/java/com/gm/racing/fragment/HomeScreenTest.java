/*
 * Drives the home screen end to end and checks what it shows. Most tests call AppRunner.start,
 * read views by id, and advance time by idling the paused main looper. To change data mid-test,
 * nextRace serves an edited copy of the sample next race. The screen picks that up on its next
 * periodic refresh, so tests idle a full refresh period and then poll with AppRunner.waitUntil.
 * After each test the server's overrides, F1.fromSplash and the default time zone are reset.
 */
package com.gm.racing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gi.twitterlibrary.manager.TwitterManager;
import com.gm.racing.AppRunner;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.main.Splash;
import com.gm.racing.stub.RacingDataServer;
import com.loopj.android.image.SmartImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

/**
 * The home screen's jobs, each run from Splash against the racing-data and Twitter
 * stand-ins. Times are checked with the device in UTC; the next race's host is at GMT+1.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Refresh periods in seconds that the tests rely on: a reload every 120 s while waiting and
	 * every 15 s once a session is live; raceBlockAndGridRefreshEachPeriodUntilPaused sees no
	 * change at 119 s.
	 */
	private static final long WAIT_PERIOD_S = 120, LIVE_PERIOD_S = 15;

	private TimeZone zone;
	private F1 f1;

	@Before
	public void utc() {
		zone = TimeZone.getDefault();
		// The expected clock times assume UTC, so the zone is set before the app starts and
		// formats any date.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void reset() throws Exception {
		RacingDataServer.clearOverrides();
		// Reset with the other static state so that no test sees a value left by another.
		F1.fromSplash = false;
		TimeZone.setDefault(zone);
	}

	@Test
	public void headerShowsNextRaceFlagAndDateRange() throws Exception {
		f1 = AppRunner.start();
		assertEquals("ESPAÑA", text(R.id.frontend_fragment_country_name));
		assertEquals("MONTMELÓ", text(R.id.frontend_fragment_event_city_name));
		assertTrue(url(R.id.frontend_next_race_flag).endsWith("/data/images/flags/es.png"));
		// When both days fall in one month, a single month name follows the range.
		assertEquals("12-14 Mar", text(R.id.frontend_fragment_event_date));
		// across two months both dates carry theirs (after the waiting refresh)
		nextRace("\"start_date\": \"2027-03-12T11:30:00\",\n \"end_date\": \"2027-03-14T16:40:00\"",
				"\"start_date\": \"2027-03-30T11:30:00\",\n \"end_date\": \"2027-04-01T16:40:00\"");
		// An override takes effect only at the next refresh, so the test idles one full waiting
		// period and then polls.
		idle(WAIT_PERIOD_S);
		AppRunner.waitUntil(() -> text(R.id.frontend_fragment_event_date).equals("30 Mar-01 Apr"));
		// a country that the static info lacks and no end date: times at GMT, header left as it was
		nextRace("\"country_id\": 1", "\"country_id\": 99", " \"end_date\": \"2027-03-14T16:40:00\",\n", "");
		// Each nextRace call starts from the file, so the dates are back at 12-14 Mar here; the
		// expected "30 Mar-01 Apr" below shows the header kept its earlier text.
		idle(WAIT_PERIOD_S);
		// The file's 11:30 is shown unchanged, unlike the 10:30 seen when the host is at GMT+1.
		AppRunner.waitUntil(() -> sessionTime(R.id.frontent_time_table_session_group_1_1).equals("11:30"));
		assertEquals("ESPAÑA", text(R.id.frontend_fragment_country_name));
		assertEquals("30 Mar-01 Apr", text(R.id.frontend_fragment_event_date));
	}

	@Test
	public void timetableShowsDaysAndLocalStartTimes() throws Exception {
		f1 = AppRunner.start();
		// 12 to 14 March 2027 fall on Friday to Sunday.
		assertEquals("Fri 12 Mar", text(R.id.frontend_fragment_event_date_1));
		assertEquals("Sat 13 Mar", text(R.id.frontend_fragment_event_date_2));
		assertEquals("Sun 14 Mar", text(R.id.frontend_fragment_event_date_3));
		// 11:30 at the host (GMT+1) is 10:30 UTC
		assertEquals("10:30", sessionTime(R.id.frontent_time_table_session_group_1_1));
		// 16:00 and 15:00 at the host, which is one hour ahead of UTC; 15:00 is the race start in
		// the file.
		assertEquals("15:00", sessionTime(R.id.frontent_time_table_session_group_2_2));
		assertEquals("14:00", sessionTime(R.id.frontent_time_table_session_group_3));
	}

	@Test
	public void liveSessionMarksTimetableShowsLapAndItsResults() throws Exception {
		// Gives session 44 status -1, and turns session 45 into session 34 with status 0 and lap
		// 12 at 15:00 on the 12th. The assertions below treat -1 as ended and 0 as live.
		nextRace("\"session_id\": 44, \"type\": 4, \"status\": 1", "\"session_id\": 44, \"type\": 4, \"status\": -1",
				"\"session_id\": 45, \"type\": 5, \"status\": 1, \"start_date\": \"2027-03-12T15:00:00\", \"end_date\": \"2027-03-12T16:00:00\", \"actual_lap\": \"0\"",
				"\"session_id\": 34, \"type\": 5, \"status\": 0, \"start_date\": \"2027-03-12T15:00:00\", \"end_date\": \"2027-03-12T16:00:00\", \"actual_lap\": \"12\"");
		f1 = AppRunner.start();
		// The ended session shows the session_end text where its time would be.
		assertEquals(f1.getString(R.string.session_end), sessionTime(R.id.frontent_time_table_session_group_1_1));
		View p2 = f1.findViewById(R.id.frontent_time_table_session_group_1_2);
		// The live session swaps its time for the live label, and the countdown gives way to the
		// live block with the session's strings and lap 12 from actual_lap.
		assertTrue(p2.findViewById(R.id.frontend_fragment_tv_event_date_live).isShown());
		assertFalse(p2.findViewById(R.id.frontend_fragment_tv_event_date_time).isShown());
		assertFalse(f1.findViewById(R.id.frontend_fragment_countdown_).isShown());
		assertLiveBlock(R.string.frontend_fragment_live_session, R.string.frontend_fragment_current_session);
		assertEquals("12", text(R.id.frontend_fragment_count));
		// the grid shows the live session's results (results/34.json), not the standings
		assertTrue(AppRunner.texts(cell(0)).startsWith("1\nCONTI\n"));
	}

	@Test
	public void countdownTicksEachSecond() throws Exception {
		f1 = AppRunner.start();
		assertTrue(f1.findViewById(R.id.frontend_fragment_countdown_).isShown());
		assertFalse(f1.findViewById(R.id.frontend_fragment_live_race_current_lap).isShown());
		// One countdown runs, and each second takes exactly one off; it stops while paused.
		long shown = countdownSeconds();
		idle(1);
		assertEquals(shown - 1, countdownSeconds());
		idle(1);
		assertEquals(shown - 2, countdownSeconds());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(f1);
		idle(2);
		assertEquals(shown - 2, countdownSeconds());
	}

	@Test
	public void countdownEndShowsTheRaceLive() throws Exception {
		// the race starts half a minute from now at the host (GMT+1)
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// The formatter uses the default zone, UTC since utc(), so adding 3600000 ms (one hour)
		// writes the host's clock time; 30000 ms is the half minute.
		String start = format.format(new Date(System.currentTimeMillis() + 30000 + 3600000));
		nextRace("\"start_date\": \"2027-03-14T15:00:00\"", "\"start_date\": \"" + start + "\"");
		f1 = AppRunner.start();
		assertTrue(f1.findViewById(R.id.frontend_fragment_countdown_).isShown());
		// 31 s passes the start by one second, so the countdown must be gone and the live block
		// must show the race's own strings.
		idle(31);
		assertFalse(f1.findViewById(R.id.frontend_fragment_countdown_).isShown());
		assertLiveBlock(R.string.frontend_fragment_live, R.string.frontend_fragment_current_lap);
	}

	@Test
	public void weatherIconByCodeOrGeneric() throws Exception {
		f1 = AppRunner.start();
		// Code "0" in the sample gives the sunny icon; code "9" must give the generic one.
		assertEquals(R.drawable.sunny_46x46, weatherIcon());
		nextRace("{\"code\": \"0\", \"temp\": \"24\"}", "{\"code\": \"9\", \"temp\": \"24\"}");
		idle(WAIT_PERIOD_S);
		AppRunner.waitUntil(() -> weatherIcon() == R.drawable.generic_weather);
	}

	@Test
	public void featuredNewsSliderAdvancesAndOpensTheNews() throws Exception {
		f1 = AppRunner.start();
		final ViewPager slider = (ViewPager) f1.findViewById(R.id.frontend_fragment_news_featured_slider)
				.findViewById(R.id.featured_slider_pager);
		// six news in the static data, the first five shown
		assertEquals(5, slider.getAdapter().getCount());
		assertEquals(0, slider.getCurrentItem());
		// After 5 s the slider has moved on by one page.
		idle(5);
		assertEquals(1, slider.getCurrentItem());
		// Only pages the ViewPager has created are children, and texts skips hidden views, so the
		// click lands on the page showing that headline.
		for (int i = 0; i < slider.getChildCount(); i++) {
			if (AppRunner.texts(slider.getChildAt(i)).contains("Pretemporada en Montmeló")) {
				slider.getChildAt(i).performClick();
			}
		}
		// The news pager's position is read only once its adapter is set.
		AppRunner.waitUntil(() -> AppRunner.current(f1) instanceof NewsFragmentPager
				&& ((ViewPager) f1.findViewById(R.id.pager)).getAdapter() != null);
		assertEquals(1, ((ViewPager) f1.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void carsGridShowsStandingsAndOpensTheDriver() throws Exception {
		f1 = AppRunner.start();
		// Each cell lists its visible texts in order: the position, the driver's name and a
		// number, 68 and 12 here.
		assertEquals("1\nROSSI\n68\n", AppRunner.texts(cell(0)));
		assertEquals("6\nLOWE\n12\n", AppRunner.texts(cell(5)));
		// each cell at the grid's column width, so its texts have room
		assertEquals(Math.round(112 * f1.getResources().getDisplayMetrics().density), cell(0).getWidth());
		assertTrue(url(cell(0).findViewById(R.id.imageViewFlagCar)).endsWith("/flags/it.png"));
		assertTrue(url(cell(0).findViewById(R.id.smartImageViewDriverCircle)).endsWith("/drivers/circle/rossi.png"));
		cell(0).performClick();
		AppRunner.waitUntil(() -> AppRunner.current(f1) instanceof PilotDetailFragment);
		// The driver screen receives the driver as JSON under "pilot", and the id and name match
		// the first standings row.
		assertTrue(AppRunner.current(f1).getArguments().getString("pilot").startsWith("{\"id\":11,\"name\":\"Marco Rossi\""));
	}

	@Test
	public void raceBlockAndGridRefreshEachPeriodUntilPaused() throws Exception {
		f1 = AppRunner.start();
		// p1 is the session as it appears in the sample file; live is session 34 in progress, with
		// its lap appended. Each nextRace call below swaps p1 for live with a new lap.
		String live = "\"session_id\": 34, \"type\": 4, \"status\": 0, \"start_date\": \"2027-03-12T11:30:00\", \"end_date\": \"2027-03-12T12:30:00\", \"actual_lap\": \"";
		String p1 = "\"session_id\": 44, \"type\": 4, \"status\": 1, \"start_date\": \"2027-03-12T11:30:00\", \"end_date\": \"2027-03-12T12:30:00\", \"actual_lap\": \"0";
		nextRace(p1, live + "3");
		// At 119 s no refresh has run, so the countdown still shows; the next second reaches the
		// 120 s period.
		idle(WAIT_PERIOD_S - 1);
		assertTrue(f1.findViewById(R.id.frontend_fragment_countdown_).isShown());
		idle(1);
		// Once the session is live, the grid shows session 34's results, hence CONTI.
		AppRunner.waitUntil(() -> "3".equals(text(R.id.frontend_fragment_count)) && AppRunner.texts(cell(0)).contains("CONTI"));
		// live: the live period
		nextRace(p1, live + "4");
		idle(LIVE_PERIOD_S);
		AppRunner.waitUntil(() -> "4".equals(text(R.id.frontend_fragment_count)));
		// After the pause, two live periods pass; the sleep and extra idle let any task already
		// started deliver, and the lap must still read 4.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(f1);
		nextRace(p1, live + "5");
		idle(2 * LIVE_PERIOD_S);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4", text(R.id.frontend_fragment_count));
	}

	@Test
	public void menuButtonIsTracked() throws Exception {
		f1 = AppRunner.start();
		// Checked false first, so the later wait proves that the tap logged the entry.
		assertFalse(AppRunner.tracked("event Interaccion/Portada/Menu"));
		AppRunner.tapNavigation(f1);
		AppRunner.waitUntil(() -> AppRunner.tracked("event Interaccion/Portada/Menu"));
	}

	@Test
	public void raceBlockTapOpensTheRace() throws Exception {
		f1 = AppRunner.start();
		f1.findViewById(R.id.frontend_fragment_race_container).performClick();
		AppRunner.waitUntil(() -> AppRunner.current(f1) instanceof RaceFragment);
		assertTrue(AppRunner.current(f1).getArguments().getString("key_race").contains("\"short_name\":\"ESP\""));
	}

	@Test
	public void twitterButtonAuthorizesListsSwitchesAndTweets() throws Exception {
		f1 = AppRunner.start();
		f1.findViewById(R.id.menu_item_twitter).performClick();
		AppRunner.waitUntil(() -> AppRunner.current(f1) instanceof TwitterFragment
				&& f1.findViewById(R.id.twitter_fragment_loading_button) != null);
		assertTrue(f1.findViewById(R.id.twitter_fragment_loading_button).isShown());
		Menu menu = ((Toolbar) f1.findViewById(R.id.my_toolbar)).getMenu();
		// On the Twitter screen the search, refresh, share and font actions are hidden.
		assertFalse(menu.findItem(R.id.action_search).isVisible() || menu.findItem(R.id.menu_item_refresh).isVisible()
				|| menu.findItem(R.id.menu_item_share).isVisible() || menu.findItem(R.id.menu_item_font).isVisible());
		f1.findViewById(R.id.twitter_fragment_loading_button).performClick();
		final Activity authorization = AppRunner.openTwitterSignIn(f1);
		// The sign-in screen covers F1, so F1 is paused while the PIN is typed and resumed after
		// sign-in finishes, as on a device.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(f1);
		AppRunner.typeTwitterPin(authorization, AppRunner.twitterPin(authorization));
		AppRunner.waitUntil(authorization::isFinishing);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(f1);
		// the configured user's (@racing_en) tweets, then the hashtag's (#Racing)
		AppRunner.waitUntil(() -> list().contains("Grid set for Sunday in Montmelo"));
		assertFalse(list().contains("Fans fill the stands #Racing"));
		f1.findViewById(R.id.twitter_fragment_content_f1_hashtag).performClick();
		AppRunner.waitUntil(() -> list().contains("Fans fill the stands #Racing") && !list().contains("Grid set"));

		f1.findViewById(R.id.menu_item_pencil_twitter).performClick();
		Dialog composer = ShadowDialog.getLatestDialog();
		// The pencil opens the composer prefilled with a hashtag and a trailing space.
		assertEquals("#F1Live24EN ", ((EditText) composer.findViewById(R.id.editTweetText)).getText().toString());
		composer.dismiss();
		f1.findViewById(R.id.twitter_fragment_content_new_tweet).performClick();
		composer = ShadowDialog.getLatestDialog();
		// nanoTime makes the text unique to this run, so a search hit can only be the tweet just
		// sent.
		final String word = "home" + System.nanoTime();
		((EditText) composer.findViewById(R.id.editTweetText)).setText(word);
		composer.findViewById(R.id.btTweet).performClick();
		AppRunner.waitUntil(() -> !TwitterManager.getInstance().getTweets(word, 15).isEmpty());
	}

	@Test
	public void noConnectionShowsTheMessageAndLoadsNothing() throws Exception {
		// The network must be off before Splash launches, and AppRunner.start launches Splash
		// itself, so this test starts only the servers and opens both screens by hand.
		AppRunner.startServers();
		ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		f1 = Robolectric.buildActivity(F1.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		AppRunner.waitUntil(() -> f1.getString(R.string.no_connection).equals(ShadowToast.getTextOfLatestToast()));
		// The sleep and second idle let any stray task finish before the test checks that nothing
		// was loaded.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(R.id.frontend_fragment_country_name));
		assertEquals(0, ((ViewGroup) ((ViewGroup) f1.findViewById(R.id.gridview)).getChildAt(0)).getChildCount());
	}

	/** Serves the sample next race with each pair's first text replaced by its second. */
	private static void nextRace(String... replacements) throws Exception {
		// Each call reads the sample file afresh, so edits from an earlier call are not kept; the
		// path is relative to the working directory.
		String json = new String(Files.readAllBytes(Paths.get("stubs/racingdata/data/next_race.json")), StandardCharsets.UTF_8);
		for (int i = 0; i < replacements.length; i += 2) {
			// Failing on a missing first text, named in the message, keeps a typo from serving the
			// sample unchanged. The array must hold pairs, or replacements[i + 1] throws.
			assertTrue(replacements[i], json.contains(replacements[i]));
			json = json.replace(replacements[i], replacements[i + 1]);
		}
		// The server returns this text for that path until reset calls clearOverrides.
		RacingDataServer.override("data/next_race.json", json);
	}

	private static void idle(long seconds) {
		// Advances the paused main looper's clock and runs every message due in that time, so
		// timers and refreshes fire as if the time had passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private String text(int id) {
		return ((TextView) f1.findViewById(id)).getText().toString();
	}

	private String sessionTime(int group) {
		// Every timetable group holds a time view with the same id, so the search starts from the
		// group.
		return ((TextView) f1.findViewById(group).findViewById(R.id.frontend_fragment_tv_event_date_time)).getText().toString();
	}

	/**
	 * follow and lap are string resources expected in the live block's two labels.
	 */
	private void assertLiveBlock(int follow, int lap) {
		assertTrue(f1.findViewById(R.id.frontend_fragment_live_race_current_lap).isShown());
		assertEquals(f1.getString(follow), text(R.id.frontend_fragment_live_race_follow_text));
		assertEquals(f1.getString(lap), text(R.id.frontend_fragment_live_race_current_lap_text));
	}

	/** Days, hours, minutes and seconds of the countdown, as seconds. */
	private long countdownSeconds() {
		// Each unit's number is split over up to three digit views, and only the visible ones
		// count. For example, days "2", hours "03", minutes "15" and seconds "09" give 2·86400 +
		// 3·3600 + 15·60 + 9 = 184509. If all three views of a unit are hidden, digits stays empty
		// and parseLong throws.
		long total = 0;
		int[] zones = {R.id.frontend_countdown_days, R.id.frontend_countdown_hours, R.id.frontend_countdown_mins, R.id.frontend_countdown_secs};
		long[] units = {86400, 3600, 60, 1};
		for (int i = 0; i < zones.length; i++) {
			View zone = f1.findViewById(zones[i]);
			String digits = "";
			for (int cell : new int[] {R.id.frontend_fragment_countdown_item_number_0, R.id.frontend_fragment_countdown_item_number_1, R.id.frontend_fragment_countdown_item_number_2}) {
				TextView tv = (TextView) zone.findViewById(cell);
				digits += tv.getVisibility() == View.VISIBLE ? tv.getText() : "";
			}
			total += Long.parseLong(digits) * units[i];
		}
		return total;
	}

	private int weatherIcon() {
		// Robolectric's shadow keeps the resource id a drawable was created from, so the icon can
		// be compared with R.drawable values.
		return shadowOf(((ImageView) f1.findViewById(R.id.frontend_fragment_weather_icon)).getDrawable()).getCreatedFromResId();
	}

	private View cell(int position) {
		// The grid's cells sit inside its first child, so positions index that inner group.
		return ((ViewGroup) ((ViewGroup) f1.findViewById(R.id.gridview)).getChildAt(0)).getChildAt(position);
	}

	private String list() {
		return AppRunner.texts(f1.findViewById(R.id.twitter_fragment_list));
	}

	private String url(int id) throws Exception {
		return url(f1.findViewById(id));
	}

	/** The image address a SmartImageView was given. */
	private static String url(View view) throws Exception {
		// The private field url is read by reflection; if the field is absent, getDeclaredField
		// throws NoSuchFieldException.
		Field field = SmartImageView.class.getDeclaredField("url");
		field.setAccessible(true);
		return (String) field.get(view);
	}
}
