/*
 * Tests the cross-promotion cache, the two exit dialogs, the inside interstitial, the SOAP client
 * and the music setting. By default the service address points at a dead port, so the app falls
 * back to built-in pictures. Tests that need data start PromoServer on a free port and point
 * lovetest.service.url at it, and tearDown stops the server and puts the dead address back. The
 * app picks the exit dialog kind at random, so exitUntil presses Exit until the wanted layout
 * appears. SoundManager keeps static state, which freshProcess and soundField reach through
 * reflection.
 */
package com.nortaro.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nortaro.lovecalc.ExitInterstitial;
import com.nortaro.lovecalc.FileUtils;
import com.nortaro.lovecalc.InsideInterstitial;
import com.nortaro.lovecalc.SoundManager;
import com.nortaro.lovecalc.WebServiceClient;
import com.nortaro.promo.PromoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Cross-promotion against the stand-in server (stubs/com/nortaro/promo), the exit flow and the music button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest {

	// surefire points the app at a dead port
	private final String deadUrl = System.getProperty("lovetest.service.url");
	/**
	 * Null unless a test started a server; tearDown stops it only when it is set.
	 */
	private PromoServer server;

	@Before
	public void setUp() {
		Screens.allowSound();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
		// Restoring the dead address keeps a later test from reaching the port of this test's
		// stopped server.
		System.setProperty("lovetest.service.url", deadUrl);
	}

	@Test
	public void openingHomeWarmsTheCacheFromTheService() throws Exception {
		HomeScreenActivity home = warmHome();
		// Both cached values are joined with "@__@" as alternating image address and listing id: 8
		// parts are 4 apps and 16 parts are 8 apps, so 12 images in all must be cached.
		SharedPreferences prefs = home.getSharedPreferences("PrApps_LoveTest", 0);
		String[] apps = prefs.getString("PrAppsData_LoveTest", "").split("@__@");
		String[] inside = prefs.getString("PrInterstitial_LoveTest", "").split("@__@");
		assertEquals(8, apps.length);
		assertEquals(16, inside.length);
		assertEquals(image(1), apps[0]);
		assertEquals("id=com.example.promo1", apps[1]);
		for (int n = 1; n <= 12; n++)
			assertTrue("image " + n + " cached", FileUtils.decodeBitmap(cached(home, image(n))) != null);
	}

	@Test
	public void largeCachedPicturesAreDecodedAtAQuarter() throws Exception {
		// A 400 by 300 PNG must decode as 100 by 75, a quarter on each side.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Bitmap b = FileUtils.decodeBitmap(f);
		assertEquals(100, b.getWidth());
		assertEquals(75, b.getHeight());
	}

	@Test
	public void exitDialogShowsFourPromotedPicturesAndATapOpensTheListing() throws Exception {
		HomeScreenActivity home = warmHome();
		// The exit dialog kind is chosen at random, so Exit is pressed until the four-slot layout
		// appears.
		Dialog dialog = exitUntil(home, R.id.btnGame1);
		int[] games = { R.id.btnGame1, R.id.btnGame2, R.id.btnGame3, R.id.btnGame4 };
		// The centre pixel of slot i is compared with image i + 1 fetched from the server, so the
		// slots follow the cached list order.
		for (int i = 0; i < 4; i++)
			assertEquals(colour(i + 1), centre(((ImageView) dialog.findViewById(games[i])).getDrawable()));
		dialog.findViewById(R.id.btnGame3).performClick();
		// Tapping the third slot opens the market listing for promo3, closes the dialog and
		// finishes Home.
		assertEquals("market://details?id=com.example.promo3", shadowOf(home).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void exitInterstitialShowsOnePromotedApp() throws Exception {
		HomeScreenActivity home = warmHome();
		assertPromoted(home, exitUntil(home, R.id.imgPrGame));
	}

	@Test
	public void exitButtonAndBackKeyAskFirstNoStaysYesEnds() {
		HomeScreenActivity home = Screens.open(HomeScreenActivity.class);
		Set<Boolean> kinds = new HashSet<Boolean>();
		// Alternates the Exit button and the back key, for at most 60 tries, until both layouts
		// have been seen: one with btnGame1 and one without it.
		for (int i = 0; i < 60 && kinds.size() < 2; i++) {
			Dialog dialog = exit(home, i % 2 == 0);
			kinds.add(dialog.findViewById(R.id.btnGame1) != null);
			dialog.findViewById(R.id.btnNo).performClick();
			assertFalse(dialog.isShowing());
			assertFalse(home.isFinishing());
		}
		assertEquals("both exit dialogs seen", 2, kinds.size());
		// Yes finishes Home in either layout; a new Home is opened for the second check because
		// the first one is finishing.
		exitUntil(home, R.id.btnGame1).findViewById(R.id.btnYes).performClick();
		assertTrue(home.isFinishing());
		home = Screens.open(HomeScreenActivity.class);
		exitUntil(home, R.id.imgPrGame).findViewById(R.id.btnYes).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void insideInterstitialShowsAPromotedPictureAndClose() throws Exception {
		HomeScreenActivity home = warmHome();
		new InsideInterstitial(home).showInterstitial();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertPromoted(home, dialog);
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dialogsFallBackToBuiltInPicturesWhenTheServiceIsDown() throws Exception {
		HomeScreenActivity home = Screens.open(HomeScreenActivity.class);
		// No server is running here; waiting lets the warmers fail before the dialogs read the
		// cache.
		waitForWarmers();
		// With no cached app list, the panel of more apps is hidden.
		assertEquals(View.GONE, exitUntil(home, R.id.btnGame1).findViewById(R.id.pnlMoreApps).getVisibility());
		new ExitInterstitial(home).showExitInterstitial();
		assertBuiltIn(home, ShadowDialog.getLatestDialog());
		// a list stored earlier whose images cannot be loaded now
		String list = "";
		// Builds eight image and id pairs whose image addresses are on the dead port, for example
		// ".../img/5.png@__@id=com.example.promo5".
		for (int n = 5; n <= 12; n++)
			list += (n == 5 ? "" : "@__@") + deadUrl.replace("Service1.asmx", "img/" + n + ".png@__@id=com.example.promo" + n);
		home.getSharedPreferences("PrApps_LoveTest", 0).edit().putString("PrInterstitial_LoveTest", list).commit();
		new InsideInterstitial(home).showInterstitial();
		assertBuiltIn(home, ShadowDialog.getLatestDialog());
	}

	@Test
	public void musicButtonSwitchesTheMusicAndItsPicture() throws Exception {
		// Resets SoundManager first, so starting the app reads the stored setting, which is on
		// when absent.
		freshProcess();
		HomeScreenActivity home = Screens.startApp();
		assertMusic(home, true);
		home.findViewById(R.id.btnMusic).performClick();
		assertMusic(home, false);
		home.findViewById(R.id.btnMusic).performClick();
		assertMusic(home, true);
	}

	@Test
	public void soapCallThroughTheReplacementLibrary() throws Exception {
		// Id "14" returns the 8-part app list and "1000" the 16-part one, matching the two cache
		// values; "7" returns an error text, and the dead address returns text naming
		// ConnectException.
		server = PromoServer.start(0);
		System.setProperty("lovetest.service.url", server.url);
		assertEquals(8, call("14").split("@__@").length);
		assertEquals(16, call("1000").split("@__@").length);
		assertTrue(call("7").contains("Unknown dataParam"));
		System.setProperty("lovetest.service.url", deadUrl);
		assertTrue(call("14").contains("ConnectException"));
	}

	@Test
	public void soundSettingSurvivesARestartAndSilencesClicks() throws Exception {
		freshProcess();
		// Turning music off must be stored: after another reset it stays off, and a menu click
		// must leave effectPlayer unset.
		Screens.startApp().findViewById(R.id.btnMusic).performClick();
		freshProcess();
		HomeScreenActivity home = Screens.startApp();
		assertMusic(home, false);
		home.findViewById(R.id.btnLoveCalculator).performClick();
		assertNull(soundField("effectPlayer"));
	}

	/** Starts the stand-in, opens Home and waits until the cache warmer Home started is done. */
	private HomeScreenActivity warmHome() throws Exception {
		server = PromoServer.start(0);
		System.setProperty("lovetest.service.url", server.url);
		HomeScreenActivity home = Screens.open(HomeScreenActivity.class);
		waitForWarmers();
		return home;
	}

	/** Bounded wait for the background cache warmers (ExitPrompt.CacheWarmer). */
	private static void waitForWarmers() throws InterruptedException {
		// Joins every live thread whose class name ends in "$CacheWarmer", waiting at most 10
		// seconds each; a thread that has already ended returns at once.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().endsWith("$CacheWarmer"))
				t.join(10000);
	}

	private String image(int n) {
		// Image n is served beside the service path, found by replacing "Service1.asmx" with
		// "img/n.png".
		return server.url.replace("Service1.asmx", "img/" + n + ".png");
	}

	/** The cache file of an image address (AppUtil.loadCachedBitmap's naming). */
	private static File cached(Activity a, String url) {
		// The file name is the address's hashCode in decimal with its minus sign dropped, so a
		// hash of -123 gives "123".
		return new File(a.getCacheDir(), String.valueOf(url.hashCode()).replace("-", ""));
	}

	/** The colour of the stand-in's image n. */
	private int colour(int n) throws Exception {
		return centre(new BitmapDrawable(null, BitmapFactory.decodeStream(new URL(image(n)).openStream())));
	}

	private static int centre(Drawable d) {
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// The centre pixel serves as a fingerprint for telling pictures apart.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Presses the Exit button or the Back key and returns the dialog it shows. */
	private static Dialog exit(Activity home, boolean button) {
		if (button)
			home.findViewById(R.id.btnExit).performClick();
		else
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Presses Exit until it shows the dialog holding view id (random), closing the others with No. */
	private static Dialog exitUntil(Activity home, int id) {
		for (int i = 0; i < 60; i++) {
			Dialog dialog = exit(home, true);
			if (dialog.findViewById(id) != null)
				return dialog;
			dialog.findViewById(R.id.btnNo).performClick();
		}
		// Reached after 60 presses that never showed the wanted layout.
		throw new AssertionError("Exit never showed that dialog");
	}

	/** The dialog's picture is one of the eight promoted apps and a tap opens that app's listing. */
	private void assertPromoted(Activity a, Dialog dialog) throws Exception {
		ImageView picture = dialog.findViewById(R.id.imgPrGame);
		picture.performClick();
		String listing = shadowOf(a).getNextStartedActivity().getDataString();
		// Removing the prefix leaves n; the inside list covers images 5 to 12, the eight apps
		// after the four exit slots.
		int n = Integer.parseInt(listing.replace("market://details?id=com.example.promo", ""));
		assertTrue(listing, n >= 5 && n <= 12);
		assertEquals(colour(n), centre(picture.getDrawable()));
	}

	/** The dialog shows a built-in picture and a tap opens that app's listing. */
	private static void assertBuiltIn(Activity a, Dialog dialog) {
		ImageView picture = dialog.findViewById(R.id.imgPrGame);
		picture.performClick();
		String listing = shadowOf(a).getNextStartedActivity().getDataString();
		assertTrue(listing, listing.matches("market://details\\?id=com\\.example\\.(cookieblast|jellypop)"));
		int shown = listing.endsWith("cookieblast") ? R.drawable.pr_cookie_blast : R.drawable.pr_jelly_pop;
		// Built-in pictures are compared through the view's background, not its drawable.
		assertEquals(centre(a.getDrawable(shown)), centre(picture.getBackground()));
	}

	/** Picture, music and stored setting all say on, or all off. */
	private static void assertMusic(Activity home, boolean on) throws Exception {
		Drawable picture = home.findViewById(R.id.btnMusic).getBackground();
		assertEquals(centre(home.getDrawable(on ? R.drawable.sound_on : R.drawable.sound_off)), centre(picture));
		MediaPlayer music = (MediaPlayer) soundField("backgroundPlayer");
		// Music counts as on only if the player exists and is in the STARTED state.
		assertEquals(on, music != null && shadowOf(music).getState() == ShadowMediaPlayer.State.STARTED);
		// The stored setting defaults to true when absent, matching the default of music on.
		assertEquals(on, home.getSharedPreferences("Signature", 0).getBoolean("IsSound", true));
	}

	/** As after a restart: SoundManager reads the stored setting again on the next start. */
	private static void freshProcess() throws Exception {
		for (String name : new String[] { "initialized", "backgroundPlayer", "effectPlayer" }) {
			Field f = SoundManager.class.getDeclaredField(name);
			f.setAccessible(true);
			// initialized is reset to false and both players to null, so the next start builds
			// SoundManager again from the stored setting.
			f.set(null, name.equals("initialized") ? false : null);
		}
		SoundManager.soundOn = true;
	}

	private static Object soundField(String name) throws Exception {
		Field f = SoundManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static String call(String id) {
		// Calls GetInternalPr with id as its parameter, using the given SOAP action.
		return new WebServiceClient().invokeService(id, "GetInternalPr", "http://tempuri.org/GetInternalPr");
	}
}
