package com.nortaro.lovetest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nortaro.promo.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on Robolectric's phone: mvn test -Dtest=StartApp
 * The promotion stand-in runs first, the splash passes, and the screen it opens is saved to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// HttpServer cannot bind port 8089 if it is already taken, so start then throws an
		// IOException and the test fails before the app runs.
		System.setProperty("lovetest.service.url", PromoServer.start(8089).url);
		// Each media source reports 100 ms and no preparation delay, so MediaPlayer.create returns
		// a player instead of null.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Activity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		// Runs whatever the splash posted within one second; if none of it starts an activity,
		// next is null and the line after throws a NullPointerException.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(flash).getNextStartedActivity();
		// The screen class is taken from the intent rather than fixed, so the picture shows
		// whichever activity the splash chose.
		Class<? extends Activity> shown = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(shown, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		// createBitmap throws an IllegalArgumentException if the laid-out decor view has zero
		// width or height.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// FileOutputStream needs the target folder to exist, or it throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Showing " + screen.getClass().getSimpleName() + "; picture in target/start.png");
	}
}
