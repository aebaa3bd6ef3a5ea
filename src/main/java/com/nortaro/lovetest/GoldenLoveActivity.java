/*
 * Shows a menu of six advice topics plus five buttons that open market listings, with a banner ad
 * and background music. onCreate sets up the ad libraries and the layout, then calls setupButtons
 * to wire every view. Each topic button calls openLoveType with its own key, which becomes the
 * "GoldenLoveType" extra for DetailGoldenLoveActivity. The Home button and the Back key both
 * return to HomeScreenActivity and finish this screen. Music starts in setupButtons and onResume
 * and stops in onPause, so it plays only while this screen is in front.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nortaro.lovecalc.AppUtil;
import com.nortaro.lovecalc.SoundManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.List;

public class GoldenLoveActivity extends Activity {
	/**
	 * Collects every view that AppUtil.resizeViews should scale; it is filled and used only inside
	 * setupButtons.
	 */
	private List<View> buttons=null;
	/**
	 * Holds this Activity so the anonymous click listeners can pass it, because inside a listener
	 * `this` refers to the listener.
	 */
	private Activity activity;
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
           setContentView(R.layout.goldenlove);
           AdView adView = (AdView)this.findViewById(R.id.adView);
 		   AdRequest adRequest = new AdRequest.Builder().build();
 		   adView.loadAd(adRequest);
 		   
           // Must be set before setupButtons, because the listeners and the applySoundHeartFont
           // calls read this field; set later, they would get null.
           activity = this;
           setupButtons();		   
     }

	
	 private void setupButtons(){		   
		   buttons=new ArrayList<View>();				   			   
				   	   Button btnHome = (Button) findViewById(R.id.btnHome2);
				   	   btnHome.setOnClickListener(new View.OnClickListener() {

				   		    @Override
				   		    public void onClick(View view) {
				   		        Intent myIntent = new Intent(activity,HomeScreenActivity.class);
				   		        startActivity(myIntent);
				   		        // Finishing replaces this screen with the home screen instead of
				   		        // stacking one on top of the other.
				   		        finish();
				   		    }
				   		});
				   	   buttons.add(btnHome);
				   	   ImageView imgGoldenLove=  (ImageView)findViewById(R.id.imgTitleGoldenLove);
				   	// The title image is not clickable; it is in the list only so it gets resized
				   	// with the buttons.
				   	buttons.add(imgGoldenLove);
				   	   
				   	Button btnAmI = (Button) findViewById(R.id.btnAmI);
				   	btnAmI.setOnClickListener(new View.OnClickListener() {

				   		    @Override
				   		    public void onClick(View view) {
				   		    	// The key is passed unchanged as the "GoldenLoveType" extra, so it
				   		    	// must match what DetailGoldenLoveActivity expects for this topic.
				   		    	openLoveType("AmIInLove");				   		  
				   		    }
				   		});
				   	buttons.add(btnAmI);
				   	AppUtil.applySoundHeartFont(btnAmI,activity);
				   	Button btnSimpleGesture = (Button) findViewById(R.id.btnSimpleGesture);
				   	btnSimpleGesture.setOnClickListener(new View.OnClickListener() {

				   		    @Override
				   		    public void onClick(View view) {
				   		    	openLoveType("SimpleSignILoveYou");				   		  
				   		    }
				   		});
				   	buttons.add(btnSimpleGesture);
				   	AppUtil.applySoundHeartFont(btnSimpleGesture,activity);
				   	Button btnSignOf = (Button) findViewById(R.id.btnSignOf);
				   	btnSignOf.setOnClickListener(new View.OnClickListener() {

				   		    @Override
				   		    public void onClick(View view) {
				   		    	openLoveType("SignSeriousRelation");				   		  
				   		    }
				   		});
				   	buttons.add(btnSignOf);
				   	AppUtil.applySoundHeartFont(btnSignOf,activity);
				   	Button btnRelationship = (Button) findViewById(R.id.btnRelationship);
				   	btnRelationship.setOnClickListener(new View.OnClickListener() {

				   		    @Override
				   		    public void onClick(View view) {
				   		    	openLoveType("MistakeMustAvoid");				   		  
				   		    }
				   		});
				   	buttons.add(btnRelationship);
				    AppUtil.applySoundHeartFont(btnRelationship,activity);
				   	Button btnBestLove = (Button) findViewById(R.id.btnBestLove);
				   	btnBestLove.setOnClickListener(new View.OnClickListener() {

				   		    @Override
				   		    public void onClick(View view) {
				   		    	openLoveType("BestLoveAdvice");				   		  
				   		    }
				   		});
				   	buttons.add(btnBestLove);
				   	AppUtil.applySoundHeartFont(btnBestLove,activity);
				   	Button btnWomenWant = (Button) findViewById(R.id.btnWomenWant);
				   	btnWomenWant.setOnClickListener(new View.OnClickListener() {

				   		    @Override
				   		    public void onClick(View view) {
				   		    	openLoveType("WomenWant");				   		  
				   		    }
				   		});
				    buttons.add(btnWomenWant);	
				   	AppUtil.applySoundHeartFont(btnWomenWant,activity);
				   	Button btnFruitLink =(Button)findViewById(R.id.btnFruitLink);
				   	btnFruitLink.setOnClickListener(new View.OnClickListener() {
				   		 @Override
				        public void onClick(View view) {
				   			 	// The link buttons play the click sound themselves, because they
				   			 	// do not go through openLoveType.
				   			 	SoundManager.playEffect(activity,R.raw.click);
				   			 	// The argument already carries the "id=" prefix in front of the
				   			 	// package name.
				   			 	AppUtil.openMarketListing(activity,"id=com.example.fruitlink");
				   				
				        }	   		
				   	});
				   	Button btnLoveQuotes =(Button)findViewById(R.id.btnLoveQuotes);
				   	btnLoveQuotes.setOnClickListener(new View.OnClickListener() {
				   		 @Override
				        public void onClick(View view) {
				   			 	SoundManager.playEffect(activity,R.raw.click);
				   			 	AppUtil.openMarketListing(activity,"id=com.example.lovequotesromance");
				   				
				        }	   		
				   	});
				   	Button btnArtText =(Button)findViewById(R.id.btnArtText);
				   	btnArtText.setOnClickListener(new View.OnClickListener() {
				   		 @Override
				        public void onClick(View view) {
				   			 	SoundManager.playEffect(activity,R.raw.click);
				   			 	AppUtil.openMarketListing(activity,"id=com.example.arttext");
				   				
				        }	   		
				   	});
				   	Button btnLoveMessage =(Button)findViewById(R.id.btnLoveMessage);
				    btnLoveMessage.setOnClickListener(new View.OnClickListener() {
				   		 @Override
				        public void onClick(View view) {
				   			 	SoundManager.playEffect(activity,R.raw.click);
				   			 	AppUtil.openMarketListing(activity,"id=com.example.lovemsg");
				   				
				        }	   		
				   	});
				    Button btnLoveTest =(Button)findViewById(R.id.btnLoveTest);
				    btnLoveTest.setOnClickListener(new View.OnClickListener() {
				   		 @Override
				        public void onClick(View view) {
				   			 	SoundManager.playEffect(activity,R.raw.click);
				   			 	AppUtil.openMarketListing(activity,"id=com.example.lovetest");
				   				
				        }	   		
				   	});
				    // The five link buttons are added only after all the listeners are wired, but
				    // before resizeViews; a view left out of the list keeps its layout size.
				    buttons.add(btnFruitLink);
				    buttons.add(btnLoveQuotes);
				    buttons.add(btnArtText);
				    buttons.add(btnLoveMessage);
				    buttons.add(btnLoveTest);
				    // Called once, after the list is complete, so every collected view is resized
				    // together.
				    AppUtil.resizeViews(buttons, activity);
				    // onResume also calls playBackground, and it runs right after onCreate, so on
				    // first start this is reached twice.
				    SoundManager.playBackground(activity);	
	 }


	
	/**
	 * Plays the click sound, opens the detail screen with the given key as its "GoldenLoveType"
	 * extra, then finishes this screen so Back from the detail screen does not land here.
	 */
	private void openLoveType(String loveType) {
		SoundManager.playEffect(activity,R.raw.click);
		Intent myIntent = new Intent(activity,DetailGoldenLoveActivity.class);	
   		myIntent.putExtra("GoldenLoveType", loveType);
   		activity.startActivity(myIntent);
   		activity.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The home screen finishes itself when it opens this one, so it is not on the back stack;
		// the default Back behavior would leave the app, so Back opens the home screen explicitly
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent=new Intent(this,HomeScreenActivity.class);
			startActivity(myIntent);
			finish();
			return true;
		}
		else {
			// Every key other than Back keeps the platform behavior.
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
		// Paired with the playBackground call in onResume, so the music stops whenever the screen
		// leaves the foreground.
		SoundManager.stopBackground();
	}
	
}
