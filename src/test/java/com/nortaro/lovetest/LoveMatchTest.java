/*
 * Exercises the love calculator and Chinese match screens end to end, plus the sign and zodiac
 * index helpers. Expected texts come straight from the asset files through line, where a pair's
 * row is the first index times 12 plus the second. countUp follows the percent animation by
 * sleeping and idling the main looper. timers collects live Timer threads to show that
 * recalculating leaves none behind.
 */
package com.nortaro.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nortaro.lovecalc.LoveCalcTables;
import com.nortaro.lovecalc.ZodiacTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LoveMatchTest {

	/**
	 * Toast expected whenever either birthday falls outside the years 1924 to 2020.
	 */
	static final String YEARS_TOAST = "The birthday's years are from 1924 to 2020.";

	@Before
	public void setUp() {
		Screens.allowSound();
	}

	@Test
	public void loveCalculatorGivesThePairsPercentAndText() throws Exception {
		Activity s = Screens.click(Screens.startApp(), R.id.btnLoveCalculator, LoveCalculatorActivity.class);
		// Aries (sign 0) and the January half of Capricorn (sign 9)
		Screens.pickDate(s, R.id.buttonChooseDate, 1990, Calendar.APRIL, 1);
		Screens.pickDate(s, R.id.buttonChooseDatePartner, 1992, Calendar.JANUARY, 5);
		assertEquals("04/01/1990", Screens.text(s, R.id.buttonChooseDate));
		assertEquals("01/05/1992", Screens.text(s, R.id.buttonChooseDatePartner));

		// Row 9 = 0 * 12 + 9, for Aries with Capricorn.
		calculateAndCheck(s, "love_calculator", 9);

		// A fresh screen shows the same dates, so the chosen dates persist across screens.
		Activity again = Screens.open(LoveCalculatorActivity.class);
		assertEquals("04/01/1990", Screens.text(again, R.id.buttonChooseDate));
		assertEquals("01/05/1992", Screens.text(again, R.id.buttonChooseDatePartner));
	}

	@Test
	public void chineseMatchGivesThePairsPercentAndText() throws Exception {
		Activity s = Screens.click(Screens.startApp(), R.id.btnChineseLoveMatch, ChineseMatchActivity.class);
		// Before the 1990 new year: a Snake (5); on the 1984 new year's day: a Rat (0)
		Screens.pickDate(s, R.id.buttonChooseDate, 1990, Calendar.JANUARY, 20);
		Screens.pickDate(s, R.id.buttonChooseDatePartner, 1984, Calendar.FEBRUARY, 2);
		assertEquals("01/20/1990", Screens.text(s, R.id.buttonChooseDate));

		// Row 60 = 5 * 12 + 0, for Snake with Rat.
		calculateAndCheck(s, "chinese_match", 5 * 12);

		Activity again = Screens.open(ChineseMatchActivity.class);
		assertEquals("02/02/1984", Screens.text(again, R.id.buttonChooseDatePartner));
	}

	/**
	 * Checks both ends: 1923-12-31 and 2021-01-01 are each rejected with the toast, and 1924-01-01
	 * with 2020-12-31 is accepted.
	 */
	@Test
	public void chineseMatchTakesYearsFrom1924To2020Only() throws Exception {
		Activity s = Screens.open(ChineseMatchActivity.class);
		View result = s.findViewById(R.id.pnlResult);
		Screens.pickDate(s, R.id.buttonChooseDate, 1923, Calendar.DECEMBER, 31);
		Screens.pickDate(s, R.id.buttonChooseDatePartner, 2020, Calendar.DECEMBER, 31);
		s.findViewById(R.id.btnCalculate).performClick();
		assertEquals(YEARS_TOAST, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, result.getVisibility());

		Screens.pickDate(s, R.id.buttonChooseDate, 1924, Calendar.JANUARY, 1);
		Screens.pickDate(s, R.id.buttonChooseDatePartner, 2021, Calendar.JANUARY, 1);
		ShadowToast.reset();
		s.findViewById(R.id.btnCalculate).performClick();
		assertEquals(YEARS_TOAST, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, result.getVisibility());

		Screens.pickDate(s, R.id.buttonChooseDatePartner, 2020, Calendar.DECEMBER, 31);
		ShadowToast.reset();
		s.findViewById(R.id.btnCalculate).performClick();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(View.VISIBLE, result.getVisibility());
		// Early January 1924 is still the Pig year (11); late 2020 the Rat (0)
		assertEquals(line("chinese_match_desc.txt", 11 * 12), Screens.text(s, R.id.txtResult));
		countUp(s);
	}

	/**
	 * Calculate, Back and Calculate again start a second count-up while the first may still run;
	 * no Timer thread beyond those alive before may survive once counting ends.
	 */
	@Test
	public void calculatingAgainBeforeTheCountEndsLeavesNoTimerRunning() throws Exception {
		Set<Thread> before = timers();
		Activity s = Screens.open(LoveCalculatorActivity.class);
		s.findViewById(R.id.btnCalculate).performClick();
		s.findViewById(R.id.btnBack2).performClick();
		s.findViewById(R.id.btnCalculate).performClick();
		countUp(s);
		// Gives cancelled timers time to let their threads exit before counting.
		Thread.sleep(200);
		Set<Thread> left = timers();
		left.removeAll(before);
		assertEquals("timers still ticking", 0, left.size());
	}

	@Test
	public void horoscopeIndexAtSignEdgesAndTheCapricornSplit() {
		Activity s = Screens.open(LoveCalculatorActivity.class);
		// Each entry is month, day and expected sign index. 1996 is a leap year, so February 29 is
		// a valid date; both halves of Capricorn, December 22 to 31 and January 1 to 19, map to 9.
		int[][] days = { { Calendar.MARCH, 20, 11 }, { Calendar.MARCH, 21, 0 }, { Calendar.APRIL, 19, 0 },
				{ Calendar.APRIL, 20, 1 }, { Calendar.DECEMBER, 21, 8 }, { Calendar.DECEMBER, 22, 9 },
				{ Calendar.DECEMBER, 31, 9 }, { Calendar.JANUARY, 1, 9 }, { Calendar.JANUARY, 19, 9 },
				{ Calendar.JANUARY, 20, 10 }, { Calendar.FEBRUARY, 29, 11 } };
		for (int[] d : days) {
			Calendar c = Calendar.getInstance();
			c.set(1996, d[0], d[1]);
			assertEquals(d[0] + "/" + d[1], d[2], LoveCalcTables.getTableIndex(c, s));
		}
	}

	@Test
	public void chineseIndexChangesOnTheNewYearsDay() throws Exception {
		Activity s = Screens.open(ChineseMatchActivity.class);
		int[][] days = { { 1924, Calendar.FEBRUARY, 4, 11 }, { 1924, Calendar.FEBRUARY, 5, 0 },
				{ 1990, Calendar.JANUARY, 26, 5 }, { 1990, Calendar.JANUARY, 27, 6 },
				{ 2020, Calendar.JANUARY, 24, 11 }, { 2020, Calendar.JANUARY, 25, 0 } };
		for (int[] d : days) {
			Calendar c = Calendar.getInstance();
			// Midnight on the new year's day is not before the parsed date, so that day already
			// gets the new animal, while the day before gets the old one.
			c.set(d[0], d[1], d[2], 0, 0, 0);
			assertEquals(d[0] + "/" + d[1] + "/" + d[2], d[3], ZodiacTable.getZodiacIndex(c, s));
		}
	}

	/** Calculates, follows the count-up, then Share, Back and Home; row is the pair's line in the tables. */
	private static void calculateAndCheck(Activity s, String table, int row) throws Exception {
		View input = s.findViewById(R.id.pnlParent);
		View result = s.findViewById(R.id.pnlResult);
		s.findViewById(R.id.btnCalculate).performClick();
		// Calculating hides the input panel and shows the result panel.
		assertEquals(View.GONE, input.getVisibility());
		assertEquals(View.VISIBLE, result.getVisibility());
		String desc = line(table + "_desc.txt", row);
		assertEquals(desc, Screens.text(s, R.id.txtResult));
		// A table fraction becomes a whole percent, e.g. "0.76" gives 76 and "76%".
		long percent = Math.round(100 * Double.parseDouble(line(table + "_percent.txt", row)));
		assertEquals(percent + "%", countUp(s));

		s.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(s).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(desc, send.getStringExtra(Intent.EXTRA_TEXT));
		ClipboardManager clipboard = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(desc, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Back2 restores the input; calculating again and leaving by Home mid-count is followed by
		// countUp so the timer can finish.
		s.findViewById(R.id.btnBack2).performClick();
		assertEquals(View.VISIBLE, input.getVisibility());
		assertEquals(View.GONE, result.getVisibility());
		s.findViewById(R.id.btnCalculate).performClick();
		Screens.click(s, R.id.btnHome2, HomeScreenActivity.class);
		assertTrue(s.isFinishing());
		countUp(s);
	}

	/** Follows the percent's timer until it stops; returns the last text, checked to count up to it. */
	private static String countUp(Activity s) throws InterruptedException {
		Set<String> seen = new HashSet<>();
		String last = null;
		for (int i = 0; i < 100; i++) {
			Thread.sleep(150);
			shadowOf(Looper.getMainLooper()).idle();
			String now = Screens.text(s, R.id.btnPercent);
			if (now.equals(last) && seen.size() > 2) break;
			seen.add(now);
			last = now;
		}
		assertTrue(seen.toString(), seen.size() > 2);
		Thread.sleep(150);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(last, Screens.text(s, R.id.btnPercent));
		return last;
	}

	/**
	 * Default java.util.Timer thread names start with "Timer-", so this picks out live timer
	 * threads.
	 */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-") && t.isAlive()) timers.add(t);
		return timers;
	}

	/**
	 * Reads from the project's source assets relative to the working directory, not through the
	 * app; row is zero-based.
	 */
	private static String line(String asset, int row) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("src/main/assets", asset));
		return lines.get(row);
	}
}
