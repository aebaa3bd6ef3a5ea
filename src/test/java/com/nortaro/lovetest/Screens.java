package com.nortaro.lovetest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Test helpers: sounds that play on Robolectric's phone, and screens followed by their intents.
 */
public class Screens {

	/**
	 * Gives the host media info, so MediaPlayer.create returns a player. Call in @Before. Sounds last
	 * an hour: short looping players pile up completion events as the clock runs.
	 */
	public static void allowSound() {
		// The provider ignores the data source, so every sound gets the same info: 3,600,000 ms of
		// length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
	}

	/** Starts the app as a user does: the splash sets it up, copies the database and opens Home. */
	public static HomeScreenActivity startApp() {
		Activity flash = open(FlashActivity.class);
		// This moves the paused main looper one second ahead, so tasks the splash posts with a
		// delay run; started then fails if Home was not started by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Home is built from the splash's own intent, so any extras it carries reach Home.
		return open(HomeScreenActivity.class, started(flash, HomeScreenActivity.class));
	}

	public static <T extends Activity> T open(Class<T> screen) {
		// setup() runs create, start and resume and makes the screen visible, so its views can be
		// found and clicked.
		return Robolectric.buildActivity(screen).setup().get();
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The intent from's last action started, checked to target screen. */
	public static Intent started(Activity from, Class<? extends Activity> screen) {
		// Runs what the last action posted to the main looper before the started intent is looked
		// for.
		shadowOf(Looper.getMainLooper()).idle();
		// This takes the intent off the queue, so a later call sees the next one. If nothing was
		// started, the next line throws NullPointerException instead of failing the assert.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Clicks the view with id on from and opens the screen it starts, which must be screen. */
	public static <T extends Activity> T click(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return open(screen, started(from, screen));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void backKey(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Clicks button, picks the date in the date picker dialog it opens and sets it. */
	public static void pickDate(Activity s, int button, int year, int month, int day) {
		s.findViewById(button).performClick();
		// This is the dialog the click just opened; the cast throws if it is another kind.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as in DatePicker: 0 is January and 11 is December.
		dialog.getDatePicker().updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets what the date listener posts run before the caller checks the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
