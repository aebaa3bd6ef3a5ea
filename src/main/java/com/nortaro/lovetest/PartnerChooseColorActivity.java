/*
 * Shows a colour spinner, and once a real colour is chosen, displays the matching line of
 * your_partner_sexualtype.txt in a result panel. onCreate reads that file into partnerTypes before
 * initViews wires the spinner, so the selection listener can index it. ColorAdapter builds every
 * spinner row from the parallel colorNames and colorValues arrays. Back navigation returns to
 * YourPartnerActivity, and home goes to HomeScreenActivity.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortaro.lovecalc.AppUtil;
import com.nortaro.lovecalc.InsideInterstitial;
import com.nortaro.lovecalc.SoundManager;
import com.nortaro.lovecalc.TextFileReader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PartnerChooseColorActivity extends Activity {

	private Activity activity;
	private ArrayList<String> partnerTypes;
	private LinearLayout resultPanel;
	private ScrollView resultScroll;
	private TextView resultText;
	private List<View> viewsToResize = null;
	/**
	 * Parallel to colorValues, with 13 entries each and index 0 as a blank placeholder. Its colour
	 * 0, like that of "No Color Preference", is fully transparent ARGB.
	 */
	private String[] colorNames = { "", "Red", "Yellow", "Pink", "Purple", "Black", "Green", "Orange", "Brown", "Grey", "Blue", "White", "No Color Preference" };
	private Integer[] colorValues = { 
			0, 
			Color.RED, 
			Color.YELLOW, 
			Color.parseColor("#ff69b4"), 
			Color.parseColor("#800080"), 
			Color.BLACK, 
			Color.GREEN, 
			Color.parseColor("#ffa500"), 
			Color.parseColor("#a52a2a"), 
			Color.parseColor("#808080"), 
			Color.BLUE, 
			Color.WHITE, 
			0 
		};

	private InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Mobile Core
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", 
				MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
		
		setContentView(R.layout.partner_choose_list_color);

		// Advertising
		AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();                
        adView.loadAd(adRequest);  
        
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    
		interstitialAd.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
		    	if(interstitialAd.isLoaded()) {
		    		interstitialAd.show();
		        } else {
		        	loadAd();
		        }
        	}
	    });
		
		activity = this;

		// Line n of the file describes the colour at spinner position n + 1, so the file needs at
		// least 12 lines.
		partnerTypes = TextFileReader.readLines("your_partner_sexualtype.txt", activity);
		initViews();
	}

	private void showInterstitial() {
		try {
			MobileCore.showInterstitial(this, null);

		} catch (Exception e) {
			System.out.print("MobileCore bug: " + e.getMessage());
		}
	}
	
	private void initViews() {
		resultScroll = (ScrollView) findViewById(R.id.scrollResult);
		viewsToResize = new ArrayList<View>();
		resultText = (TextView) findViewById(R.id.txtResult);
		AppUtil.applyBlackJackFont(resultText, activity);
		resultPanel = (LinearLayout) findViewById(R.id.pnlResult);
		resultPanel.setVisibility(View.GONE);

		Spinner spinner = (Spinner) findViewById(R.id.spinnerColor);
		spinner.setAdapter(new ColorAdapter(activity, R.layout.row_color, colorNames,	colorValues));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View selected, int position, long id) {
				// Position 0 is the blank placeholder, so choosing it hides the panel instead of
				// reading a line.
				if(position == 0) {
					resultPanel.setVisibility(View.GONE);
				} else {
					resultPanel.setVisibility(View.VISIBLE);
					resultScroll.scrollTo(0, 0);
					resultText.setText(partnerTypes.get(position - 1));
	
					AppUtil.animateWaveScale(activity, resultText);
					
					Random rand = new Random();
					
					// Same odds as in the other calculator screen: 1/2 for a Google interstitial
					// load, 1/30 for the in-app interstitial, and 7/300 for MobileCore.
					if(rand.nextInt(2) == 0) {			 
						loadAd();
						
			        } else if(rand.nextInt(15) == 2) {	
				        InsideInterstitial insideInterstitial = new InsideInterstitial(activity);
				        insideInterstitial.showInterstitial();
			        } else if(rand.nextInt(20) == 2) {			 
				        showInterstitial();
			        }							
				}				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}			
		});
		
		ViewGroup.LayoutParams params = spinner.getLayoutParams();
		int w = params.width;
		// Only the height is scaled: a 60 px height with longSide 1280 and density 2 gives 60 ×
		// 1280 / 1024 = 75, then 75 / 2 → 37.
		int h = (int) (params.height * AppUtil.longSide / 1024 / AppUtil.density);
		spinner.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		
		Button homeButton = (Button) findViewById(R.id.btnHome);
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(activity, HomeScreenActivity.class);
				startActivity(intent);
				finish();
			}
		});
		viewsToResize.add(homeButton);

		// Returns to YourPartnerActivity and finishes this screen, the same as the hardware back
		// key in onKeyDown.
		Button backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(activity, YourPartnerActivity.class);
				startActivity(intent);
				finish();
			}
		});
		viewsToResize.add(backButton);	
		
		ImageView imgTitle = (ImageView) findViewById(R.id.imgTitleChooseFullDatetime);
		viewsToResize.add(imgTitle);	
		
		// Runs after the home button, back button and title image are all in the list, so all
		// three are scaled together.
		AppUtil.resizeViews(viewsToResize, activity);
		AppUtil.animateZoom(activity, imgTitle);	
		
		SoundManager.playBackground(activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, YourPartnerActivity.class);
			startActivity(intent);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
		
	@Override
	public void onResume() {
		super.onResume();
		SoundManager.playBackground(this);
	}
		
	@Override
	public void onPause() {
		super.onPause();
		SoundManager.stopBackground();
	}
	
	private void loadAd() {
		
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);		
	}
	
	// Adapter to show custom icon and name in the drop down
	public class ColorAdapter extends ArrayAdapter<String> {
	
		/**
		 * The icons argument is not kept; rows read their colours from the outer colorValues array
		 * by position.
		 */
		public ColorAdapter(Context context, int textViewResourceId, String[] list, Integer[] icons) {
			super(context, textViewResourceId, list);
		}
	
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return createRow(position, convertView, parent);
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createRow(position, convertView, parent);
		}
	
		/**
		 * Serves both the closed spinner and its drop-down list. It inflates a fresh row on every
		 * call without reusing convertView and colours its icon from the same position in
		 * colorValues.
		 */
		public View createRow(int position, View convertView, ViewGroup parent) {
							
			View row = getLayoutInflater().inflate(R.layout.row_color, parent, false);
	
			TextView lblName = (TextView) row.findViewById(R.id.colorList);
			lblName.setText(colorNames[position]);
			
			TextView lblIcon = (TextView) row.findViewById(R.id.icon);
			applyIconSize(lblIcon);
			lblIcon.setBackgroundColor(colorValues[position]);
				
			return row;
		}
	
		/**
		 * The width scales by shortSide / 600 and the height by longSide / 1024, each then divided
		 * by density, the same height rule the spinner itself uses.
		 */
		private void applyIconSize(TextView lbl) {
						
			ViewGroup.LayoutParams params = lbl.getLayoutParams();
			int w = (int) (params.width * AppUtil.shortSide / 600 / AppUtil.density);
			int h = (int) (params.height * AppUtil.longSide / 1024 / AppUtil.density);
			lbl.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		}	
	}
}
