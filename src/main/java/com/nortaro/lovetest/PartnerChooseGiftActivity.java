/*
 * Shows a gift suggestion for the partner: a spinner of gift names with icons picks a line from a
 * text file, which appears in a scrollable, animated result panel. Selecting the empty first entry
 * hides the panel; any other entry shows that gift's description and then makes the same random ad
 * draw as the date screen. Home, back and the hardware back key start another screen and finish
 * this one, and background music runs between onResume and onPause.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class PartnerChooseGiftActivity extends Activity {
	
	private List<View> viewsList = null;	
	private TextView resultText;
	private LinearLayout resultPanel;
	
	private Activity activity;	
	private ScrollView resultScroll;	
	private InterstitialAd interstitialAd;
	
	private ArrayList<String> giftDescriptions;

	/**
	 * Matches giftIcons by position; entry 0 is an empty placeholder, so description lines sit one
	 * below their spinner positions.
	 */
	String giftNames[] = {"", "Candy", "Flowers", "A sweet poem", "Dinner/Dancing", "Waffle iron"};
	Integer[] giftIcons = {R.drawable.gift_empty, R.drawable.candy, R.drawable.flower, R.drawable.poem, R.drawable.dancing, R.drawable.waffle_iron};

	
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);		
		
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
		
		setContentView(R.layout.partner_choose_list_gift);
		
		 //ads
		 AdView adView = (AdView)this.findViewById(R.id.adView);	        
		 AdRequest adRequest = new AdRequest.Builder().build();
		 adView.loadAd(adRequest);
		 
		//interstital ad		        	
		interstitialAd = new InterstitialAd(this);	  
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()){
					interstitialAd.show();
				}
				else{
					loadAd();
				}
			}
		});

		
		activity = this;
		
		//get text from file
		giftDescriptions = TextFileReader.readLines("your_partner_giftchoice.txt", activity);

		initViews();
	}
	
	/**
	 * Any exception from MobileCore is caught and printed, so a failed ad leaves the shown
	 * description in place.
	 */
	private void showInterstitial() {
	    try {
	    	MobileCore.showInterstitial(this, null);
	    }
	    catch (Exception e){
	    	System.out.print("MobileCore bug: " + e.getMessage());
    	}
	}


	private void initViews() {			
		
		resultScroll = (ScrollView)findViewById(R.id.scrollResult);
		
		viewsList = new ArrayList<View>();
			
		//result text view
		resultText = (TextView)findViewById(R.id.txtResult);
		AppUtil.applyBlackJackFont(resultText, activity);
		
		//result panel
		resultPanel = (LinearLayout)findViewById(R.id.pnlResult);
		resultPanel.setVisibility(View.GONE);
		
		//spinner
		final Spinner dropdown = (Spinner)findViewById(R.id.spinnerGift);
		// Rows are built by GiftAdapter.buildRow, which reads giftNames and giftIcons from this
		// activity by position.
		dropdown.setAdapter(new GiftAdapter(activity, R.layout.row_gift, giftNames, giftIcons));
		
		dropdown.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {	
				
				// A Spinner reports its initial selection, position 0, after layout, so the panel
				// stays hidden until a real gift is chosen.
				if (position == 0){
					resultPanel.setVisibility(View.GONE);
				}
				else{
					resultPanel.setVisibility(View.VISIBLE);
					resultScroll.scrollTo(0, 0);	    			
					// Shifted by the placeholder: position 3, A sweet poem, shows line index 2.
					resultText.setText(giftDescriptions.get(position - 1));				
					AppUtil.animateWaveScale(activity, resultText);
					
					//random code for ads		
					Random r = new Random();
					int randomValue = r.nextInt(2);
					if (randomValue == 0){
						loadAd();
					}
					else{
						randomValue = r.nextInt(15);
						if (randomValue == 2){
							//show inside
							new InsideInterstitial(activity).showInterstitial();
						}
						else{
							randomValue = r.nextInt(20);
							if (randomValue == 2){
								showInterstitial();
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}			
		});		
		
		//resize it manually
		ViewGroup.LayoutParams params = dropdown.getLayoutParams();
		int width = params.width;
		int height = (int)(params.height * AppUtil.longSide / 1024 / AppUtil.density);
		dropdown.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		 
		
		//home button
		Button btnHome = (Button)findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, HomeScreenActivity.class);
				startActivity(intent);
				finish();				
			}
		});
		viewsList.add(btnHome);
		
		//back button
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(activity, YourPartnerActivity.class);
				startActivity(intent);
				finish();					
			}
		});
		viewsList.add(btnBack);
		
		//title
		ImageView imgTitleChooseFullDatetime = (ImageView)findViewById(R.id.imgTitleChooseFullDatetime);
		viewsList.add(imgTitleChooseFullDatetime);		
			
		AppUtil.resizeViews(viewsList, activity);		
		
		AppUtil.animateZoom(activity, imgTitleChooseFullDatetime);
		
		SoundManager.playBackground(activity);
	}
	
	
	/**
	 * The listener set in onCreate shows the interstitial once this request finishes loading.
	 */
	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();	 
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {	   
	    	 // The hardware back key leads to the same screen as the back button and also finishes
	    	 // this one.
	    	 Intent intent = new Intent(this, YourPartnerActivity.class);
		     startActivity(intent);         
		     finish();
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Music restarts on every resume and stops on every pause below, so it never plays while
		// this screen is hidden.
		SoundManager.playBackground(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		SoundManager.stopBackground();
	}
    
    
    /**
     * Both the closed spinner and its drop-down list get rows from buildRow, so each row shows a
     * gift name with its icon.
     */
    public class GiftAdapter extends ArrayAdapter<String> {

		public GiftAdapter(Context context, int textViewResourceId, String[] objects, Integer[] icons) {
			super(context, textViewResourceId, objects);	    	    
		}

	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        return buildRow(position, convertView, parent);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        return buildRow(position, convertView, parent);
	    }
	    
	    /**
	     * Inflates a fresh row on every call instead of reusing convertView, so the icon is scaled
	     * from the layout's original size each time and never scaled twice.
	     */
	    public View buildRow(int pos, View convertView, ViewGroup parent) { 	       
	        View row = getLayoutInflater().inflate(R.layout.row_gift, parent, false);	        	       
	        TextView txtName = (TextView) row.findViewById(R.id.giftName);	        
	        txtName.setText(giftNames[pos]);
	        
	        ImageView icon = (ImageView) row.findViewById(R.id.icon);	 
	        scaleIcon(icon);
	        icon.setBackgroundResource(giftIcons[pos]);
	        
	        return row;
	    }
	    
	    private void scaleIcon(ImageView icon){    	   	      
		    ViewGroup.LayoutParams params = icon.getLayoutParams();
			// Width scales by shortSide/600 and height by longSide/1024, both divided by density;
			// e.g. a 64 px width with shortSide 1080 and density 3 gives 64 × 1080 / 600 / 3 = 38.
			int width = (int)(params.width * AppUtil.shortSide / 600 / AppUtil.density);
			int height = (int)(params.height * AppUtil.longSide / 1024  / AppUtil.density);
			
			// The params are replaced rather than edited, so any margins or weight from the row
			// layout are dropped.
			icon.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	    }
    }
  
    
}
