/*
 * Shows a partner reading computed from a birth date. The mode string from the launching intent
 * chooses three things: the title image, which lines file is loaded (if any), and which lookup
 * showResult runs. The date comes from the saved birthdays, or defaults to sixteen years before
 * today. A date picker can change it; a new pick is saved and its reading shown at once, and the
 * Calculate button shows the reading for the current date. Each reading reveals the hidden result
 * panel and share button, then makes a random draw that may load or show an interstitial ad. Home,
 * back and the hardware back key start another screen and finish this one, and background music
 * runs between onResume and onPause.
 */
package com.nortaro.lovetest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.lovecalc.AppUtil;
import com.nortaro.lovecalc.InsideInterstitial;
import com.nortaro.lovecalc.PartnerEntry;
import com.nortaro.lovecalc.PartnerData;
import com.nortaro.lovecalc.SoundManager;
import com.nortaro.lovecalc.TextFileReader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class PartnerChooseDateTimeActivity extends Activity {
	
	/**
	 * Collects the views that initViews hands to AppUtil.resizeViews in a single call; the result
	 * text and result panel are not in it.
	 */
	private List<View> viewsList = null;
	private TextView resultText;
	private LinearLayout resultPanel;
	
	private Activity activity;
	/**
	 * The date every reading is computed from; the date picker listener changes this object in
	 * place rather than replacing it.
	 */
	private Calendar birthDate;
	private Button dateButton;	
	/**
	 * Compared against fixed strings in onCreate, initViews and showResult, so a new mode needs a
	 * branch in each of the three.
	 */
	private String partnerMode;
	/**
	 * Filled only in the birth number and birth flower modes; the other modes take their
	 * descriptions from PartnerData lookups instead.
	 */
	private ArrayList<String> resultList;
	private ImageView birthdayImage;
	private ScrollView resultScroll;
	private Button calculateButton;
	private Button shareButton;
	private InterstitialAd interstitialAd;
	
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);	
		
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
		
		setContentView(R.layout.partner_choose_full_datetime);   
		

		 //ads
		 AdView adView = (AdView)this.findViewById(R.id.adView);	        
		 AdRequest adRequest = new AdRequest.Builder().build();
		 adView.loadAd(adRequest);
		 
		//interstital ad		        	
		interstitialAd = new InterstitialAd(this);	  
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		// Shows the interstitial as soon as a load finishes, so calling loadAd is all showResult
		// needs to put this ad on screen.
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

		
		
	 		
		// Kept so the anonymous listeners below can pass the activity as a Context.
		activity = this;
		
		Intent intent = getIntent();
		partnerMode = intent.getStringExtra("YOUR_PARTNER_MODE");		
		
		//get saved birthdays
		List<Calendar> birthdays;
		birthdays = AppUtil.loadBirthdays(activity);		
		// With nothing saved, the picker starts on today's month and day, sixteen years back.
		if (birthdays == null) {
			birthDate = Calendar.getInstance();
			birthDate.set(Calendar.YEAR, birthDate.get(Calendar.YEAR) - 16);
		}
		else{
			// onDateSet saves null in the first slot and this screen's date in the second, so a
			// two-entry list holds the partner date at index 1; any other list falls back to its
			// first entry.
			if (birthdays.size() == 2){
				birthDate = birthdays.get(1);				
			}
			else{
				birthDate = birthdays.get(0);
			}
		}
		
		
		
		// Only these two modes read a lines file; for the remaining modes resultList stays null.
		if (partnerMode.equals("YOUR_PARTNER_BIRTH_NUMBER")){
			resultList = TextFileReader.readLines("your_partner_birthnumber.txt", activity);
		}
		else if (partnerMode.equals("YOUR_PARTNER_BIRTH_FLOWER")){
			resultList = TextFileReader.readLines("your_partner_birthflower.txt", activity);
		}
		
		initViews();
	}
	
	/**
	 * Any exception from MobileCore is caught and printed to standard output, so a failed ad never
	 * interrupts the reading on screen.
	 */
	private void showInterstitial() {
	    try {
	    	MobileCore.showInterstitial(this, null);
	    }
	    catch (Exception e){
	    	System.out.print("MobileCore bug: " + e.getMessage());
    	}
	}


	/**
	 * Wires the buttons, writes birthDate into the date button and hides the result panel and
	 * share button until showResult runs. It reads birthDate and partnerMode, so onCreate calls it
	 * only after both are set.
	 */
	private void initViews() {			
		
		resultScroll = (ScrollView)findViewById(R.id.scrollResult);
		
		viewsList = new ArrayList<View>();
		
		//result text view
		resultText = (TextView)findViewById(R.id.txtResult);
		AppUtil.applyBlackJackFont(resultText, activity);
		
		//home button
		Button btnHome = (Button)findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, HomeScreenActivity.class);
				startActivity(intent);
				// Finishing right after the start keeps this screen off the back stack, so leaving
				// never returns here.
				finish();				
			}
		});
		viewsList.add(btnHome);
		
		//back button
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Back starts YourPartnerActivity explicitly instead of popping to the previous
				// stack entry, the same as the hardware back key in onKeyDown.
				Intent intent = new Intent(activity, YourPartnerActivity.class);
				startActivity(intent);
				finish();					
			}
		});
		viewsList.add(btnBack);
		
		//calculate button
		calculateButton = (Button)findViewById(R.id.btnCalculate);
		calculateButton.setOnClickListener(new  OnClickListener() {			
			@Override
			public void onClick(View v) {
				SoundManager.playEffect(activity,  R.raw.result);
				showResult();					
			}
		});
		viewsList.add(calculateButton);
		
		//choose date button
		dateButton = (Button)findViewById(R.id.buttonChooseDate);
		// Shows the current birthDate before any pick; onDateSet rewrites this text after each
		// change.
		dateButton.setText(AppUtil.formatDate(birthDate));
		dateButton.setOnClickListener(dateClickListener);
		
		//title
		ImageView imgTitleChooseFullDatetime = (ImageView)findViewById(R.id.imgTitleChooseFullDatetime);
		viewsList.add(imgTitleChooseFullDatetime);
		
		viewsList.add(dateButton);
		
		//birthday image
		birthdayImage = (ImageView)findViewById(R.id.imgYourPartnerBirthday);
		viewsList.add(birthdayImage);
		
		//share text button
		shareButton = (Button)findViewById(R.id.btnSharePartner);
		shareButton.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
			      Intent sendIntent = new Intent();
			      sendIntent.setAction(Intent.ACTION_SEND);
			      sendIntent.setType("text/plain");
			      // The share text is whatever the result view holds; the button is hidden until
			      // showResult, so this only runs after a result has been set.
			      String sharedString = (String) resultText.getText();			     
			      sendIntent.putExtra(Intent.EXTRA_TEXT, sharedString);
			      // Copies the text to the clipboard as well as sharing it. Devices before Honeycomb
			      // only have the older text ClipboardManager.
			      try{				      
				      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				          android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				          clipboard.setText(sharedString);
				      }
				      else
				      {
				          android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				          android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", sharedString);
				          clipboard.setPrimaryClip(clip);
				      }			    	  
			      } 
			      catch (Exception e){
			    	  // A clipboard failure only shows a toast; the share chooser below still
			    	  // opens.
			    	  Toast.makeText(activity, R.string.error_clipboard, Toast.LENGTH_LONG).show();
			      }
			      startActivity(Intent.createChooser(sendIntent, "Share via"));
			}
		});
		viewsList.add(shareButton);
		
		AppUtil.resizeViews(viewsList, activity);
		
		// Stays hidden until showResult makes it visible, so an empty result cannot be shared.
		shareButton.setVisibility(View.GONE);
	
		
		//result panel
		resultPanel = (LinearLayout)findViewById(R.id.pnlResult);
		resultPanel.setVisibility(View.GONE);
		
		//change background, depending on mode
		if (partnerMode.equals("YOUR_PARTNER_BIRTH_NUMBER")){			
			imgTitleChooseFullDatetime.setBackgroundResource(R.drawable.title_partner_number);			
		}
		else if (partnerMode.equals("YOUR_PARTNER_BIRTH_FLOWER")){
			imgTitleChooseFullDatetime.setBackgroundResource(R.drawable.title_partner_flower);			
		}
		else if (partnerMode.equals("YOUR_PARTNER_PERSONALITY_TREE")){
			imgTitleChooseFullDatetime.setBackgroundResource(R.drawable.title_partner_tree);			
		}
		else if (partnerMode.equals("YOUR_PARTNER_HOROSCOPE")){
			imgTitleChooseFullDatetime.setBackgroundResource(R.drawable.title_partner_horo);			
		}
		else if (partnerMode.equals("YOUR_PARTNER_BIRTH_ANIMAL")){
			imgTitleChooseFullDatetime.setBackgroundResource(R.drawable.title_partner_animal);			
		}
		else if (partnerMode.equals("YOUR_PARTNER_BIRTH_COLOR")){
			imgTitleChooseFullDatetime.setBackgroundResource(R.drawable.title_partner_color);			
		}
		
		AppUtil.animateZoom(activity, imgTitleChooseFullDatetime);
		
		SoundManager.playBackground(activity);
	}

	

	private void showBirthNumberResult() {
		//calculate birth number
		String bdayText = String.valueOf(birthDate.get(Calendar.DAY_OF_MONTH) + birthDate.get(Calendar.MONTH) + 1 +  birthDate.get(Calendar.YEAR));
		
		int sumInt;
		// Sums digits repeatedly until one digit is left: 2008 gives 10, then 10 gives 1. Because
		// the starting sum is positive, the result is always 1 to 9.
		do{
			sumInt = 0;			
			for(int i = 0; i < bdayText.length(); i++){
			    Character c = bdayText.charAt(i);			    
			    sumInt += Integer.parseInt(c.toString());
			}
			if (sumInt > 9){
				bdayText = String.valueOf(sumInt);
			}
		}
		while(sumInt > 9);
		
		resultPanel.setVisibility(View.VISIBLE);
		AppUtil.animateWaveScale(activity, resultPanel);
		resultScroll.scrollTo(0, 0);
		// Digit 1 maps to the first line, so the file needs at least nine lines; the 2008 example
		// shows index 0.
		resultText.setText(resultList.get(sumInt - 1));
	}
	
	
	private void showBirthFlowerResult() {
		resultPanel.setVisibility(View.VISIBLE);
		resultScroll.scrollTo(0, 0);		
		// Calendar.MONTH counts from 0, so January shows the first line and December the twelfth.
		resultText.setText(resultList.get(birthDate.get(Calendar.MONTH)));
		AppUtil.animateWaveScale(activity, resultPanel);
	}
	
	
	private void showPersonalityTreeResult() {
		resultPanel.setVisibility(View.VISIBLE);		
		// Copies only month and day onto a fixed year so the lookup ignores the birth year.
		// Because 2000 is a leap year, a 29 February birthday stays on that day instead of rolling
		// into March under the lenient Calendar.
		Calendar entryDate = Calendar.getInstance();
		entryDate.set(Calendar.MONTH, birthDate.get(Calendar.MONTH));
		entryDate.set(Calendar.DAY_OF_MONTH, birthDate.get(Calendar.DAY_OF_MONTH));
		entryDate.set(Calendar.YEAR, 2000);
		PartnerEntry entry = PartnerData.findTree(entryDate, activity);		
		resultScroll.scrollTo(0, 0);
		resultText.setText(entry.getDescription());
		AppUtil.animateWaveScale(activity, resultPanel);
	}
	
	
	private void showHoroscopeResult() {
		resultPanel.setVisibility(View.VISIBLE);		
		Calendar entryDate = Calendar.getInstance();
		entryDate.set(Calendar.MONTH, birthDate.get(Calendar.MONTH));
		entryDate.set(Calendar.DAY_OF_MONTH, birthDate.get(Calendar.DAY_OF_MONTH));
		entryDate.set(Calendar.YEAR, 2000); //dummy year
		PartnerEntry entry = PartnerData.findHoroscope(entryDate, activity);		
		resultScroll.scrollTo(0, 0);
		resultText.setText(entry.getDescription());
		AppUtil.animateWaveScale(activity, resultPanel);
	}
	
	
	private void showBirthAnimalResult() {
		resultPanel.setVisibility(View.VISIBLE);		
		Calendar entryDate = Calendar.getInstance();
		entryDate.set(Calendar.MONTH, birthDate.get(Calendar.MONTH));
		entryDate.set(Calendar.DAY_OF_MONTH, birthDate.get(Calendar.DAY_OF_MONTH));
		entryDate.set(Calendar.YEAR, 2000); //dummy year
		PartnerEntry entry = PartnerData.findBirthAnimal(entryDate, activity);		
		resultScroll.scrollTo(0, 0);
		resultText.setText(entry.getDescription());
		AppUtil.animateWaveScale(activity, resultPanel);
	}
	
	
	private void showBirthColorResult() {
		resultPanel.setVisibility(View.VISIBLE);		
		Calendar entryDate = Calendar.getInstance();
		entryDate.set(Calendar.MONTH, birthDate.get(Calendar.MONTH));
		entryDate.set(Calendar.DAY_OF_MONTH, birthDate.get(Calendar.DAY_OF_MONTH));
		entryDate.set(Calendar.YEAR, 2000); //dummy year
		PartnerEntry entry = PartnerData.findBirthColor(entryDate, activity);		
		resultScroll.scrollTo(0, 0);
		resultText.setText(entry.getDescription());
		AppUtil.animateWaveScale(activity, resultPanel);
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The hardware back key leads to the same screen as the back button and also finishes this
	    // one.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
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
	
	
	
    protected Dialog createDatePickerDialog() {
        // Opens on the current birthDate; DatePickerDialog also counts months from 0, so
        // Calendar.MONTH passes through unchanged.
        return new DatePickerDialog(this, dateSetListener,
        		birthDate.get(Calendar.YEAR), birthDate.get(Calendar.MONTH), birthDate.get(Calendar.DAY_OF_MONTH));
    }
    
	private OnClickListener dateClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Dialog dialog = createDatePickerDialog();        
	        dialog.show();
		}        
    };
    
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Values are read from the picker view and written into the shared birthDate, so the
			// next dialog and every later reading use the new date.
			birthDate.set(Calendar.YEAR, view.getYear());
			birthDate.set(Calendar.MONTH, view.getMonth());
			birthDate.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
			
			dateButton.setText(AppUtil.formatDate(birthDate));
			
			//save date
			AppUtil.saveBirthdays(null, AppUtil.formatDate(birthDate), activity); //dummy birthday for first, only use second one
			
			// A pick shows the reading at once, like pressing Calculate but without the sound
			// effect.
			showResult();
		}        
    };
    
    private void showResult() {
		// Dispatches on partnerMode; an unmatched mode shows no reading but still reveals the
		// share button and makes the ad draw below.
		if (partnerMode.equals("YOUR_PARTNER_BIRTH_NUMBER")){
			showBirthNumberResult();
		}
		else if (partnerMode.equals("YOUR_PARTNER_BIRTH_FLOWER")){
			showBirthFlowerResult();
		}
		else if (partnerMode.equals("YOUR_PARTNER_PERSONALITY_TREE")){
			showPersonalityTreeResult();
		}
		else if (partnerMode.equals("YOUR_PARTNER_HOROSCOPE")){
			showHoroscopeResult();
		}
		else if (partnerMode.equals("YOUR_PARTNER_BIRTH_ANIMAL")){
			showBirthAnimalResult();
		}
		else if (partnerMode.equals("YOUR_PARTNER_BIRTH_COLOR")){
			showBirthColorResult();
		}
		
		shareButton.setVisibility(View.VISIBLE);
		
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
				new InsideInterstitial(this).showInterstitial();
			}
			else{
				randomValue = r.nextInt(20);
				if (randomValue == 2){
					showInterstitial();
				}
			}
		}
    }
    
	/**
	 * Each call builds a fresh request; the listener set in onCreate shows the ad when it arrives.
	 */
	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();	 
		interstitialAd.loadAd(adRequest);
	}
}
