/*
 * Checks the splash screen's database copy and its one-second delay, the home menu's routing to
 * every section, and the More link, under Robolectric.
 */
package com.nortaro.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Before
	public void setUp() {
		Screens.allowSound();
	}

	@Test
	public void splashCopiesTheDatabaseAndOpensHomeAfterOneSecond() {
		Activity flash = Screens.open(FlashActivity.class);
		// Opened read-only at the app's "lovetest" database path; a non-empty quiz table shows
		// that the splash copied the database while it was being created.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(flash.getDatabasePath("lovetest").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT count(*) FROM quiz", null);
		c.moveToFirst();
		assertTrue(c.getInt(0) > 0);
		c.close();
		db.close();

		// Nothing starts at 900 ms and home starts at 1000 ms, which pins the splash delay to one
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(flash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Screens.started(flash, HomeScreenActivity.class);
		assertTrue(flash.isFinishing());
	}

	@Test
	public void homeButtonsOpenEverySection() {
		int[] buttons = { R.id.btnLoveCalculator, R.id.btnChineseLoveMatch, R.id.btnYourPartner, R.id.btnLoveQuiz,
				R.id.btnGoldenLove, R.id.btnHelp };
		Class<?>[] screens = { LoveCalculatorActivity.class, ChineseMatchActivity.class, YourPartnerActivity.class,
				ListLoveQuiz.class, GoldenLoveActivity.class, SignatureActivity.class };
		Screens.startApp();
		for (int i = 0; i < buttons.length; i++) {
			// Reopened each round because each button finishes home; asSubclass lets the Class<?>
			// entry serve as the Activity type that click expects.
			Activity home = Screens.open(HomeScreenActivity.class);
			Activity screen = Screens.click(home, buttons[i], screens[i].asSubclass(Activity.class));
			assertEquals(screens[i], screen.getClass());
			assertTrue(home.isFinishing());
		}
	}

	@Test
	public void moreOpensTheDeveloperPage() {
		// The More link is checked only by its data string.
		Activity home = Screens.open(HomeScreenActivity.class);
		home.findViewById(R.id.btnMore).performClick();
		assertEquals("market://developer?id=ExampleDeveloper",
				shadowOf(home).getNextStartedActivity().getDataString());
	}
}
