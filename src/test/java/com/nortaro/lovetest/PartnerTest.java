/*
 * Drives the partner section: the menu, its nine screens, and the date tables in PartnerData. Each
 * test opens a screen through the Screens helpers, acts on its views by clicking, typing, choosing
 * a spinner row or picking a date, then checks the result text, panel visibility, toasts or the
 * intents that were sent. MODES and MODE_BUTTONS are parallel arrays, so index i in one belongs
 * with index i in the other. The menu test also relies on the six date buttons following the first
 * three in that same order. The private helpers at the end wrap the input steps so each test reads
 * as a short script.
 */
package com.nortaro.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortaro.lovecalc.PartnerData;
import com.nortaro.lovecalc.PartnerEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartnerTest {

	/**
	 * The YOUR_PARTNER_MODE extra expected from each date button, in the same order as
	 * MODE_BUTTONS and as the starts array in the birth-date test.
	 */
	static final String[] MODES = { "YOUR_PARTNER_BIRTH_NUMBER", "YOUR_PARTNER_BIRTH_FLOWER",
			"YOUR_PARTNER_PERSONALITY_TREE", "YOUR_PARTNER_HOROSCOPE", "YOUR_PARTNER_BIRTH_ANIMAL",
			"YOUR_PARTNER_BIRTH_COLOR" };
	static final int[] MODE_BUTTONS = { R.id.btnBirthNumber, R.id.btnBirthFlower, R.id.btnPersonalityTree,
			R.id.btnHoroscope, R.id.btnBirthAnimal, R.id.btnBirthColor };

	@Before
	public void setUp() {
		Screens.allowSound();
	}

	@Test
	public void menuOpensEachScreenWithItsTitleAndTheyGoBackOrHome() {
		// The first three buttons open their own screens, and the other six all open
		// PartnerChooseDateTimeActivity with a different mode; titles follows the same order, so
		// titles[i] belongs to buttons[i].
		int[] buttons = { R.id.btnSurname, R.id.btnColor, R.id.btnGift, R.id.btnBirthNumber, R.id.btnBirthFlower,
				R.id.btnPersonalityTree, R.id.btnHoroscope, R.id.btnBirthAnimal, R.id.btnBirthColor };
		Class<?>[] screens = { PartnerSurnameActivity.class, PartnerChooseColorActivity.class,
				PartnerChooseGiftActivity.class };
		int[] titles = { R.drawable.img_title_surname, R.drawable.img_title_color, R.drawable.img_title_gift,
				R.drawable.title_partner_number, R.drawable.title_partner_flower, R.drawable.title_partner_tree,
				R.drawable.title_partner_horo, R.drawable.title_partner_animal, R.drawable.title_partner_color };
		for (int i = 0; i < buttons.length; i++) {
			Activity menu = Screens.open(YourPartnerActivity.class);
			// For i = 3 (btnBirthNumber) the expected screen is PartnerChooseDateTimeActivity and
			// the expected mode is MODES[0]; for i below 3 it is screens[i].
			Class<? extends Activity> screen = (i < 3 ? screens[i] : PartnerChooseDateTimeActivity.class)
					.asSubclass(Activity.class);
			Activity s = Screens.click(menu, buttons[i], screen);
			// The menu finishes when it opens a screen, so a new menu is opened on each pass.
			assertTrue(menu.isFinishing());
			// Screens opened by the first three buttons carry no mode extra, so getStringExtra
			// must return null for them.
			assertEquals(i < 3 ? null : MODES[i - 3], s.getIntent().getStringExtra("YOUR_PARTNER_MODE"));
			View title = s.findViewById(R.id.imgTitleChooseFullDatetime);
			// All nine screens use the same view id for their title, and the check is the resource
			// id the background drawable was created from.
			assertEquals(titles[i], shadowOf(title.getBackground()).getCreatedFromResId());
			// Back, the system back key and Home are all tried on one screen: the first two reopen
			// the menu, and Home goes to HomeScreenActivity and finishes the screen.
			s.findViewById(R.id.btnBack).performClick();
			Screens.started(s, YourPartnerActivity.class);
			Screens.backKey(s);
			Screens.started(s, YourPartnerActivity.class);
			s.findViewById(R.id.btnHome).performClick();
			Screens.started(s, HomeScreenActivity.class);
			assertTrue(s.isFinishing());
		}
		// The menu's own back key also leads home, as does its Home button.
		Activity menu = Screens.open(YourPartnerActivity.class);
		Screens.backKey(menu);
		Screens.started(menu, HomeScreenActivity.class);
		Screens.click(menu, R.id.btnHome, HomeScreenActivity.class);
	}

	@Test
	public void surnameShowsItsLetterTextOrAToast() {
		Activity s = Screens.click(Screens.open(YourPartnerActivity.class), R.id.btnSurname,
				PartnerSurnameActivity.class);
		// The result panel stays hidden until a calculation succeeds.
		assertEquals(View.GONE, s.findViewById(R.id.pnlResult).getVisibility());
		// Only the first 13 characters, "S: passionate", are compared; the rest of the letter's
		// text is not pinned.
		assertEquals("S: passionate", surname(s, "Smith").substring(0, 13));
		assertEquals(View.VISIBLE, s.findViewById(R.id.pnlResult).getVisibility());
		// An empty name and a name that starts with a digit each produce a different toast.
		surname(s, "");
		assertEquals(s.getString(R.string.surname_empty), ShadowToast.getTextOfLatestToast());
		surname(s, "2Pac");
		assertEquals(s.getString(R.string.cannot_calculate_surname), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void colourRowsShowTheirTextAndTheEmptyRowHidesIt() {
		Activity s = Screens.click(Screens.open(YourPartnerActivity.class), R.id.btnColor,
				PartnerChooseColorActivity.class);
		// 12 colour rows follow the empty first row; the gift spinner below has 5.
		pickEachRow(s, R.id.spinnerColor, 12);
	}

	@Test
	public void giftRowsShowTheirTextAndTheEmptyRowHidesIt() {
		Activity s = Screens.click(Screens.open(YourPartnerActivity.class), R.id.btnGift,
				PartnerChooseGiftActivity.class);
		pickEachRow(s, R.id.spinnerGift, 5);
	}

	@Test
	public void eachBirthDateModeShowsItsTextOnPickingAndShares() {
		// The expected opening of the result text for 5 March 1990 in each mode, parallel to
		// MODES.
		String[] starts = { "Number 9:", "March,", "Ash:", "Pisces:", "Wolf:", "Sea Green:" };
		for (int i = 0; i < MODES.length; i++) {
			Activity s = Screens.click(Screens.open(YourPartnerActivity.class), MODE_BUTTONS[i],
					PartnerChooseDateTimeActivity.class);
			View share = s.findViewById(R.id.btnSharePartner);
			assertEquals(View.GONE, share.getVisibility());
			// Calendar months count from zero, so MARCH is 2, and the button then shows
			// "03/05/1990" as month/day/year.
			String text = pickDate(s, 1990, Calendar.MARCH, 5);
			assertTrue(MODES[i] + ": " + text, text.startsWith(starts[i]));
			assertEquals(View.VISIBLE, s.findViewById(R.id.pnlResult).getVisibility());
			assertEquals("03/05/1990", ((TextView) s.findViewById(R.id.buttonChooseDate)).getText().toString());
			// The share button appears only with a result, and clicking it starts a chooser that
			// wraps an ACTION_SEND intent whose text equals the shown result.
			assertEquals(View.VISIBLE, share.getVisibility());
			share.performClick();
			Intent chooser = shadowOf(s).getNextStartedActivity();
			Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void birthNumberReducesDayMonthAndYearToOneDigit() {
		Activity s = Screens.click(Screens.open(YourPartnerActivity.class), R.id.btnBirthNumber,
				PartnerChooseDateTimeActivity.class);
		// 1 + 1 + 2006 = 2008 -> 10 -> 1; 31 + 12 + 1999 = 2042 -> 8; 1 + 1 + 2000 = 2002 -> 4
		assertTrue(pickDate(s, 2006, Calendar.JANUARY, 1).startsWith("Number 1:"));
		assertTrue(pickDate(s, 1999, Calendar.DECEMBER, 31).startsWith("Number 8:"));
		assertTrue(pickDate(s, 2000, Calendar.JANUARY, 1).startsWith("Number 4:"));
	}

	@Test
	public void dateRangesCoverEveryDayWithInclusiveEdges() {
		// The menu activity is used here only as the Context for the PartnerData lookups.
		Activity s = Screens.open(YourPartnerActivity.class);
		for (int kind = 0; kind < 4; kind++) {
			// Times of 00:30 and 23:30 check that the hour of day never moves a date into a
			// neighbouring range.
			for (int hour : new int[] { 0, 23 }) {
				Calendar day = Calendar.getInstance();
				// 2000 is a leap year, so 366 one-day steps run from 1 January through 31
				// December.
				day.set(2000, Calendar.JANUARY, 1, hour, 30);
				for (int d = 0; d < 366; d++) {
					PartnerEntry e = find(kind, day, s);
					assertNotNull(kind + " " + day.getTime(), e);
					int doy = day.get(Calendar.DAY_OF_YEAR);
					// Comparing day-of-year values means no entry's range may wrap past the year's
					// end. The wrap is therefore split across separate entries, which the checks
					// below expect as index 9 on 31 December and 10 on 1 January.
					assertTrue(kind + " " + day.getTime(), e.getStartDate().get(Calendar.DAY_OF_YEAR) <= doy
							&& doy <= e.getEndDate().get(Calendar.DAY_OF_YEAR));
					// Adding to DAY_OF_MONTH rolls over into the next month and is not limited to
					// the current month.
					day.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
			List<PartnerEntry> entries = kind == 0 ? PartnerData.getTree(s)
					: kind == 1 ? PartnerData.getHoroscope(s)
							: kind == 2 ? PartnerData.getBirthAnimal(s) : PartnerData.getBirthColor(s);
			for (PartnerEntry e : entries) {
				// Each entry's own first and last day must map back to that same instance, which
				// proves both edges are inclusive; the lookup gets a copy, not the entry's own
				// Calendar.
				assertSame(e, find(kind, (Calendar) e.getStartDate().clone(), s));
				assertSame(e, find(kind, (Calendar) e.getEndDate().clone(), s));
			}
		}
		Calendar c = Calendar.getInstance();
		c.set(2000, Calendar.DECEMBER, 31);
		assertEquals(9, PartnerData.findHoroscope(c, s).getIndex());
		c.set(2000, Calendar.JANUARY, 1);
		assertEquals(10, PartnerData.findHoroscope(c, s).getIndex());
		// 20 March is the last day of Pisces and 21 March the first of Aries.
		c.set(2000, Calendar.MARCH, 20);
		assertTrue(PartnerData.findHoroscope(c, s).getDescription().startsWith("Pisces"));
		c.set(2000, Calendar.MARCH, 21);
		assertTrue(PartnerData.findHoroscope(c, s).getDescription().startsWith("Aries"));
	}

	@Test
	public void surnameUsesTheFirstLetterOnlyAndToastsOutsideAToZ() {
		Activity s = Screens.click(Screens.open(YourPartnerActivity.class), R.id.btnSurname,
				PartnerSurnameActivity.class);
		// The count is taken first, so the final check proves that each bad name adds exactly one
		// toast.
		int toasts = ShadowToast.shownToastCount();
		// Leading spaces are skipped and lower case is accepted: "  adams" gives "A:".
		assertTrue(surname(s, "  adams").startsWith("A:"));
		assertTrue(surname(s, "Zola").startsWith("Z:"));
		// A backquote sits just before 'a' and an opening brace just after 'z' in ASCII, so these
		// probe both ends of the range; an accented capital and a hyphen are outside it as well.
		String[] bad = { "`x", "{x", "Émile", "-" };
		for (String name : bad) {
			surname(s, name);
			assertEquals(name, s.getString(R.string.cannot_calculate_surname), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(toasts + bad.length, ShadowToast.shownToastCount());
	}

	/**
	 * Types the name, presses Calculate and returns whatever txtResult shows afterwards.
	 */
	private static String surname(Activity s, String name) {
		TextView field = (TextView) s.findViewById(R.id.txtSurname);
		shadowOf(s).setCurrentFocus(field); // the phone's keyboard focus, which Robolectric leaves unset
		field.setText(name);
		s.findViewById(R.id.btnCalculate).performClick();
		return ((TextView) s.findViewById(R.id.txtResult)).getText().toString();
	}

	/** Picks every row: its text starts with the row's name; the empty first row hides it. */
	private static void pickEachRow(Activity s, int spinnerId, int rows) {
		Spinner spinner = (Spinner) s.findViewById(spinnerId);
		View panel = s.findViewById(R.id.pnlResult);
		assertEquals(View.GONE, panel.getVisibility());
		// The adapter holds one more row than rows because the empty row is at position 0.
		assertEquals(rows + 1, spinner.getCount());
		for (int p = 1; p <= rows; p++) {
			spinner.setSelection(p);
			// Runs the pending main-looper work so the selection callback has updated the panel
			// before it is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, panel.getVisibility());
			String text = ((TextView) s.findViewById(R.id.txtResult)).getText().toString();
			assertTrue(text, text.startsWith(spinner.getItemAtPosition(p) + ":"));
		}
		// Going back to the empty row must hide the panel again.
		spinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** Picks the date in the screen's date picker dialog and returns the text shown. */
	private static String pickDate(Activity s, int year, int month, int day) {
		// Screens.pickDate opens the picker from buttonChooseDate and sets the date; month is
		// zero-based, as in Calendar.
		Screens.pickDate(s, R.id.buttonChooseDate, year, month, day);
		return Screens.text(s, R.id.txtResult);
	}

	/**
	 * Kind codes are 0 tree, 1 horoscope, 2 animal and 3 colour, the same mapping the list lookup
	 * in the range test uses.
	 */
	private static PartnerEntry find(int kind, Calendar c, Activity s) {
		return kind == 0 ? PartnerData.findTree(c, s)
				: kind == 1 ? PartnerData.findHoroscope(c, s)
						: kind == 2 ? PartnerData.findBirthAnimal(c, s) : PartnerData.findBirthColor(c, s);
	}
}
