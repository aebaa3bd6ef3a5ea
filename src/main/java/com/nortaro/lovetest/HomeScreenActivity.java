/*
 * Runs the main menu from which every other screen is opened. onCreate sets up two ad libraries
 * and shows a splash ad only once per process, using the static AppUtil.showSplash flag. It then
 * loads a banner, builds the exit prompt, wires the buttons, matches the music button to
 * SoundManager.soundOn, and may show an interstitial. Each navigation button starts its screen and
 * finishes this one. The Exit button and the Back key both go through exitApp, which chooses at
 * random between an exit dialog and an exit interstitial. Background music follows the screen's
 * lifecycle.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortaro.lovecalc.AppUtil;
import com.nortaro.lovecalc.ExitInterstitial;
import com.nortaro.lovecalc.ExitPrompt;
import com.nortaro.lovecalc.SoundManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeScreenActivity extends Activity {
	/**
	 * Kept as a field because both onCreate and the click listener read and write its tag:
	 * "SOUND_OFF" marks music off, and an empty string marks it on.
	 */
	private Button musicButton;
	private Activity activity;
	private List<View> buttons=null;
	/**
	 * Created in onCreate before the buttons are wired, and used by exitApp for the exit dialog.
	 */
	private ExitPrompt exitPrompt;
	private Button helpButton;
	private Button exitButton;
	/**
	 * Built when the field is initialized, before onCreate runs; onPause forwards the lifecycle
	 * event to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
           StartAppSDK.init(this,"YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID" ,true);
           // the splash is shown only once, on the first start
           boolean splashShown = AppUtil.showSplash;
           // splashShown is captured before the flag is cleared, so the interstitial check further
           // down still knows that a splash was shown on this start.
           if (AppUtil.showSplash)
           {
        	   // AppUtil.showSplash is static, so clearing it stops the splash for later instances of
        	   // this screen in the same process.
        	   StartAppAd.showSplash(this, savedInstanceState);   
        	   AppUtil.showSplash = false;
           }
           setContentView(R.layout.home_screen);
           //attach Ad 
   		   AdView adView = (AdView)this.findViewById(R.id.adView);
   		   AdRequest adRequest = new AdRequest.Builder().build();
   		   adView.loadAd(adRequest);
   		   activity = this;
        // Must exist before setupButtons, because the Exit button and the Back key reach exitApp,
        // which uses it.
        exitPrompt = new ExitPrompt(this);
   		setupButtons();
		// Runs after setupButtons, which assigns musicButton; this step also gives the button a
		// non-null tag before its click handler can call getTag().toString().
		if (SoundManager.soundOn) {
			musicButton.setTag("");
			musicButton
					.setBackgroundResource(R.drawable.sound_on);
		} else {
			musicButton.setTag("SOUND_OFF");
			musicButton.setBackgroundResource(R.drawable.sound_off);
		}	
        // Called once the prompt exists; what it caches is up to ExitPrompt.
        exitPrompt.prepareCache();
        // show an interstitial about one time in twenty, but not over the splash
        Random random = new Random();
        // nextInt(20) returns 0 to 19, so matching one fixed value such as 2 gives a 1 in 20
        // chance.
        int adProb = random.nextInt(20);
        if (!splashShown){
           if (adProb ==2)
              showInterstitial();
        }
     }	
	
	/**
	 * Any exception thrown by the ad call is caught and printed to standard output, so a failing
	 * ad cannot abort onCreate.
	 */
	private void showInterstitial(){
		try{
			MobileCore.showInterstitial(this, null);
		   }
	       catch (Exception e)
	       {
	    	   System.out.print("MobileCore bug: "+e.getMessage());
	       } 
	}
	 
	/**
	 * Wires every menu button. Each navigation listener plays the click sound, starts its target
	 * screen and finishes this one. The More button is the exception: it opens the developer page
	 * without a sound and without finishing.
	 */
	private void setupButtons(){		   
		   buttons=new ArrayList<View>();				   			   
				    	Button btnLoveCalculator = (Button) findViewById(R.id.btnLoveCalculator);
				    	btnLoveCalculator.setOnClickListener(new View.OnClickListener() {

				    		    @Override
				    		    public void onClick(View view) {
				    		    	SoundManager.playEffect(activity,R.raw.click);
				    		        Intent myIntent = new Intent(activity,LoveCalculatorActivity.class);
				    		  
				    		        activity.startActivity(myIntent);
				    		        // Finishing means the target screen has no home screen beneath
				    		        // it, so each target handles Back by opening the home screen
				    		        // again.
				    		        activity.finish();
				    		    }
				    		});
				    	buttons.add(btnLoveCalculator);
				    	Button btnChineseMatch = (Button) findViewById(R.id.btnChineseLoveMatch);
				    	btnChineseMatch.setOnClickListener(new View.OnClickListener() {

				    		    @Override
				    		    public void onClick(View view) {
				    		    	SoundManager.playEffect(activity,R.raw.click);
				    		        Intent myIntent = new Intent(activity,ChineseMatchActivity.class);
				    		  
				    		        activity.startActivity(myIntent);
				    		        activity.finish();
				    		    }
				    		});
				    	buttons.add(btnChineseMatch);
				    	Button btnYourPartner = (Button) findViewById(R.id.btnYourPartner);
				    	btnYourPartner.setOnClickListener(new View.OnClickListener() {

				    		    @Override
				    		    public void onClick(View view) {
				    		    	SoundManager.playEffect(activity,R.raw.click);
				    		        Intent myIntent = new Intent(activity,YourPartnerActivity.class);
				    		  
				    		        activity.startActivity(myIntent);
				    		        activity.finish();
				    		    }
				    		});
				    	buttons.add(btnYourPartner);
				    	Button btnLoveQuiz = (Button) findViewById(R.id.btnLoveQuiz);
				    	btnLoveQuiz.setOnClickListener(new View.OnClickListener() {

				    		    @Override
				    		    public void onClick(View view) {
				    		    	SoundManager.playEffect(activity,R.raw.click);
				    		        Intent myIntent = new Intent(activity,ListLoveQuiz.class);
				    		   
				    		        activity.startActivity(myIntent);
				    		        activity.finish();
				    		      
				    		    }
				    		});
				    	buttons.add(btnLoveQuiz);
				    	Button btnGoldenLove = (Button) findViewById(R.id.btnGoldenLove);
				    	btnGoldenLove.setOnClickListener(new View.OnClickListener() {

				    		    @Override
				    		    public void onClick(View view) {
				    		    	SoundManager.playEffect(activity,R.raw.click);
				    		        Intent myIntent = new Intent(activity,GoldenLoveActivity.class);
				    		  
				    		        activity.startActivity(myIntent);
				    		        activity.finish();
				    		    }
				    		});
				    	buttons.add(btnGoldenLove);
				    	Button btnMore = (Button) findViewById(R.id.btnMore);
				    	btnMore.setOnClickListener(new View.OnClickListener() {

				    		    @Override
				    		    public void onClick(View view) {
				    		       
				    		    	// No click sound and no finish here, so this screen stays on
				    		    	// the back stack when the developer page opens.
				    		    	AppUtil.openDeveloperPage(activity);
				    		    }
				    		});
				    	buttons.add(btnMore);
				    	
				    	 helpButton = (Button) findViewById(R.id.btnHelp);
				 	   helpButton.setOnClickListener(new View.OnClickListener() {

				 		    @Override
				 		    public void onClick(View view) {
				 		    	SoundManager.playEffect(activity,R.raw.click);
				 		        Intent myIntent = new Intent(activity,SignatureActivity.class);
				 		      
				 		        activity.startActivity(myIntent);
				 		        activity.finish();
				 		    }
				 		});
				 	  buttons.add(helpButton);
				 	 musicButton = (Button) findViewById(R.id.btnMusic);
				 	   musicButton.setOnClickListener(new View.OnClickListener() {

				 		    @Override
				 		    public void onClick(View view) {
				 		    	 
				    		      // The tag holds the current state. Off turns sound on, updates
				    		      // the icon and starts the music; on does the reverse and stops
				    		      // the music, so the icon, the tag and SoundManager stay in step.
				    		      if (musicButton.getTag().toString() == "SOUND_OFF")
				    			        {
				    			        	
				    			        	musicButton.setTag("");
				    			        	musicButton.setBackgroundResource(R.drawable.sound_on); 
				    			        	// The stored setting is changed before playback
				    			        	// starts, in this order.
				    			        	SoundManager.setSoundOn(true);
				    			        	SoundManager.playBackground(activity);
				    			        }
				    			        else
				    			        {
				    			        	
				    			        	musicButton.setTag("SOUND_OFF");
				    			        	musicButton.setBackgroundResource(R.drawable.sound_off); 
				    			        	SoundManager.setSoundOn(false);
				    			        	SoundManager.stopBackground();
				    			        }
				 		    }
				 		});
				 	  buttons.add(musicButton);
				 	 exitButton = (Button) findViewById(R.id.btnExit);
				 	   exitButton.setOnClickListener(new View.OnClickListener() {

				 		    @Override
				 		    public void onClick(View view) {
				 		      // The Exit button and the Back key both end up here, so they behave
				 		      // the same way.
				 		      exitApp();
				 		    }
				 		});
				 	  buttons.add(exitButton);
				 	  ImageView imgHome = (ImageView) findViewById(R.id.imgTitleHome);
				 	  buttons.add(imgHome);
				    // Called after all nine views are added, so each of them is resized.
				    AppUtil.resizeViews(buttons, activity);
				    LinearLayout btnPanel = (LinearLayout)findViewById(R.id.pnlButtons);
				    // Only the panel, the title and six of the buttons are animated; help, music
				    // and exit get no animation of their own.
				    AppUtil.animateAlpha(activity, btnPanel);
				    AppUtil.animateZoom(activity, imgHome);
				    AppUtil.animateAlpha(activity, btnLoveCalculator);
				    AppUtil.animateAlpha(activity, btnChineseMatch);
				    AppUtil.animateAlpha(activity, btnYourPartner);
				    AppUtil.animateAlpha(activity, btnMore);
				    AppUtil.animateAlpha(activity, btnGoldenLove);
				    AppUtil.animateAlpha(activity, btnLoveQuiz);
				    SoundManager.playBackground(activity);			    
	 }


	public void exitApp()
	{
		// one time in four the exit dialog, otherwise the exit interstitial
		Random random = new Random();
		// nextInt(4) returns 0 to 3, so only 0, one value of four, opens the dialog.
		int exitAdProb = random.nextInt(4);
		if (exitAdProb == 0)
			exitPrompt.showExitDialog();
		else
		{ new ExitInterstitial(this).showExitInterstitial();}
		// The music stops in both branches at once, before the user answers the dialog or the
		// interstitial.
		SoundManager.stopBackground();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same path as the Exit button instead of simply closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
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
		// Forwards the pause to the StartApp object after the music stops.
		startAppAd.onPause();
		
	}
}
