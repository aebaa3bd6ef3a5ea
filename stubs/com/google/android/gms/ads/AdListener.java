// Stand-in for the Google Mobile Ads SDK: ad events; never called, as no ad loads.
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}
}
