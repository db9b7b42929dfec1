package com.gm.racing.main;

import static org.junit.Assert.assertTrue;

import com.gm.racing.AppRunner;
import com.gm.racing.fragment.FrontendFragment;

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
}
