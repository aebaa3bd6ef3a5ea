/*
 * Drives the golden love topic screens and the help screen under Robolectric, checking the shown
 * page against the asset text. Each topic asset holds one page per line: pages reads the lines
 * raw, and page renders one through Html.fromHtml into the string the screen is expected to show.
 * Tests click real buttons and then read the started intents, toasts and clipboard from
 * Robolectric shadows. topic, swipe and handle set up a direct topic launch, touch gestures and
 * fake intent handlers.
 */
package com.nortaro.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoldenLoveTest {

	@Before
	public void setUp() {
		Screens.allowSound();
	}

	/**
	 * The three arrays are parallel by index: for example, index 3 pairs btnRelationship with the
	 * relationship title and mistakes_must_avoid.txt.
	 */
	@Test
	public void eachTopicButtonOpensItsTitleAndFirstPage() throws Exception {
		int[] buttons = { R.id.btnAmI, R.id.btnSimpleGesture, R.id.btnSignOf, R.id.btnRelationship, R.id.btnBestLove,
				R.id.btnWomenWant };
		int[] titles = { R.string.am_i, R.string.simple_gesture, R.string.sign_of, R.string.relationship,
				R.string.best_love, R.string.women_want };
		String[] files = { "am_i_in_love.txt", "simple_say_iloveyou.txt", "sign_serious_relation.txt",
				"mistakes_must_avoid.txt", "best_love_advice.txt", "women_want_things.txt" };
		for (int i = 0; i < buttons.length; i++) {
			// Reopened each round because the click finishes the menu, as the next assertion
			// checks.
			Activity golden = Screens.open(GoldenLoveActivity.class);
			Activity detail = Screens.click(golden, buttons[i], DetailGoldenLoveActivity.class);
			assertTrue(golden.isFinishing());
			assertEquals(detail.getString(titles[i]), Screens.text(detail, R.id.txtGoldenLoveTitle));
			assertEquals(page(pages(detail, files[i]).get(0)), Screens.text(detail, R.id.txtMsg));
		}
	}

	/**
	 * Traces the wrap from page 0: Back goes to last, then last - 1. Two Nexts pass through last
	 * and wrap to 0, and a third Next reaches 1.
	 */
	@Test
	public void nextAndBackWrapAtBothEnds() throws Exception {
		Activity detail = topic("BestLoveAdvice");
		List<String> pages = pages(detail, "best_love_advice.txt");
		int last = pages.size() - 1;
		// More than two pages keeps last - 1, 0 and 1 distinct, so each step's expected page
		// differs from its neighbours.
		assertTrue(pages.size() > 2);
		detail.findViewById(R.id.btnBack).performClick();
		assertEquals(page(pages.get(last)), Screens.text(detail, R.id.txtMsg));
		detail.findViewById(R.id.btnBack).performClick();
		assertEquals(page(pages.get(last - 1)), Screens.text(detail, R.id.txtMsg));
		detail.findViewById(R.id.btnNext).performClick();
		detail.findViewById(R.id.btnNext).performClick();
		assertEquals(page(pages.get(0)), Screens.text(detail, R.id.txtMsg));
		detail.findViewById(R.id.btnNext).performClick();
		assertEquals(page(pages.get(1)), Screens.text(detail, R.id.txtMsg));
	}

	/**
	 * A turn needs more than 30 pixels across and under 30 vertically: (31, 29) turns the page,
	 * but exactly 30 across, or 30 vertical on a 200 pixel move, does not.
	 */
	@Test
	public void swipePagesAsNextAndBackPastThirtyPixels() throws Exception {
		Activity detail = topic("WomenWant");
		List<String> pages = pages(detail, "women_want_things.txt");
		swipe(detail, 31, 29);
		assertEquals("left swipe is Next", page(pages.get(1)), Screens.text(detail, R.id.txtMsg));
		swipe(detail, -31, -29);
		assertEquals("right swipe is Back", page(pages.get(0)), Screens.text(detail, R.id.txtMsg));
		// After the two turns above the page is back at 0, so each of these four moves would
		// change it if it counted.
		swipe(detail, 30, 0);
		swipe(detail, -30, 0);
		swipe(detail, 200, 30);
		swipe(detail, 200, -30);
		assertEquals("short or steep moves keep the page", page(pages.get(0)), Screens.text(detail, R.id.txtMsg));
	}

	/**
	 * The shared text is the raw line, markup included, then "\r\n", then its rendered form; the
	 * same string must also land on the clipboard.
	 */
	@Test
	public void shareSendsTheShownPage() throws Exception {
		Activity detail = topic("SignSeriousRelation");
		// Page 1 is the one shown after the single Next below.
		String raw = pages(detail, "sign_serious_relation.txt").get(1);
		detail.findViewById(R.id.btnNext).performClick();
		detail.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String sent = raw + "\r\n" + page(raw);
		assertEquals(sent, send.getStringExtra(Intent.EXTRA_TEXT));
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(sent, clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/**
	 * btnHome and the Back key on a topic both return to the golden love menu, and that menu's
	 * btnHome2 and Back key go home; each step finishes the screen it leaves.
	 */
	@Test
	public void homeAndBackKeyReturnToGoldenLoveAndFromThereHome() {
		Activity detail = topic("AmIInLove");
		detail.findViewById(R.id.btnHome).performClick();
		Screens.started(detail, GoldenLoveActivity.class);
		assertTrue(detail.isFinishing());
		detail = topic("AmIInLove");
		Screens.backKey(detail);
		Screens.started(detail, GoldenLoveActivity.class);
		assertTrue(detail.isFinishing());

		Activity golden = Screens.open(GoldenLoveActivity.class);
		Screens.click(golden, R.id.btnHome2, HomeScreenActivity.class);
		assertTrue(golden.isFinishing());
		golden = Screens.open(GoldenLoveActivity.class);
		Screens.backKey(golden);
		Screens.started(golden, HomeScreenActivity.class);
		assertTrue(golden.isFinishing());
	}

	/**
	 * Store links leave the menu open, unlike topic buttons, which finish it.
	 */
	@Test
	public void storeLinksOpenTheirListings() {
		int[] buttons = { R.id.btnFruitLink, R.id.btnLoveQuotes, R.id.btnArtText, R.id.btnLoveMessage, R.id.btnLoveTest };
		String[] apps = { "fruitlink", "lovequotesromance", "arttext", "lovemsg", "lovetest" };
		Activity golden = Screens.open(GoldenLoveActivity.class);
		for (int i = 0; i < buttons.length; i++) {
			golden.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(golden).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=com.example." + apps[i], intent.getDataString());
		}
		assertFalse(golden.isFinishing());
	}

	@Test
	public void rateOpensTheMarketElseTheWebAddressElseToasts() {
		// With activity checking on, starting an intent that nothing resolves fails, so with no
		// handler registered the click only toasts.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity help = Screens.open(SignatureActivity.class);
		View rate = help.findViewById(R.id.btnPleaseRate);
		rate.performClick();
		assertNull(shadowOf(help).getNextStartedActivity());
		assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());

		// The reset lets the final null check prove that neither later click toasted.
		ShadowToast.reset();
		handle("browser", "https");
		rate.performClick();
		// With only a https handler registered, the web address is the fallback that opens.
		assertEquals("https://play.google.com/store/apps/details?id=com.nortaro.lovetest",
				shadowOf(help).getNextStartedActivity().getDataString());
		handle("store", "market");
		rate.performClick();
		// Once a market handler exists, the market link opens first, and exactly one intent is
		// started per click.
		assertEquals("market://details?id=com.nortaro.lovetest", shadowOf(help).getNextStartedActivity().getDataString());
		assertNull(shadowOf(help).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpMoreAppsOpensTheDeveloperPage() {
		Activity help = Screens.open(SignatureActivity.class);
		help.findViewById(R.id.btnMoreApps).performClick();
		Intent intent = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://developer?id=ExampleDeveloper", intent.getDataString());
	}

	@Test
	public void helpHomeAndBackKeyReturnHome() {
		Activity help = Screens.open(SignatureActivity.class);
		Screens.click(help, R.id.btnListHome, HomeScreenActivity.class);
		assertTrue(help.isFinishing());
		help = Screens.open(SignatureActivity.class);
		Screens.backKey(help);
		Screens.started(help, HomeScreenActivity.class);
		assertTrue(help.isFinishing());
	}

	/**
	 * Opens the detail screen directly with the "GoldenLoveType" extra, bypassing the menu.
	 */
	private static Activity topic(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailGoldenLoveActivity.class);
		return Screens.open(DetailGoldenLoveActivity.class, intent.putExtra("GoldenLoveType", type));
	}

	private static List<String> pages(Activity a, String file) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(a.getAssets().open(file), "UTF-8"));
		List<String> lines = new ArrayList<String>();
		for (String line; (line = in.readLine()) != null;) {
			lines.add(line);
		}
		in.close();
		return lines;
	}

	/**
	 * Strips the HTML markup of a raw line to the plain text that a TextView would show.
	 */
	private static String page(String line) {
		return Html.fromHtml(line).toString();
	}

	/** A finger moving dx to the left and dy up, low on the page below its short text. */
	private static void swipe(Activity a, float dx, float dy) {
		// Events go to the decor view; the ACTION_DOWN lands at (250, 300), and the ACTION_UP
		// follows 100 ms later, shifted by dx and dy, e.g. swipe(31, 29) ends at (219, 271).
		View screen = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250 - dx, 300 - dy, 0));
	}

	/** Lets an app named name open VIEW intents of scheme. */
	private static void handle(String name, String scheme) {
		// Registers a fake activity with a VIEW filter in the DEFAULT category for scheme, so the
		// package manager resolves matching intents and startActivity succeeds under
		// checkActivities.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName c = new ComponentName("com.example." + name, "com.example." + name + ".Open");
		pm.addActivityIfNotPresent(c);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		pm.addIntentFilterForActivity(c, filter);
	}
}
