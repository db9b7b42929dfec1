package com.gm.racing.main;

import static org.junit.Assert.assertTrue;

import com.gm.racing.AppRunner;
import com.gm.racing.fragment.ClassificationFragment;
import com.gm.racing.fragment.FrontendFragment;
import com.gm.racing.fragment.GalleryFragment;
import com.gm.racing.fragment.NewsListFragment;
import com.gm.racing.fragment.PilotsListFragment;
import com.gm.racing.fragment.RacesListFragment;
import com.gm.racing.fragment.ShareFragment;
import com.gm.racing.fragment.SubscriptionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (the README's start command runs this class): Splash opens F1 with the home
 * screen loaded from the racing-data stand-in; its texts are printed and a screenshot is written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void splashOpensF1WithTheHomeScreen() throws Exception {
		F1 f1 = AppRunner.start();
		assertTrue(AppRunner.current(f1) instanceof FrontendFragment);
		String texts = AppRunner.texts(f1.getWindow().getDecorView());
		System.out.println("== home screen ==\n" + texts);
		assertTrue(texts, texts.contains("MONTMELÓ"));
		AppRunner.screenshot(f1, new File("target/screenshots/home.png"));
	}

	@Test
	public void eachDrawerRowOpensItsScreen() throws Exception {
		F1 f1 = AppRunner.start();
		AppRunner.openFromDrawer(f1, R.string.menu_entry_news, NewsListFragment.class);
		AppRunner.openFromDrawer(f1, R.string.menu_entry_races, RacesListFragment.class);
		AppRunner.openFromDrawer(f1, R.string.menu_entry_results, ClassificationFragment.class);
		AppRunner.openFromDrawer(f1, R.string.menu_entry_gallery, GalleryFragment.class);
		AppRunner.openFromDrawer(f1, R.string.menu_entry_pilots, PilotsListFragment.class);
		AppRunner.openFromDrawer(f1, R.string.menu_entry_share, ShareFragment.class);
		AppRunner.openFromDrawer(f1, R.string.menu_entry_home, FrontendFragment.class);
		// remove ads opens the subscription dialog over the current screen while ads are on
		assertTrue(F1.isAdsEnabled(f1));
		AppRunner.openFromDrawer(f1, R.string.menu_entry_remove_ads, FrontendFragment.class);
		assertTrue(f1.getSupportFragmentManager().findFragmentByTag("SlidingMenuF1") instanceof SubscriptionFragment);
	}
}
