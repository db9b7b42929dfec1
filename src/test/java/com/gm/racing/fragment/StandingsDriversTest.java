/*
 * Tests the standings' drivers and teams tabs, the drivers list and a driver's detail, and the
 * no-content messages for empty feeds, driving F1 through AppRunner's drawer. page asks a
 * standings pager's adapter for the tab fragment at an index, and list finds the ListView in it.
 * row builds a row straight from the adapter, and medal reads the resource a row's background was
 * made from. screens joins the logged analytics messages, so the tests clear ShadowLog just before
 * the tap they check.
 */
package com.gm.racing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gm.racing.AppRunner;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.stub.RacingDataServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Standings (drivers and teams tabs), the drivers list and a driver's detail, run from F1 through
 * the drawer against the racing-data stand-in; and their no-content messages for empty feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class StandingsDriversTest {

	@After
	public void tearDown() throws Exception {
		// Clearing the overrides keeps a later test from starting with this test's empty or
		// partial feeds.
		RacingDataServer.clearOverrides();
	}

	@Test
	public void standingsShowDriversTabThenTeamsTabAfterATap() throws Exception {
		F1 f1 = AppRunner.start();
		final View view = AppRunner.openFromDrawer(f1, R.string.menu_entry_results, ClassificationFragment.class).getView();
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both tabs are checked in one wait: six drivers and three teams must be loaded
				// before any row is read.
				return list(page(view, 0)).getCount() == 6 && list(page(view, 1)).getCount() == 3;
			}
		});
		ListView drivers = list(page(view, 0));
		ListView teams = list(page(view, 1));
		assertEquals("1\nMarco Rossi\nredarrow\n68\n", AppRunner.texts(row(drivers, 0)));
		assertEquals("6\nJack Lowe\ngreenhornet\n12\n", AppRunner.texts(row(drivers, 5)));
		// Position 1 gets the gold background, 3 bronze and 4 the plain ranking one. For teams,
		// position 2 gets silver.
		assertEquals(R.drawable.gold, medal(row(drivers, 0), R.id.classification_drivers_list_item_position));
		assertEquals(R.drawable.bronze, medal(row(drivers, 2), R.id.classification_drivers_list_item_position));
		assertEquals(R.drawable.ranking, medal(row(drivers, 3), R.id.classification_drivers_list_item_position));
		assertEquals("1\nRed Arrow Racing\n108\n", AppRunner.texts(row(teams, 0)));
		assertEquals(R.drawable.silver, medal(row(teams, 1), R.id.classification_teams_list_item_position));

		// A tap on the teams tab moves the pager; once it settles the strip shows that tab selected.
		final ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		// The tabs view's first child holds one view per tab, in the pager's order.
		final ViewGroup tabs = (ViewGroup) ((ViewGroup) view.findViewById(R.id.tabs)).getChildAt(0);
		assertTrue(tabs.getChildAt(0).isSelected());
		ShadowLog.clear();
		tabs.getChildAt(1).performClick();
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The frame pass that would run computeScroll; the clock moves the scroll on.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// computeScroll moves the pager's scroller to the advanced time, and the settled
				// scroll sets current item 1 and selects the teams tab.
				pager.computeScroll();
				return pager.getCurrentItem() == 1 && tabs.getChildAt(1).isSelected();
			}
		});
		assertFalse(tabs.getChildAt(0).isSelected());
		assertTrue(tabs.getChildAt(1).isSelected());
		int white = f1.getResources().getColor(R.color.white);
		// The selected tab's text is white and the unselected one gray_dark_pager.
		assertEquals(white, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
		assertEquals(f1.getResources().getColor(R.color.gray_dark_pager), ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		assertTrue(screens().contains("screen ClasificacionEquipos"));
	}

	@Test
	public void driversListOpensTheDetailWithProfileAndGraph() throws Exception {
		final F1 f1 = AppRunner.start();
		final ListView list = list(AppRunner.openFromDrawer(f1, R.string.menu_entry_pilots, PilotsListFragment.class).getView());
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		// Championship order; the team's tester (Hans Vogel) is left out.
		assertEquals("MARCO ROSSI\nPABLO SILVA\nLUCA CONTI\nTOM BAKER\nJAVIER RUIZ\nJACK LOWE\n", AppRunner.texts(list));

		ShadowLog.clear();
		// Row 1 is Pablo Silva, the second in championship order. The detail is ready once his
		// profile text is shown.
		list.performItemClick(list.getChildAt(1), 1, 1);
		final View detail = waitForDetail(f1, "Quick in the wet.");
		assertEquals("2\nPABLO SILVA\nSão Paulo 1997\n9\n30\n0\n6\n2\n55\nQuick in the wet.\n", AppRunner.texts(detail));
		assertTrue(screens().contains("screen Piloto_silva"));

		// The graph: results 2, 1, 2 drawn inverted, labelled with the calendar races' short names.
		final List<String> drawn = new ArrayList<String>();
		// A Canvas subclass records each drawText call, so the graph's labels and values can be
		// read without pixels. The race labels come first, then the three results.
		detail.findViewById(R.id.pilot_detail_graphic_line_view).draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertEquals("[MON, GBR, ITA, ESP, BRA, 2, 1, 2]", drawn.toString());
	}

	@Test
	public void emptyFeedsShowEachScreensNoContentMessage() throws Exception {
		final F1 f1 = AppRunner.start();
		// An empty stats feed alone is enough to show the drivers list's no-content message.
		RacingDataServer.override("data/stats.json", "[]");
		View pilots = AppRunner.openFromDrawer(f1, R.string.menu_entry_pilots, PilotsListFragment.class).getView();
		waitForText(pilots, f1.getString(R.string.pilot_list_fragment_no_content));

		// Every stage clears the overrides before setting its own, so only that stage's feeds are
		// empty.
		RacingDataServer.clearOverrides();
		RacingDataServer.override("data/classification/drivers.json", "[]");
		RacingDataServer.override("data/classification/teams.json", "[]");
		final View standings = AppRunner.openFromDrawer(f1, R.string.menu_entry_results, ClassificationFragment.class).getView();
		final String drivers = f1.getString(R.string.classification_tab_drivers_no_content);
		final String teams = f1.getString(R.string.classification_tab_teams_no_content);
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppRunner.texts(page(standings, 0)).contains(drivers) && AppRunner.texts(page(standings, 1)).contains(teams);
			}
		});

		// A team that the static info does not hold is listed without a name.
		RacingDataServer.clearOverrides();
		// Team 9 is not in the static info, so its row shows "--" where the name goes, with its
		// position and points.
		RacingDataServer.override("data/classification/teams.json", "[{\"team_id\": 9, \"position\": 1, \"points\": \"7\"}]");
		final View unknownTeam = AppRunner.openFromDrawer(f1, R.string.menu_entry_results, ClassificationFragment.class).getView();
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(page(unknownTeam, 1)) != null && list(page(unknownTeam, 1)).getCount() == 1;
			}
		});
		assertEquals("1\n--\n7\n", AppRunner.texts(row(list(page(unknownTeam, 1)), 0)));

		// The drivers list again, now with its feeds, and a driver's detail with no profile and no calendar.
		RacingDataServer.clearOverrides();
		final ListView list = list(AppRunner.openFromDrawer(f1, R.string.menu_entry_pilots, PilotsListFragment.class).getView());
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0;
			}
		});
		// The feeds are emptied only after the list has loaded, so the list is full while the
		// detail opened from it reads the empty drivers and calendar feeds.
		RacingDataServer.override("data/drivers.json", "{\"drivers\": []}");
		RacingDataServer.override("data/calendar.json", "[]");
		list.performItemClick(list.getChildAt(0), 0, 0);
		View detail = waitForDetail(f1, f1.getString(R.string.pilot_detail_graphic_no_content));
		assertTrue(AppRunner.texts(detail).contains(f1.getString(R.string.pilot_detail_profile_no_content)));
		// With no calendar, the graph's scroll view is not in the layout at all.
		assertEquals(null, detail.findViewById(R.id.horizontalScrollView));
	}

	private static View page(View tabSelector, int index) {
		ViewPager pager = (ViewPager) tabSelector.findViewById(R.id.pager);
		// instantiateItem returns the tab's fragment for that index, and its view is what the
		// helpers search.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
		return page.getView();
	}

	private static void waitForText(final View view, final String text) throws Exception {
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppRunner.texts(view).contains(text);
			}
		});
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row, so any position can be read
		// whether or not it is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static int medal(View row, int id) {
		// The shadow of the background drawable reports the resource id it was created from, so
		// medals are compared by drawable id.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static ListView list(View root) {
		return (ListView) root.findViewById(android.R.id.list);
	}

	/**
	 * This waits until the driver detail is current and shows the given text, then returns its
	 * view.
	 */
	private static View waitForDetail(final F1 f1, final String shown) throws Exception {
		AppRunner.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppRunner.current(f1) instanceof PilotDetailFragment && AppRunner.texts(AppRunner.current(f1).getView()).contains(shown);
			}
		});
		return AppRunner.current(f1).getView();
	}

	private static String screens() {
		StringBuilder out = new StringBuilder();
		// Every message under the analytics tag since the last ShadowLog.clear is joined one per
		// line, so a test can look for one screen entry.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics-Google")) {
			out.append(item.msg).append('\n');
		}
		return out.toString();
	}
}
