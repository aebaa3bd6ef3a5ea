package com.nortaro.lovecalc;

import android.app.Activity;

public class AppInitializer {

	/**
	 * Sets up the process-wide screen metrics that the screens resize their views by.
	 */
	public static void initialize(Activity activity) {
		// Run this before any screen resizes its views, since every screen reads these shared
		// metrics.
		AppUtil.initScreenMetrics(activity);
	}

	/**
	 * Yes in an exit dialog: ends the app by finishing the screen it was shown on.
	 */
	public static void onExitConfirmed(Activity activity) {
		activity.finish();
	}
}
