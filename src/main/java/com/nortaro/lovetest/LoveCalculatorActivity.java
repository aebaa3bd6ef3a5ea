/*
 * Lets the user pick two birthdays, then shows a compatibility percentage and a description for
 * the pair on a result panel, with an animated count up to the percentage. onCreate seeds both
 * birthdays from AppUtil.loadBirthdays, or from defaults, before initViews wires the buttons. Each
 * date-set listener writes the picked date into its Calendar and saves both dates together.
 * showResult swaps the input panel for the result panel and looks up the pair in the
 * LoveCalcTables tables. It then starts a Timer whose ticks runPercentTick hands to the UI thread;
 * percentCounter, percentTarget and percentTimer are shared between showResult and that runnable.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.lovecalc.AppUtil;
import com.nortaro.lovecalc.InsideInterstitial;
import com.nortaro.lovecalc.LoveCalcTables;
import com.nortaro.lovecalc.SoundManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LoveCalculatorActivity extends Activity {

	private Activity activity;
	private Calendar partnerBirthday;
	private Calendar yourBirthday;
	private TextView resultText;
	private ScrollView resultScroll;
	private LinearLayout resultPanel;
	private LinearLayout inputPanel;
	private Button chooseDateButton;
	private Button partnerDateButton;
	private Button homeButton;
	private Button homeButton2;
	private Button shareButton;
	private Button backButton;
	private Button calculateButton;
	private Button percentButton;
	/**
	 * Replaced on each showResult, which cancels the previous timer first; updatePercentTask
	 * cancels the current one once the count passes percentTarget.
	 */
	private Timer percentTimer;
	/**
	 * Rebuilt as a new list by both setupLinkButtons and resizeResultViews, so neither sees the
	 * other's views.
	 */
	private List<View> viewsToResize = null;
	/**
	 * Keeps resizeResultViews to the first showResult, so the result-screen buttons are not scaled
	 * again on later calculations.
	 */
	private boolean resultShown = false;
	private ImageView titleImage;
	private ImageView yourBirthdayImage;
	private ImageView partnerBirthdayImage;
	/**
	 * Advances by one on each timer tick, from 0 up to and including percentTarget.
	 */
	private int percentCounter = 0;
	private int percentTarget = 0;
	private InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Mobile Core
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", 
				MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
		
		setContentView(R.layout.love_calculator);
				
		// Advertising
		AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();                
        adView.loadAd(adRequest);  
        
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    
		// Once a requested interstitial finishes loading it is shown at once; loading itself only
		// starts from loadAd.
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

		// Load birthdates
		List<Calendar> dates = AppUtil.loadBirthdays(activity);

		// With no saved list, both birthdays take today's day and month with the year moved back
		// 16.
		if (dates == null) {
			yourBirthday = Calendar.getInstance();
			partnerBirthday = Calendar.getInstance();
			
			yourBirthday.set(Calendar.YEAR, yourBirthday.get(Calendar.YEAR) - 16);
			partnerBirthday.set(Calendar.YEAR, partnerBirthday.get(Calendar.YEAR) - 16);
		} else {
			// A single saved entry fills only the partner's birthday, and yours gets the
			// 16-years-back default; otherwise the first two entries are used, yours first.
			if (dates.size() == 1) {
				yourBirthday = Calendar.getInstance();
				partnerBirthday = dates.get(0);
				
				yourBirthday.set(Calendar.YEAR, yourBirthday.get(Calendar.YEAR) - 16);
			} else {
				yourBirthday = dates.get(0);
				partnerBirthday = dates.get(1);
			}
		}

		// Must run after both birthdays are set, because the date buttons display them.
		initViews();
	}

	/**
	 * Any exception from the interstitial call is caught and printed, so it does not propagate out
	 * of showResult.
	 */
	private void showInterstitial() {
		try {
			MobileCore.showInterstitial(this, null);

		} catch (Exception e) {
			System.out.print("MobileCore bug: " + e.getMessage());
		}
	}
	
	private void initViews() {

		resultScroll = (ScrollView) findViewById(R.id.scrollResult);
		resultText = (TextView) findViewById(R.id.txtResult);
		AppUtil.applyBlackJackFont(resultText, activity);
		resultPanel = (LinearLayout) findViewById(R.id.pnlResult);
		// Hidden until showResult swaps it in; the back button on the result panel hides it again.
		resultPanel.setVisibility(View.GONE);
		inputPanel = (LinearLayout) findViewById(R.id.pnlParent);

		// Home button
		homeButton = (Button) findViewById(R.id.btnHome);
		// Both home buttons start HomeScreenActivity and finish this activity, so it is not left
		// on the back stack.
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(activity, HomeScreenActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// Home button 2
		homeButton2 = (Button) findViewById(R.id.btnHome2);
		homeButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(activity, HomeScreenActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		shareButton = (Button) findViewById(R.id.btnShare);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// The result text is copied to the clipboard and also offered to a share chooser.
				// A clipboard failure only shows a toast, and sharing still goes ahead.
				String text = (String) resultText.getText();
				sendIntent.putExtra(Intent.EXTRA_TEXT, text);
				
				try {
					// Before Honeycomb only the older android.text.ClipboardManager exists, so the
					// clipboard service is cast to that type.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(text);
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("Copied Text", text);
						clipboard.setPrimaryClip(clip);
					}
				} catch (Exception e) {
					Toast.makeText(activity, R.string.error_clipboard,
							Toast.LENGTH_LONG).show();
	        	}
				
				startActivity(Intent.createChooser(sendIntent, "Share via"));
			}
		});		
		
		// Back button
		backButton = (Button) findViewById(R.id.btnBack2);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				resultPanel.setVisibility(View.GONE);
				inputPanel.setVisibility(View.VISIBLE);
			}
		});

		// Calculate button
		calculateButton = (Button) findViewById(R.id.btnCalculate);
		calculateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SoundManager.playEffect(activity, R.raw.result);
				showResult();
			}
		});
		
		// Birthdate buttons
		chooseDateButton = (Button) findViewById(R.id.buttonChooseDate);
		// createDatePickerDialog reads this tag: "you" selects your birthday, and any other tag
		// selects the partner's.
		chooseDateButton.setTag("you");
		chooseDateButton.setText(AppUtil.formatDate(yourBirthday));
		chooseDateButton.setOnClickListener(chooseDateClickListener);
		partnerDateButton = (Button) findViewById(R.id.buttonChooseDatePartner);
		partnerDateButton.setTag("yourpartner");
		partnerDateButton.setText(AppUtil.formatDate(partnerBirthday));
		partnerDateButton.setOnClickListener(chooseDateClickListener);

		titleImage = (ImageView) findViewById(R.id.imgTitleLoveCalculator);
		resultText = (TextView) findViewById(R.id.txtResult);
		percentButton = (Button) findViewById(R.id.btnPercent);
		
		yourBirthdayImage = (ImageView) findViewById(R.id.imgYourBirthday);
		partnerBirthdayImage = (ImageView) findViewById(R.id.imgYourPartnerBirthday);

		// Must come after every button and image above has been found, because it resizes them and
		// starts the title animation.
		setupLinkButtons();
		
		SoundManager.playBackground(activity);
	}

	/**
	 * Scales the result-screen buttons with the same AppUtil.resizeViews used for the input
	 * screen.
	 */
	private void resizeResultViews() {
		viewsToResize = new ArrayList<View>();
		viewsToResize.add(homeButton2);
		viewsToResize.add(shareButton);
		viewsToResize.add(backButton);
		viewsToResize.add(percentButton);
		
		AppUtil.resizeViews(viewsToResize, activity);
	}

	/**
	 * Each link button plays a click sound and then opens a store listing for the id string it
	 * passes.
	 */
	private void setupLinkButtons() {

		Button fruitLinkButton = (Button) findViewById(R.id.btnFruitLink);
		
		fruitLinkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SoundManager.playEffect(activity, R.raw.click);
				AppUtil.openMarketListing(activity, "id=com.example.fruitlink");
			}
		});

		Button loveQuotesButton = (Button) findViewById(R.id.btnLoveQuotes);
		
		loveQuotesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SoundManager.playEffect(activity, R.raw.click);
				AppUtil.openMarketListing(activity, "id=com.example.lovequotesromance");
			}
		});

		Button artTextButton = (Button) findViewById(R.id.btnArtText);
		
		artTextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SoundManager.playEffect(activity, R.raw.click);
				AppUtil.openMarketListing(activity, "id=com.example.arttext");
			}
		});

		Button loveMessageButton = (Button) findViewById(R.id.btnLoveMessage);
		
		loveMessageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SoundManager.playEffect(activity, R.raw.click);
				AppUtil.openMarketListing(activity, "id=com.example.lovemsg");
			}
		});
		
		Button loveTestButton = (Button) findViewById(R.id.btnLoveTest);
		
		loveTestButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				SoundManager.playEffect(activity, R.raw.click);
				AppUtil.openMarketListing(activity, "id=com.example.lovetest");
			}
		});
		
		// Views to resize
		viewsToResize = new ArrayList<View>();
		viewsToResize.add(homeButton);
		viewsToResize.add(calculateButton);
		viewsToResize.add(titleImage);
		viewsToResize.add(yourBirthdayImage);
		viewsToResize.add(partnerBirthdayImage);
		viewsToResize.add(fruitLinkButton);
		viewsToResize.add(loveQuotesButton);
		viewsToResize.add(artTextButton);
		viewsToResize.add(loveMessageButton);
		viewsToResize.add(loveTestButton);
		viewsToResize.add(chooseDateButton);
		viewsToResize.add(partnerDateButton);
		
		AppUtil.resizeViews(viewsToResize, activity);
		AppUtil.animateZoom(activity, titleImage);
	}

	/**
	 * The back key leads to the home screen instead of closing the activity, and returning true
	 * consumes it; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, HomeScreenActivity.class);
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
		
	private View.OnClickListener chooseDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			createDatePickerDialog((String) v.getTag()).show();
		}
	};

	/**
	 * Both birthdays are saved together in the order onCreate reads them back, yours first, so
	 * changing one date keeps the stored pair complete.
	 */
	private DatePickerDialog.OnDateSetListener yourDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
			yourBirthday.set(Calendar.YEAR, picker.getYear());
			yourBirthday.set(Calendar.MONTH, picker.getMonth());
			yourBirthday.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());

			AppUtil.saveBirthdays(AppUtil.formatDate(yourBirthday), AppUtil.formatDate(partnerBirthday), activity);
			chooseDateButton.setText(AppUtil.formatDate(yourBirthday));
		}
	};

	private DatePickerDialog.OnDateSetListener partnerDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
			partnerBirthday.set(Calendar.YEAR, picker.getYear());
			partnerBirthday.set(Calendar.MONTH, picker.getMonth());
			partnerBirthday.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());

			AppUtil.saveBirthdays(AppUtil.formatDate(yourBirthday), AppUtil.formatDate(partnerBirthday), activity);
			partnerDateButton.setText(AppUtil.formatDate(partnerBirthday));
		}
	};

	/**
	 * The dialog opens on the birthday's current date. The month is the 0-based Calendar month,
	 * the same numbering that DatePickerDialog takes and that the listeners write back.
	 */
	protected Dialog createDatePickerDialog(String tag) {
		if ("you".equals(tag)) {
			return new DatePickerDialog(this, yourDateSetListener, yourBirthday.get(Calendar.YEAR), yourBirthday.get(Calendar.MONTH),
					yourBirthday.get(Calendar.DAY_OF_MONTH));
		} else {
			return new DatePickerDialog(this, partnerDateSetListener, partnerBirthday.get(Calendar.YEAR), partnerBirthday.get(Calendar.MONTH),
					partnerBirthday.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * Builds and shows the result for the current pair of birthdays, and may also trigger an ad.
	 */
	private void showResult() {
		
		inputPanel.setVisibility(View.GONE);
		resultPanel.setVisibility(View.VISIBLE);
		
		if(!resultShown) {
			resizeResultViews();
			resultShown = true;			
		}
		
		// Your birthday picks the row and your partner's picks the column in both the description
		// table and the percentage table.
		int tableIndexYou = LoveCalcTables.getTableIndex(yourBirthday, activity);
		int tableIndexPartner = LoveCalcTables.getTableIndex(partnerBirthday, activity);
		String[][] descTable = LoveCalcTables.getDescTable(activity);
		String[][] percentTable = LoveCalcTables.getPercentTable(activity);

		AppUtil.animateRotate(activity, percentButton);
		
		// Count up to the first two digits of the stored percentage
		percentCounter = 0;
		// Only the first two characters are parsed. For example, an entry beginning "85" gives a
		// target of 85, so the counter shows 0% through 85%.
		percentTarget = Integer.parseInt(percentTable[tableIndexYou][tableIndexPartner].substring(0, 2));
		
		// A new timer starts on every calculation, cancelling the one before, and is cancelled
		// once its own count finishes.
		if (percentTimer != null) percentTimer.cancel();
		percentTimer = new Timer();
        // The first tick runs at once and later ticks every 50 ms. A target of 85 takes 86 ticks,
        // about 4.3 seconds, and the 87th tick cancels the timer.
        percentTimer.schedule(new TimerTask() {
            @Override
            public void run() {            	
                runPercentTick();
            }
        }, 0, 50);
		
		percentButton.setText(percentTable[tableIndexYou][tableIndexPartner]);
		
		AppUtil.animateWaveScale2(activity, resultText);
		resultScroll.scrollTo(0, 0);
		resultText.setText(descTable[tableIndexYou][tableIndexPartner]);

		// Each nextInt call draws anew. That gives a Google interstitial load half the time, the
		// in-app interstitial with chance 1/2 × 1/15 = 1/30, and the MobileCore one with chance
		// 1/2 × 14/15 × 1/20 = 7/300.
		Random rand = new Random();
		
		if(rand.nextInt(2) == 0) {			 
			loadAd();
			
        } else if(rand.nextInt(15) == 2) {	
	        InsideInterstitial insideInterstitial = new InsideInterstitial(this);	        
	        insideInterstitial.showInterstitial();
	        
        } else if(rand.nextInt(20) == 2) {			 
	        showInterstitial();
        }		
	}

	/**
	 * Only requests the ad; the listener set in onCreate shows it once it has loaded.
	 */
	private void loadAd() {
		
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);		
	}
	
	/**
	 * Timer ticks run on the timer's own thread, while views may only be changed on the UI thread,
	 * so the update is posted there.
	 */
	private void runPercentTick() {
	    runOnUiThread(updatePercentTask);
	}

	private Runnable updatePercentTask = new Runnable() {
	     public void run() {
		    // Writes the counter and then increments it, so the button last shows the target
		    // itself; the next tick cancels the timer.
		    if(percentCounter <= percentTarget) {
				 percentButton.setText(String.valueOf(percentCounter) + "%");
				 percentCounter++;
		    } else {
		    	percentTimer.cancel();
		    }
	     }
	};	
}
