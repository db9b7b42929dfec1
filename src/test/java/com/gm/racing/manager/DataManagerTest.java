/*
 * Tests the shared DataManager singleton against the racing-data server started once for the
 * class, whose base URL every expected URL is built from. setUp loads the configuration before
 * each test, and the fetches read their URLs from it. The tests check that parsed values come
 * through, that image URLs follow the configured formats, and that remote configuration is parsed.
 * They also check that an empty body, a missing file, an unset URL or a stopped server each end in
 * DataErrorException. The failure test swaps the shared parser's configuration and restores it in
 * a finally block, because later tests still depend on it.
 */
package com.gm.racing.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.gi.adslibrary.parser.AdsParser;
import com.gm.racing.data.Configuration;
import com.gm.racing.data.Language;
import com.gm.racing.data.Race;
import com.gm.racing.data.Result;
import com.gm.racing.data.Session;
import com.gm.racing.data.ex.ClasificationDriverEx;
import com.gm.racing.data.ex.SessionEx;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.data.ex.TeamEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.main.R;
import com.gm.racing.manager.DataManager.ResourceSize;
import com.gm.racing.remoteconfig.parser.ConfigParserF1;
import com.gm.racing.stub.RacingDataServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	private static String base;
	private Context context;
	/**
	 * A singleton, so any configuration or cached state it keeps carries over from test to test
	 * within the JVM.
	 */
	private final DataManager dm = DataManager.INSTANCE;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		base = RacingDataServer.startOnce();
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Loading the configuration first gives every fetch below the URLs it reads; without it
		// the fetches have no addresses to call.
		dm.getConfiguration(context);
	}

	@Test
	public void fetchesReturnTheServedData() throws Exception {
		StaticInfoEx info = (StaticInfoEx) dm.getStaticInfo(context, new Language("es"));
		assertEquals("es", info.getCountriesMap().get(1).getIsoCode());
		assertEquals(3, ((TeamEx) info.getTeamsMap().get(1)).getDriversMap().size());
		assertEquals(Integer.valueOf(2), info.getDriversTeamMap().get(21));
		assertEquals("ESP", info.getStaticNextRace().getShortName());
		// driver 21 comes without team_id: the team is found through the drivers
		assertEquals(Integer.valueOf(2), ((ClasificationDriverEx) info.getClasificationsDrivers().get(1)).getTeamId());

		assertEquals("Ruiz extends with Blue Comet", dm.getNews(context, new Language("en")).getNews().get(0).getTitle());
		List<Race> races = dm.getRaces(context).getRaces();
		assertEquals(5, races.size());
		// The third race's third session is typed as the race itself, so the session type is
		// mapped from the served data and not left at a default.
		assertEquals(DataManager.SessionType.race, ((SessionEx) races.get(2).getSessions().get(2)).getSessionType());
		assertEquals("68", dm.getClasificationDrivers(context).getClasifications().get(0).getPoints());
		assertEquals(3, dm.getClasificationTeams(context).getClasifications().size());
		assertTrue(dm.getSessionComments(context, 33, new Language("es")).getComments().iterator().next().getText().startsWith("¡Salida"));

		List<Result> results = dm.getSessionResults(context, 33).getSessionResults().getResults();
		assertEquals(6, results.size());
		assertTrue(results.get(5).isOut());

		Race next = dm.getNextRace(context).getNextRace();
		// SimpleDateFormat parses in the default time zone, so the expected instant and the parsed
		// start date only match if both are read in that same zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2027-03-12 11:30"), next.getStartDate());
		HashSet<Integer> types = new HashSet<Integer>();
		for (Session s : next.getSessions()) {
			types.add(s.getType());
		}
		// A set keeps only distinct session types, so this checks which types are present (2 to 6)
		// and not how many sessions carry each one.
		assertEquals(new HashSet<Integer>(Arrays.asList(2, 3, 4, 5, 6)), types);
		assertEquals(3, next.getWeather().getForecast().size());

		assertEquals(Arrays.asList(1, 2, 1), dm.getStats(context).getStatsMap().get(11).getResults());
		assertEquals("07-06-2001", dm.getPilotProfiles(context).getPilotProfileMap().get(22).getBirthDate());
		assertEquals(15000, dm.getRefreshTimeLive(context));
		// Weather code "2" maps to the rain icon, while an unknown code such as "9" falls back to
		// the generic icon instead of failing.
		assertEquals(R.drawable.rain_66x66, dm.getWeatherIconResource(context, "2", DataManager.LAYOUT_WEATHER_COLOR));
		assertEquals(R.drawable.generic_weather, dm.getWeatherIconResource(context, "9", DataManager.LAYOUT_WEATHER_COLOR));
	}

	@Test
	public void remoteConfigurationIsParsed() throws Exception {
		ConfigParserF1 parser = new ConfigParserF1();
		// The configuration is fetched over HTTP from the same server, and its calendar URL points
		// back into that server's data folder. Loading it also fills the shared AdsParser config
		// that the last assertion reads.
		parser.loadConfigParser(base + "data/configurations/config_android_v19.json");
		assertEquals(30, parser.getTimeBetweenAds());
		assertEquals(base + "data/calendar.json", parser.getConfiguration().getUrlCalendar());
		assertTrue(AdsParser.shareAdsParser().getAdsConfig().getBoolean("bannersEnabled"));
	}

	@Test
	public void imageUrlsFillTheConfiguredFormats() {
		String images = base + "data/images/";
		assertEquals(images + "cars/25/redarrow.png", dm.getCarImageUrl("redarrow", ResourceSize.small));
		assertEquals(images + "circuits/50/3.png", dm.getCircuitImageUrl(3, ResourceSize.normal));
		assertEquals(images + "flags/es.png", dm.getFlagImageUrl("es", ResourceSize.large));
		assertEquals(images + "drivers/circle/rossi.png", dm.getDriverImageCircleUrl("rossi"));
		assertEquals(images + "cities/bg/3.jpg", dm.getCityImageBackgroundUrl(3));
	}

	@Test
	public void failuresEndInDataErrorException() throws Exception {
		File dir = tmp.newFolder();
		Files.write(new File(dir, "empty.json").toPath(), "[]".getBytes("UTF-8"));
		// The base URL is read back from the server instead of being built from the 0 passed in.
		RacingDataServer server = new RacingDataServer(0, dir);
		String url = server.getBaseUrl();
		ConfigParserF1 parser = ConfigParserF1.sharedConfigParserF1();
		// The parser is a shared singleton, so its configuration is saved here and restored in the
		// finally block; otherwise the other tests would keep these broken URLs.
		Configuration kept = parser.getConfiguration();
		// Gson parses leniently by default, so the unquoted keys and single quotes are accepted.
		// Only four URLs are set and every other URL stays null.
		parser.setConfiguration(new Gson().fromJson("{urlNews:'" + url + "empty.json', urlCalendar:'" + url + "missing.json', urlStatsDrivers:'"
				+ url + "empty.json', urlClassificationTeams:'" + url + "empty.json'}", Configuration.class));
		try {
			// News is served as "[]" and races point at a file that is not served; each of these
			// fetches must end in DataErrorException and not return data.
			assertFails(() -> dm.getNews(context, new Language("es")));
			assertFails(() -> dm.getRaces(context));
			// profiles are fetched from urlDataDrivers, which this configuration lacks
			assertFails(() -> dm.getPilotProfiles(context));
			// The teams URL is valid, but once the server is stopped the fetch can no longer
			// connect, and that connection failure must also surface as DataErrorException.
			server.stop();
			assertFails(() -> dm.getClasificationTeams(context));
		} finally {
			parser.setConfiguration(kept);
			// Stops the server as well when an assertion fails before the stop inside the try.
			server.stop();
		}
	}

	/**
	 * fail throws an AssertionError, which this catch does not take, so a call that returns
	 * normally fails the test. Any exception other than DataErrorException propagates and fails it
	 * too.
	 */
	private static void assertFails(Callable<?> call) throws Exception {
		try {
			call.call();
			fail("DataErrorException expected");
		} catch (DataErrorException expected) {
		}
	}
}
