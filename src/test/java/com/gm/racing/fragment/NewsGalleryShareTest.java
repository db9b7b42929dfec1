/*
 * Runs F1 through AppRunner against news feeds set with RacingDataServer, checking the news list
 * with its slider and search, the news pager's paging, sharing and font cycle, the gallery pager's
 * tracking, the share screen and empty feeds. serveNews must run before AppRunner.start so the app
 * loads the overridden feed, and tearDown clears every override so the next test starts from the
 * default data. The helpers wait with AppRunner.waitUntil for the expected fragment and view state
 * before reading texts through AppRunner.texts. choosers drains the activities started on F1's
 * shadow, so a test clears them before the tap it measures.
 */
package com.gm.racing.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gm.racing.AppRunner;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.stub.RacingDataServer;
import com.gm.racing.ui.TextViewTypefaceResizable.TamFont;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * From F1's drawer against the racing-data stand-in: the news list with its slider and
 * search, the news pager (one chooser per share tap, the font cycle), the gallery and its pager's
 * tracking, the share screen, and the empty feed. NATIVE as AppStartTest: the app's F1 sets up
 * F1SubscriptionManager's billing once per sandbox, which F1SubscriptionManagerTest's sandbox must not see.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsGalleryShareTest {

	/**
	 * Overrides are set through RacingDataServer's static calls, so they are cleared here to keep
	 * a later test from starting with this test's feed.
	 */
	@After
	public void tearDown() throws Exception {
		RacingDataServer.clearOverrides();
	}

	/** Serves n news "Story i" dated 0i/12/2026, each with a link in its content. */
	private static void serveNews(int n) throws Exception {
		// The JSON array is built by hand. For n = 2 it holds two objects, with ids 1 and 2 and
		// titles "Story 1" and "Story 2", each body holding one link, separated by a single comma.
		StringBuilder json = new StringBuilder("[");
		for (int i = 1; i <= n; i++) {
			// The comma goes before every element except the first, so the array never has a
			// leading or trailing comma. The day is a literal 0 followed by i, so it stays two
			// digits only while n is at most 9; the tests pass 3 and 7.
			json.append(i > 1 ? "," : "").append("{\"id\": ").append(i).append(", \"title\": \"Story ").append(i)
					.append("\", \"content\": \"<p>Body ").append(i).append(" <a href='http://127.0.0.1/more'>more</a></p>\"")
					.append(", \"image\": \"{{BASE}}data/images/news/").append(i).append(".jpg\", \"created\": \"2026-12-0")
					.append(i).append("T10:00:00\"}");
		}
		// This replaces the whole English news feed. Callers run it before AppRunner.start so the
		// first load already sees it.
		RacingDataServer.override("data/news/en.json", json.append("]").toString());
	}

	/**
	 * The wait needs both an adapter and at least one laid-out row, because the callers read
	 * getChildAt(0), the slider row, straight away.
	 */
	private static NewsListFragment openNews(F1 f1) throws Exception {
		final NewsListFragment list = AppRunner.openFromDrawer(f1, R.string.menu_entry_news, NewsListFragment.class);
		AppRunner.waitUntil(() -> list.getAdapter() != null && list.getListView().getChildCount() > 0);
		return list;
	}

	/** Taps the slider page showing that title and waits for the news pager's counter. */
	private static NewsFragmentPager tapSlider(final F1 f1, NewsListFragment list, String title) throws Exception {
		// Row 0 of the list holds the slider's ViewPager. Only the pages it has laid out are
		// scanned, and every page whose title equals the given one is clicked. If none matches,
		// nothing is tapped and pagerShown's condition is not met by this call.
		ViewGroup slider = (ViewGroup) list.getListView().getChildAt(0).findViewById(R.id.featured_slider_pager);
		for (int i = 0; i < slider.getChildCount(); i++) {
			View page = slider.getChildAt(i);
			if (title.equals(((TextView) page.findViewById(R.id.featured_slider_item_title)).getText().toString())) {
				page.performClick();
			}
		}
		return pagerShown(f1);
	}

	private static NewsFragmentPager pagerShown(final F1 f1) throws Exception {
		// Three conditions must hold: the current fragment is the news pager, the pager has at
		// least one page, and the action bar title holds a "/" counter such as "4/7". Only then
		// are title checks meaningful.
		AppRunner.waitUntil(() -> AppRunner.current(f1) instanceof NewsFragmentPager
				&& ((ViewPager) f1.findViewById(R.id.pager)).getChildCount() > 0 && title(f1).contains("/"));
		return (NewsFragmentPager) AppRunner.current(f1);
	}

	private static String title(F1 f1) {
		return ((TextView) f1.findViewById(R.id.actionbar_title)).getText().toString();
	}

	/**
	 * performIdentifierAction with flags 0 runs the toolbar menu item as a tap would, without
	 * opening the overflow menu.
	 */
	private static void tapMenu(F1 f1, int item) {
		((Toolbar) f1.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(item, 0);
	}

	/** The ACTION_SEND intents of the choosers started since the last call. */
	private static List<Intent> choosers(F1 f1) {
		List<Intent> result = new ArrayList<>();
		Intent started;
		// getNextStartedActivity removes each intent it returns, so every call sees only the
		// activities started since the previous drain. Each one must be a chooser, and the
		// ACTION_SEND intent it wraps is returned.
		while ((started = shadowOf(f1).getNextStartedActivity()) != null) {
			assertEquals(Intent.ACTION_CHOOSER, started.getAction());
			result.add((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT));
		}
		return result;
	}

	/** The view of the news pager's page at that position. */
	private static View page(F1 f1, int position) {
		ViewGroup pager = (ViewGroup) f1.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The trailing newline makes the match exact for the title line. Position 0 looks for
			// "Story 1\n", which does not match "Story 12\n". A page the pager has not created yet
			// is not a child, so it ends in the AssertionError.
			if (AppRunner.texts(page).contains("Story " + (position + 1) + "\n")) {
				return page;
			}
		}
		throw new AssertionError("no page " + position);
	}

	private static float textSize(F1 f1, int position) {
		return ((TextView) page(f1, position).findViewById(R.id.news_fragment_text)).getTextSize();
	}

	/**
	 * With 7 stories the adapter has 3 rows: the slider row with stories 1 to 5, then one row each
	 * for stories 6 and 7.
	 */
	@Test
	public void newsListShowsSliderAndRowsFiltersAndOpensThePager() throws Exception {
		serveNews(7);
		F1 f1 = AppRunner.start();
		NewsListFragment list = openNews(f1);
		ListView rows = list.getListView();
		// row 0: the slider with the first five; then one row each for stories 6 and 7
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals(5, ((ViewPager) rows.getChildAt(0).findViewById(R.id.featured_slider_pager)).getAdapter().getCount());
		assertEquals("06/12/2026\nStory 6\n", AppRunner.texts(rows.getChildAt(1)));

		// Position 2 is story 7's row, so the pager opens at its last page.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		pagerShown(f1);
		assertEquals("7/7", title(f1));

		// The search item belongs to the list screen's toolbar, so the test pops back to that
		// screen and reopens it before searching.
		f1.getSupportFragmentManager().popBackStackImmediate();
		list = openNews(f1);
		SearchView search = (SearchView) ((Toolbar) f1.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.action_search).getActionView();
		search.setQuery("Story 4", true);
		final ListView filtered = list.getListView();
		// Searching for "Story 4" leaves one slider page and one list row. The wait also requires
		// the search event to have been logged.
		AppRunner.waitUntil(() -> ((ViewPager) filtered.getChildAt(0).findViewById(R.id.featured_slider_pager)).getAdapter().getCount() == 1
				&& AppRunner.tracked("event Interaccion/Noticias/Buscar"));
		assertEquals(1, filtered.getAdapter().getCount());
		AppRunner.tapNavigation(f1);
		AppRunner.waitUntil(() -> AppRunner.tracked("event Interaccion/Noticias/Menu"));
		// The counter still reads "4/7" after the filter, so the pager counts against all 7
		// stories, not only the filtered one.
		tapSlider(f1, list, "Story 4");
		assertEquals("4/7", title(f1));
	}

	@Test
	public void newsPagerPagesSharesOnceAndCyclesTheFont() throws Exception {
		serveNews(3);
		F1 f1 = AppRunner.start();
		tapSlider(f1, openNews(f1), "Story 1");
		assertEquals("1/3", title(f1));
		View first = page(f1, 0);
		assertTrue(AppRunner.texts(first).startsWith("01/12/2026\nStory 1\nBody 1 more"));
		assertEquals(View.GONE, first.findViewById(R.id.news_fragment_arrow_back).getVisibility());
		TextView content = (TextView) first.findViewById(R.id.news_fragment_text);
		assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
		assertEquals("http://127.0.0.1/more", ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class)[0].getURL());

		first.findViewById(R.id.news_fragment_arrow_forward).performClick();
		AppRunner.waitUntil(() -> "2/3".equals(title(f1)));
		assertEquals(View.VISIBLE, page(f1, 1).findViewById(R.id.news_fragment_arrow_back).getVisibility());

		// Earlier started activities are dropped so that choosers returns only what the share tap
		// started; exactly one chooser is expected.
		shadowOf(f1).clearNextStartedActivities();
		tapMenu(f1, R.id.menu_item_share);
		List<Intent> shared = choosers(f1);
		assertEquals(1, shared.size());
		// The shared text is the shown story's title, the more_info string, " - " and the app
		// link. Here it uses story 2 because the arrow moved the pager to page 2.
		assertEquals("Story 2 " + f1.getString(R.string.more_info) + " - " + ContentManager.INSTANCE.getAppLink(),
				shared.get(0).getStringExtra(Intent.EXTRA_TEXT));

		// the font item: larger on the shown page, and a page made afterwards reads the stored choice
		float base = textSize(f1, 1);
		// The font item cycles default, then 1.15 times, then 1.3 times, then back to default.
		// From a base size b, the first tap gives 1.15b on the shown page.
		tapMenu(f1, R.id.menu_item_font);
		assertEquals(TamFont.first_size, ContentManager.INSTANCE.getCurrentTamFont(f1));
		assertEquals(base * 1.15f, textSize(f1, 1), 0.01f);
		tapMenu(f1, R.id.menu_item_font);
		((ViewPager) f1.findViewById(R.id.pager)).setCurrentItem(2);
		AppRunner.waitUntil(() -> "3/3".equals(title(f1)));
		assertEquals(base * 1.3f, textSize(f1, 2), 0.01f);
		assertEquals(View.GONE, page(f1, 2).findViewById(R.id.news_fragment_arrow_forward).getVisibility());
		tapMenu(f1, R.id.menu_item_font);
		assertEquals(TamFont.def, ContentManager.INSTANCE.getCurrentTamFont(f1));
		assertEquals(base, textSize(f1, 2), 0.01f);
	}

	/**
	 * A ViewPager scrolls its content, so the page on screen is the child whose left edge equals
	 * the pager's scrollX. With page width w and no margin, index 1 is shown when scrollX is w.
	 */
	private static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/**
	 * The gallery's default feed has six images, and tapping grid cell 1 opens the pager at "2/6".
	 */
	@Test
	public void galleryOpensThePagerAtTheTappedImageAndTracksSwipes() throws Exception {
		final F1 f1 = AppRunner.start();
		GalleryFragment gallery = AppRunner.openFromDrawer(f1, R.string.menu_entry_gallery, GalleryFragment.class);
		final GridView grid = (GridView) gallery.getView().findViewById(R.id.gridViewMultimedia);
		AppRunner.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6 && grid.getChildCount() > 1);
		// The log size is read before the tap so that only the entries written from the tap onward
		// are compared below.
		int logged = ShadowLog.getLogsForTag("Analytics-Google").size();
		grid.getChildAt(1).performClick();
		AppRunner.waitUntil(() -> AppRunner.current(f1) instanceof GalleryFragmentPager && "2/6".equals(title(f1)));
		ViewPager pager = (ViewPager) AppRunner.current(f1).getView().findViewById(R.id.pager);
		assertEquals("Pre-season testing at Montmeló\n", AppRunner.texts(shownPage(pager)));
		pager.setCurrentItem(2);
		AppRunner.waitUntil(() -> "3/6".equals(title(f1)));
		pager.setCurrentItem(1);
		AppRunner.waitUntil(() -> "2/6".equals(title(f1)));
		List<String> tracked = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics-Google").subList(logged, ShadowLog.getLogsForTag("Analytics-Google").size())) {
			tracked.add(item.msg);
		}
		// Each page shown logs a screen entry numbered by its 1-based position. Moving forward
		// logs Imagen_Siguiente and moving back logs Imagen_Anterior, so 2, then 3, then 2 gives
		// five entries.
		assertEquals("[screen GaleriaDetalle_2, event Interaccion/Gallery/Imagen_Siguiente, screen GaleriaDetalle_3, "
				+ "event Interaccion/Gallery/Imagen_Anterior, screen GaleriaDetalle_2]", tracked.toString());
	}

	/**
	 * The share button sends text/plain whose text is share_fragment_message_text with "XXX"
	 * replaced by the app link, with no recipients. The contact button sends message/rfc822 to one
	 * fixed address with the contact subject. Each tap starts exactly one chooser.
	 */
	@Test
	public void shareScreenOpensOneChooserPerButton() throws Exception {
		F1 f1 = AppRunner.start();
		ShareFragment share = AppRunner.openFromDrawer(f1, R.string.menu_entry_share, ShareFragment.class);
		shadowOf(f1).clearNextStartedActivities();
		share.getView().findViewById(R.id.share_fragment_button_share).performClick();
		List<Intent> sent = choosers(f1);
		assertEquals(1, sent.size());
		assertEquals("text/plain", sent.get(0).getType());
		assertEquals(f1.getString(R.string.share_fragment_message_text).replace("XXX", ContentManager.INSTANCE.getAppLink()),
				sent.get(0).getStringExtra(Intent.EXTRA_TEXT));
		assertNull(sent.get(0).getStringArrayExtra(Intent.EXTRA_EMAIL));

		share.getView().findViewById(R.id.share_fragment_button_contact).performClick();
		sent = choosers(f1);
		assertEquals(1, sent.size());
		assertEquals("message/rfc822", sent.get(0).getType());
		assertArrayEquals(new String[] { "contact@racing.example" }, sent.get(0).getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(f1.getString(R.string.share_fragment_contact_subject), sent.get(0).getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void anEmptyFeedShowsNoNewsAndNoImages() throws Exception {
		// The only override is the news feed set to an empty array, yet the gallery also shows its
		// no-content message.
		RacingDataServer.override("data/news/en.json", "[]");
		final F1 f1 = AppRunner.start();
		final NewsListFragment list = AppRunner.openFromDrawer(f1, R.string.menu_entry_news, NewsListFragment.class);
		AppRunner.waitUntil(() -> AppRunner.texts(list.getView()).contains(f1.getString(R.string.news_fragment_no_content)));
		final GalleryFragment gallery = AppRunner.openFromDrawer(f1, R.string.menu_entry_gallery, GalleryFragment.class);
		AppRunner.waitUntil(() -> AppRunner.texts(gallery.getView()).contains(f1.getString(R.string.gallery_no_content)));
	}
}
