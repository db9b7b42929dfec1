/*
 * Tests the calendar, a race's detail, its sessions, the circuit, the weather and a driver's
 * detail by driving F1 through AppRunner. setUp pins the default time zone to UTC and records the
 * app's language, and tearDown restores both and clears RacingDataServer's overrides, so each test
 * starts from the same state. calendar opens the races list; open taps a view and waits until the
 * target fragment's ready view has content; race and session chain the two. Several tests change a
 * feed mid-test with RacingDataServer.override and then reopen or pop back to a screen, and the
 * pause test moves the main looper's clock with idle.
 */
package com.gm.racing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gm.racing.AppRunner;
import com.gm.racing.data.Language;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.stub.RacingDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The calendar, a race's detail, its sessions (cars grid, comments and results tabs), the circuit and the weather, run from F1 against the racing-data stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceScreensTest {

	/**
	 * The number of seconds of main-looper time that each idle call in the pause test advances
	 * after the feed is changed.
	 */
	private static final long WAIT_PERIOD_S = 120;

	private F1 f1;
	private TimeZone zone;
	private Language language;

	@Before
	public void setUp() throws Exception {
		// The JVM default zone is saved before being replaced. UTC makes the session times render
		// the same on every machine; a host-local 11:30 at GMT+1 shows as 10:30.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		f1 = AppRunner.start();
		// The language is read after start, so tearDown restores what the app started with. This
		// undoes sessionGridAndTabsInTheLanguage's switch to Spanish.
		language = ContentManager.INSTANCE.getCurrentLanguage();
	}

	@After
	public void tearDown() throws Exception {
		RacingDataServer.clearOverrides();
		ContentManager.INSTANCE.setCurrentLanguage(language);
		TimeZone.setDefault(zone);
	}

	/**
	 * The wait ends on either an adapter or the no-content text, so the same helper serves full
	 * and empty calendars.
	 */
	private ListView calendar() throws Exception {
		final ListView list = AppRunner.openFromDrawer(f1, R.string.menu_entry_races, RacesListFragment.class).getListView();
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null || AppRunner.texts(list.getRootView()).contains(f1.getString(R.string.races_list_fragment_no_content));
			}
		});
		return list;
	}

	/** Taps the view and waits for that screen with the view readyId filled. */
	private <T extends Fragment> T open(View tapped, final Class<T> screen, final int readyId) throws Exception {
		// A row inside a ListView is tapped through performItemClick, so the list's item-click
		// listener runs with the row's real position. Any other view gets a plain click.
		if (tapped.getParent() instanceof ListView) {
			ListView list = (ListView) tapped.getParent();
			list.performItemClick(tapped, list.getPositionForView(tapped), 0);
		} else {
			tapped.performClick();
		}
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = AppRunner.current(f1);
				// The ready condition is a TextView with at least one character or a ViewGroup
				// with at least one child. Any other view type, or a missing view, keeps the wait
				// going.
				View v = screen.isInstance(f) && f.getView() != null ? f.getView().findViewById(readyId) : null;
				return v instanceof TextView ? ((TextView) v).length() > 0 : v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0;
			}
		});
		return screen.cast(AppRunner.current(f1));
	}

	/**
	 * Only laid-out rows are scanned, and the match is a substring. "Brasil" finds the row whose
	 * text contains it, and the first such row wins.
	 */
	private View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text);
	}

	private RaceFragment race(String name) throws Exception {
		return open(row(calendar(), name), RaceFragment.class, R.id.race_fragment_city);
	}

	private String texts(Fragment f, String shot) throws Exception {
		// A screenshot of the whole activity is written to target/screenshots before the
		// fragment's texts are returned, so every call leaves an image named after shot.
		AppRunner.screenshot(f1, new File("target/screenshots/race_weekend_" + shot + ".png"));
		return AppRunner.texts(f.getView());
	}

	private View cell(SessionFragment session, int i) {
		// The session grid's first child holds the car cells in order, so cell 0 is the first cell
		// shown in the grid.
		return ((ViewGroup) ((ViewGroup) session.getView().findViewById(R.id.gridviewSession)).getChildAt(0)).getChildAt(i);
	}

	private SessionFragment session(String name, int rowId) throws Exception {
		return open(race(name).getView().findViewById(rowId), SessionFragment.class, R.id.gridviewSession);
	}

	@Test
	public void calendarRowsLiveLabelAndEmptyCalendar() throws Exception {
		ListView list = calendar();
		// The default calendar has five races. Italy's day is drawn red and Brasil's grey.
		assertEquals(5, list.getAdapter().getCount());
		View italy = row(list, "Gran Premio d'Italia");
		assertEquals("4\nSEP\nGran Premio d'Italia\n", AppRunner.texts(italy));
		assertEquals(f1.getResources().getColor(R.color.red), ((TextView) italy.findViewById(R.id.race_list_item_day)).getCurrentTextColor());
		assertEquals(f1.getResources().getColor(R.color.grey), ((TextView) row(list, "Brasil").findViewById(R.id.race_list_item_day)).getCurrentTextColor());
		assertEquals(View.VISIBLE, race("Gran Premio d'Italia").getView().findViewById(R.id.race_fragment_race).getVisibility());
		assertEquals(View.GONE, AppRunner.current(f1).getView().findViewById(R.id.race_fragment_weather).getVisibility());

		// live, and with a country that the static info lacks
		RacingDataServer.override("data/calendar.json", "[{\"circuit_id\": 2, \"city_id\": 2, \"country_id\": 99, \"name\": \"British Grand Prix\", \"tires\": \"c1b;c3a;c4r\","
				+ " \"start_date\": \"2027-07-02T11:30:00\", \"end_date\": \"2027-07-04T16:40:00\", \"sessions\": [{\"session_id\": 62, \"type\": 4,"
				+ " \"status\": 0, \"start_date\": \"2027-07-02T11:30:00\", \"end_date\": \"2027-07-02T12:30:00\"}]}]");
		// With the one-race override, whose single session has status 0, the row shows the live
		// label. Country 99 is absent from the static info, yet the race screen still opens and
		// shows its practice row.
		assertEquals(View.VISIBLE, calendar().getChildAt(0).findViewById(R.id.race_list_item_live).getVisibility());
		assertEquals(View.VISIBLE, race("British Grand Prix").getView().findViewById(R.id.race_fragment_practice1).getVisibility());
		AppRunner.openFromDrawer(f1, R.string.menu_entry_home, FrontendFragment.class);
		// The empty calendar must yield the races screen's no-content message, which calendar()
		// accepts as ready.
		RacingDataServer.override("data/calendar.json", "[]");
		calendar();
		assertTrue(AppRunner.texts(AppRunner.current(f1).getView()).contains(f1.getString(R.string.races_list_fragment_no_content)));
	}

	@Test
	public void nextRaceDetailCircuitAndWeather() throws Exception {
		RaceFragment spain = race("Gran Premio de España");
		String texts = texts(spain, "race");
		// Sessions at the host's local time (GMT+1) shown at the device's (UTC)
		assertTrue(texts, texts.startsWith("GRAN PREMIO DE ESPAÑA\nMONTMELÓ\n12\nMAR\n" + f1.getString(R.string.session_practice_1) + "\nFriday 10:30 - 11:30\n"));
		assertTrue(texts, texts.contains("Sunday 14:00 - 15:40"));
		assertEquals(View.VISIBLE, spain.getView().findViewById(R.id.race_fragment_tires_3).getVisibility());

		// Tapping the circuit row opens CircuitFragment, which is ready once its laps field has
		// text. Its texts give laps, length, total distance and lap record.
		texts = texts(open(spain.getView().findViewById(R.id.race_fragment_circuit), CircuitFragment.class, R.id.circuit_fragment_laps), "circuit");
		assertEquals("GRAN PREMIO DE ESPAÑA\nMontmeló\n66\n4.657 km\n307.236 km\n1:18.149\nM. Rossi - 2021\n", texts);

		// Popping returns to the race screen. The weather row appears only after its data arrives,
		// so the test waits for it to become visible before tapping.
		f1.getSupportFragmentManager().popBackStackImmediate();
		final View weatherRow = AppRunner.current(f1).getView().findViewById(R.id.race_fragment_weather);
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return weatherRow.getVisibility() == View.VISIBLE;
			}
		});
		texts = texts(open(weatherRow, WeatherFragment.class, R.id.race_weather_fragment_today_weather_city_name), "weather");
		assertTrue(texts, texts.startsWith("CIRCUIT DE BARCELONA-CATALUNYA\n12-14 Mar\n"));
		assertTrue(texts, texts.endsWith("\nMontmeló, España\n24°\n25°\n16°\nFRI\n25°\n16°\nSAT\n22°\n15°\nSUN\n19°\n14°\n"));

		// A next race without an end date, in a country that the static info lacks: no date range, the city alone.
		String next = new String(Files.readAllBytes(Paths.get("stubs/racingdata/data/next_race.json")), StandardCharsets.UTF_8);
		// The replacements depend on the file's exact text, including the leading space and
		// trailing newline of the end_date line. If the text differs, the call changes nothing and
		// the later assertion fails.
		RacingDataServer.override("data/next_race.json", next.replace("\"country_id\": 1", "\"country_id\": 99").replace(" \"end_date\": \"2027-03-14T16:40:00\",\n", ""));
		f1.getSupportFragmentManager().popBackStackImmediate();
		final View row = AppRunner.current(f1).getView().findViewById(R.id.race_fragment_weather);
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row.getVisibility() == View.VISIBLE;
			}
		});
		texts = AppRunner.texts(open(row, WeatherFragment.class, R.id.race_weather_fragment_today_weather_city_name).getView());
		// Without an end date, the date line is today's date in full, and without a known country
		// the place line is the city alone.
		assertTrue(texts, texts.startsWith("CIRCUIT DE BARCELONA-CATALUNYA\n" + new SimpleDateFormat("EEEE, dd MMMM yyyy").format(new Date()) + "\nMontmeló\n"));
	}

	@Test
	public void raceLoadEndingWhilePausedLeavesTheRefreshToTheResume() throws Exception {
		// The next race's screen: no timed reload while paused, and reloads again once resumed.
		ListView calendar = calendar();
		View spainRow = row(calendar, "Gran Premio de España");
		// The activity is paused right after the tap, so the race load can end while F1 is paused.
		calendar.performItemClick(spainRow, calendar.getPositionForView(spainRow), 0);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(f1);
		final RaceFragment spain = waitForText(RaceFragment.class, R.id.race_fragment_practice1, "Friday 10:30 - 11:30");
		String next = new String(Files.readAllBytes(Paths.get("stubs/racingdata/data/next_race.json")), StandardCharsets.UTF_8);
		// Practice 1 moves from 11:30 to 09:30 host time, which shows as 08:30 in UTC. The screen
		// would read "Friday 08:30 - 11:30" after a reload.
		RacingDataServer.override("data/next_race.json", next.replace("\"start_date\": \"2027-03-12T11:30:00\", \"end_date\"", "\"start_date\": \"2027-03-12T09:30:00\", \"end_date\""));
		idle(WAIT_PERIOD_S);
		// After a full idle period while paused the old text is still shown, so no timed reload
		// ran.
		assertTrue(AppRunner.texts(spain.getView().findViewById(R.id.race_fragment_practice1)).contains("Friday 10:30 - 11:30"));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(f1);
		idle(WAIT_PERIOD_S);
		// Once resumed and idled, the screen shows the changed start time.
		waitForText(RaceFragment.class, R.id.race_fragment_practice1, "Friday 08:30 - 11:30");

	}

	/**
	 * This waits until the current fragment is of the given type and the view with that id
	 * contains the text, then returns that fragment.
	 */
	private <T extends Fragment> T waitForText(final Class<T> screen, final int id, final String text) throws Exception {
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = AppRunner.current(f1);
				return screen.isInstance(f) && f.getView() != null && AppRunner.texts(f.getView().findViewById(id)).contains(text);
			}
		});
		return screen.cast(AppRunner.current(f1));
	}

	private static void idle(long seconds) {
		// Advancing the paused main looper by this much runs every task posted on it that falls
		// due within the span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void sessionGridAndTabsInTheLanguage() throws Exception {
		// Switching to Spanish makes the session load the Spanish comments, which tearDown
		// switches back.
		ContentManager.INSTANCE.setCurrentLanguage(new Language("es"));
		SessionFragment session = session("Gran Premio d'Italia", R.id.race_fragment_race);
		String texts = texts(session, "session");
		assertTrue(texts, texts.startsWith("53\n1\nROSSI\n2\nSILVA\n+3.412\n"));
		assertTrue(texts, texts.contains("53'\nRossi gana en Monza. Más en la web.\n"));
		ViewPager pager = (ViewPager) session.getView().findViewById(R.id.pager);
		pager.setCurrentItem(1);
		final ListView results = (ListView) session.getView().findViewById(R.id.list);
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return results.getAdapter() != null;
			}
		});
		// getView with a null convertView builds row 6 directly, so it can be read whether or not
		// the list has laid it out. Its foreground alpha is 125.
		View lowe = results.getAdapter().getView(5, null, results);
		assertTrue(AppRunner.texts(lowe).startsWith("6\nlowe\ngreenhornet\n"));
		assertEquals(125, ((FrameLayout) lowe).getForeground().getAlpha());
	}

	@Test
	public void refreshReloadsTheTabsAndBringsTheSafetyCarFirstUnderYellowSc() throws Exception {
		final SessionFragment session = session("Gran Premio d'Italia", R.id.race_fragment_race);
		// Session 33's result now carries the yellow-sc flag with Silva ahead of Rossi, and its
		// comments hold one new entry. The refresh item must reload both tabs for the wait to
		// pass.
		RacingDataServer.override("data/results/33.json", "{\"session\": {\"session_id\": 33, \"type\": 3, \"status\": 0, \"actual_lap\": \"12\","
				+ " \"flag\": \"yellow-sc\"}, \"results\": [{\"position\": 1, \"driver_id\": 21, \"gap\": \"\"}, {\"position\": 2, \"driver_id\": 11, \"gap\": \"+0.9\"}]}");
		RacingDataServer.override("data/comments/en/33.json", "[{\"lap\": \"54'\", \"text\": \"Safety car out\"}]");
		((Toolbar) f1.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.menu_item_refresh, 0);
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppRunner.texts(session.getView().findViewById(R.id.gridviewSession)).equals("1\nSILVA\n2\nROSSI\n+0.9\n")
						&& AppRunner.texts(session.getView().findViewById(R.id.listviewComments)).contains("Safety car out");
			}
		});
		View safetyCar = cell(session, 0);
		// Under yellow-sc the first grid cell is the safety car, whose position field is
		// invisible, and the flag image comes from R.drawable.yellow_sc.
		assertEquals(View.INVISIBLE, safetyCar.findViewById(R.id.car_item_position).getVisibility());
		ImageView flag = (ImageView) session.getView().findViewById(R.id.session_fragment_flag);
		assertEquals(R.drawable.yellow_sc, shadowOf(flag.getDrawable()).getCreatedFromResId());
		safetyCar.performClick();
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		// Tapping the safety car cell leaves the session screen current.
		assertTrue(AppRunner.current(f1) instanceof SessionFragment);
	}

	@Test
	public void driverFromTheGridShowsHisChampionshipPointsAndPosition() throws Exception {
		// Rossi is third in this practice and first in the championship, with 68 points
		SessionFragment session = session("Gran Premio d'Italia", R.id.race_fragment_practice1);
		// Cell 2 is the third place of the practice grid, Rossi, with his gap.
		assertEquals("3\nROSSI\n+0.388\n", AppRunner.texts(cell(session, 2)));
		TextView label = (TextView) session.getView().findViewById(R.id.session_fragment_actual_lap);
		assertTrue(label.isShown());
		assertEquals(f1.getString(R.string.results_libres1), label.getText().toString());
		// The driver detail opened from a grid cell shows championship data: 68 points and
		// position 1.
		PilotDetailFragment pilot = open(cell(session, 2), PilotDetailFragment.class, R.id.pilot_detail_num_score);
		assertEquals("68", ((TextView) pilot.getView().findViewById(R.id.pilot_detail_num_score)).getText().toString());
		assertEquals("1", ((TextView) pilot.getView().findViewById(R.id.pilot_detail_num_position)).getText().toString());
	}
}
