/*
 * Shows a closing screen with a banner ad and three buttons: rate the app, open the developer's
 * page, and go home. rateApp first tries the store app link and falls back to the web store page.
 * It uses tryStartActivity to learn whether anything handled each attempt. The Home button and the
 * back key both start HomeScreenActivity and finish this screen.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nortaro.lovecalc.AppUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.List;

public class SignatureActivity extends Activity {

	private Activity activity;
	private List<View> views;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", 
                MobileCore.LOG_TYPE.PRODUCTION,
                MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);//add your apk key here        
		setContentView(R.layout.signature);
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		activity = this;
		
		views = new ArrayList<View>();
		
		Button btnRate = (Button)findViewById(R.id.btnPleaseRate);
        btnRate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
                rateApp();
            }
        });
        views.add(btnRate);
        
		Button btnMoreApps = (Button)findViewById(R.id.btnMoreApps);
		btnMoreApps.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AppUtil.openDeveloperPage(activity);
            }
        });
		views.add(btnMoreApps);
		
		Button btnListHome = (Button)findViewById(R.id.btnListHome);
		btnListHome.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	Intent explicityIntent = new Intent(activity, HomeScreenActivity.class);
    			startActivity(explicityIntent);
    			finish();
            }
        });
		views.add(btnListHome);	
        
		ImageView imgTitle = (ImageView)findViewById(R.id.imgTitleHome);
		views.add(imgTitle);
		
        // The buttons and the title image are resized together once all of them are collected.
        AppUtil.resizeViews(views, this.activity);
	}
	/**
	 * Returns false only when no installed activity can handle the intent; other exceptions from
	 * startActivity are not caught here.
	 */
	private boolean tryStartActivity(Intent aIntent)
	{
	    boolean ret = true;
	    try
	    {
	        startActivity(aIntent);
	    }
	    catch (ActivityNotFoundException e)
	    {
	        ret = false;
	    }
	    return ret;
	}

	/**
	 * First tries the market: scheme, which an installed store app handles. If nothing answers,
	 * the same intent is reused with an https store page that a browser can open. Only when both
	 * attempts fail does a toast tell the user.
	 */
	public void rateApp()
	{
	    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
	    rateIntent.setData(Uri.parse("market://details?id=com.nortaro.lovetest"));
	    boolean marketFound = tryStartActivity(rateIntent);
	    
	    if (!marketFound)
	    {
	        // Try other market url
	        rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.nortaro.lovetest"));
	        marketFound = tryStartActivity(rateIntent);

	        if (!marketFound)
	        {
	            // Show error to user that market is not started
	            Toast.makeText(this, "Could not open Android market, please install the market app.", 
	                Toast.LENGTH_SHORT).show();
	        }
	    }
	}
    /**
     * The back key is consumed (returns true) and sends the user to HomeScreenActivity, finishing
     * this screen; other keys get the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent explicityIntent = new Intent(this, HomeScreenActivity.class);
			startActivity(explicityIntent);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

    /**
     * These lifecycle hooks only call super; unlike the other screens, this one starts and stops
     * no background music.
     */
    @Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onPause(){
		super.onPause();        
	}
}
