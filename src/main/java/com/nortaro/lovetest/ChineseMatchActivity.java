/*
 * Lets the user pick two birthdays, looks up a compatibility text and percentage from ZodiacTable
 * for the pair, and shows them on a result panel that replaces the input panel. onCreate loads the
 * saved birthdays or falls back to dates sixteen years before today, then initViews wires the
 * buttons. The two date pickers write into the shared Calendar fields and save both dates after
 * each change. calculate checks the years, fills the result, starts a Timer whose ticks count the
 * percent label up on the UI thread, and randomly starts one of three interstitial ad paths. Back
 * and both home buttons return to HomeScreenActivity.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.nortaro.lovecalc.SoundManager;
import com.nortaro.lovecalc.ZodiacTable;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ChineseMatchActivity extends Activity {
	/**
	 * Both birthdays are mutable Calendars shared by the pickers, the date buttons' labels and
	 * calculate(). After creation only YEAR, MONTH and DAY_OF_MONTH are changed.
	 */
	private Calendar yourBirthday;
	private Calendar partnerBirthday;
	
	private Button buttonChooseDate;
	private Button buttonChooseDatePartner;
	

	private Activity activity;
	
	/**
	 * Reused for two separate resize batches: the input screen's views in initLinkButtons, then
	 * the result panel's buttons in initButtonList.
	 */
	private List<View> buttons;
	private Button btnCalculate;
	private LinearLayout pnlResult, pnlParent;
	private ImageView imgTitle;

	private TextView txtResult;

	private Button btnHome;

	private Button btnHome2;

	private Button btnShare;

	private Button btnBack2;

	private Button btnPercent;
	
	private ImageView imgYourBirthday;
	private ImageView imgYourPartnerBirthday;
	
	private ScrollView scrollResult;
	/**
	 * Non-null once a calculation has run. It is cancelled when the count-up finishes or before
	 * the next calculation schedules its own.
	 */
	private Timer percentTimer;
	
	private InterstitialAd adInterstitial;
	/**
	 * Set by the first successful calculate() so the result panel's buttons are resized only once.
	 */
	private boolean resultShown = false;
	/**
	 * percentCurrent is the next value the count-up shows and percentTarget is where it stops;
	 * calculate() resets both.
	 */
	private int percentCurrent = 0;
	private int percentTarget = 0;

	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		// MobileCore is set up before the layout so that showInterstitial() can use it later. The
		// requested units are interstitial and sticky.
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION , MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);

        setContentView(R.layout.chinese_match);
        
        AdView adView = (AdView)this.findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
		// The listener shows the interstitial as soon as a load finishes, so every requestAd()
		// call can end in a full-screen ad.
		adInterstitial.setAdListener(new com.google.android.gms.ads.AdListener(){
			@Override
			public void onAdLoaded() {
				if (adInterstitial.isLoaded()) {
					adInterstitial.show();
				} else {
					requestAd();
				}
			}
		});
        
        activity = this;
        
		// The saved list decides the starting dates. With null, both people get today's date
		// sixteen years back, so a current year Y gives Y-16. With one entry, that entry becomes
		// the partner's date. Otherwise the first two entries fill your date and the partner's, in
		// that order.
		List<Calendar> birthdays = AppUtil.loadBirthdays(activity);

		if (birthdays == null) {
			yourBirthday = Calendar.getInstance();
			partnerBirthday = Calendar.getInstance();
			yourBirthday.set(Calendar.YEAR, yourBirthday.get(Calendar.YEAR) - 16);
			partnerBirthday.set(Calendar.YEAR, partnerBirthday.get(Calendar.YEAR) - 16);
		} else if (birthdays.size() == 1) {
			yourBirthday = Calendar.getInstance();
			partnerBirthday = birthdays.get(0);
			yourBirthday.set(Calendar.YEAR, yourBirthday.get(Calendar.YEAR) - 16);
		} else {
			yourBirthday = birthdays.get(0);
			partnerBirthday = birthdays.get(1);
		}
		
		// Must run after the birthdays are set, because it writes them into the date buttons'
		// labels.
		initViews();
	}
	
	/**
	 * Any exception from MobileCore is printed and swallowed, so a failing ad call does not stop
	 * the result screen.
	 */
	private void showInterstitial() {
		try {
			MobileCore.showInterstitial(this, null);
		} catch (Exception e) {
			System.out.print("MobileCore bug: " + e.getMessage());
		}
	}
	
	/**
	 * This only loads the ad. Showing it happens in the AdListener's onAdLoaded once the load
	 * finishes.
	 */
	private void requestAd() {
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		adInterstitial.loadAd(adRequest);
    }
	
	
	private void initViews() {
		scrollResult = (ScrollView)this.findViewById(R.id.scrollResult);
		txtResult = (TextView)this.findViewById(R.id.txtResult);
		AppUtil.applyBlackJackFont(txtResult, activity);
		
		pnlResult = (LinearLayout)this.findViewById(R.id.pnlResult);
		// The result panel starts hidden. calculate() and btnBack2 swap it with pnlParent.
		pnlResult.setVisibility(View.GONE);
		
		pnlParent = (LinearLayout)this.findViewById(R.id.pnlParent);

		btnHome = (Button)this.findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, HomeScreenActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		btnHome2 = (Button)this.findViewById(R.id.btnHome2);		
		btnHome2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, HomeScreenActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		btnShare = (Button)this.findViewById(R.id.btnShare);
		// Share copies the result text to the clipboard and then opens a share chooser with the
		// same text. A clipboard failure only shows a toast, and sharing still goes ahead.
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				
				String resultText = (String) txtResult.getText();
				sendIntent.putExtra(Intent.EXTRA_TEXT, resultText);
				
				try {
					// Before Honeycomb only the older android.text.ClipboardManager exists, so the
					// API level picks which clipboard class is used.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(resultText);
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", resultText);
						clipboard.setPrimaryClip(clip);
					}
				} catch (Exception e) {
					Toast.makeText(activity, R.string.error_clipboard, Toast.LENGTH_LONG).show();
				}
				
				startActivity(Intent.createChooser(sendIntent, "Share via"));
			}
		});
		
		btnBack2 = (Button)this.findViewById(R.id.btnBack2);
		// Returns to the input panel without clearing the result; the next calculate() overwrites
		// it.
		btnBack2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pnlResult.setVisibility(View.GONE);
				pnlParent.setVisibility(View.VISIBLE);
			}
		});
		
		btnCalculate = (Button) this.findViewById(R.id.btnCalculate);
		btnCalculate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// calculate() declares ParseException, and its message is shown as a short toast.
				try {
					calculate();
				} catch (ParseException e) {
					Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		buttonChooseDate = (Button) this.findViewById(R.id.buttonChooseDate);
		// The tag lets dateClickListener and createDatePickerDialog tell the two buttons apart:
		// "you" picks your date, and any other tag picks the partner's.
		buttonChooseDate.setTag("you");
		buttonChooseDate.setText(AppUtil.formatDate(yourBirthday));
		buttonChooseDate.setOnClickListener(dateClickListener);
		
		
		buttonChooseDatePartner = (Button) this.findViewById(R.id.buttonChooseDatePartner);
		buttonChooseDatePartner.setTag("yourpartner");
		buttonChooseDatePartner.setText(AppUtil.formatDate(partnerBirthday));
		buttonChooseDatePartner.setOnClickListener(dateClickListener);
		
		imgTitle = (ImageView)this.findViewById(R.id.imgTitleLoveCalculator);
		txtResult = (TextView)this.findViewById(R.id.txtResult);
		btnPercent = (Button)this.findViewById(R.id.btnPercent);
		
		imgYourBirthday = (ImageView)this.findViewById(R.id.imgYourBirthday);
		imgYourPartnerBirthday = (ImageView)this.findViewById(R.id.imgYourPartnerBirthday);
		
		initLinkButtons();
		
		SoundManager.playBackground(activity);
	}
	
	private void initButtonList() {
		buttons = new ArrayList<View>();
		buttons.add(btnHome2);
		buttons.add(btnShare);
		buttons.add(btnBack2);
		buttons.add(btnPercent);
		AppUtil.resizeViews(buttons, activity);
	}
	
	/**
	 * Each of the five link buttons plays a click sound and opens a store listing. Afterwards the
	 * input screen's views are resized in one batch and the title starts its zoom animation.
	 */
	private void initLinkButtons() {
		Button btnFruitLink = (Button)this.findViewById(R.id.btnFruitLink);
		btnFruitLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SoundManager.playEffect(activity, R.raw.click);
				AppUtil.openMarketListing(activity, "id=com.example.fruitlink");
			}
		});
		
		Button btnLoveQuotes = (Button)this.findViewById(R.id.btnLoveQuotes);
		btnLoveQuotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.playEffect(activity, R.raw.click);
				AppUtil.openMarketListing(activity, "id=com.example.lovequotesromance");
			}
		});
		
		Button btnArtText = (Button)this.findViewById(R.id.btnArtText);
		btnArtText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.playEffect(activity, R.raw.click);
				AppUtil.openMarketListing(activity, "id=com.example.arttext");
			}
		});
		
		Button btnLoveMessage = (Button)this.findViewById(R.id.btnLoveMessage);
		btnLoveMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.playEffect(activity, R.raw.click);
				AppUtil.openMarketListing(activity, "id=com.example.lovemsg");
			}
		});
		
		Button btnLoveTest = (Button)this.findViewById(R.id.btnLoveTest);
		btnLoveTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.playEffect(activity, R.raw.click);
				AppUtil.openMarketListing(activity, "id=com.example.lovetest");
			}
		});
		
		// initButtonList later replaces this list, so it only serves the resize call below.
		buttons = new ArrayList<View>();
		buttons.add(btnHome);
		buttons.add(btnCalculate);
		buttons.add(imgTitle);
		
		buttons.add(btnFruitLink);
		buttons.add(btnLoveQuotes);
		buttons.add(btnArtText);
		buttons.add(btnLoveMessage);
		buttons.add(btnLoveTest);
		
		buttons.add(imgYourBirthday);
		buttons.add(imgYourPartnerBirthday);
		buttons.add(buttonChooseDate);
		buttons.add(buttonChooseDatePartner);
		AppUtil.resizeViews(buttons, activity);
		
		AppUtil.animateZoom(activity, imgTitle);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back bypasses the normal back stack: it always starts a fresh HomeScreenActivity and
		// finishes this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, HomeScreenActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Background music follows the activity's visible lifetime: it starts on resume and stops
		// on pause.
		SoundManager.playBackground(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SoundManager.stopBackground();
	}
	
	/**
	 * Initialized with the instance, so it already exists when initViews assigns it to the date
	 * buttons.
	 */
	private View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String personTag = (String) v.getTag();
			Dialog dialog = createDatePickerDialog(personTag);
			dialog.show();
		}
	};
	
	/**
	 * The picker opens on the chosen person's stored date and is bound to that person's listener.
	 */
	protected Dialog createDatePickerDialog(String type) {
		if ("you".equals(type)) {
			int year = yourBirthday.get(Calendar.YEAR);
			int month = yourBirthday.get(Calendar.MONTH);
			int day = yourBirthday.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this, yourDateSetListener, year, month, day);
		} else {
			int partnerYear = partnerBirthday.get(Calendar.YEAR);
			int partnerMonth = partnerBirthday.get(Calendar.MONTH);
			int partnerDay = partnerBirthday.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this, partnerDateSetListener, partnerYear, partnerMonth, partnerDay);
		}
	}
	
	private DatePickerDialog.OnDateSetListener yourDateSetListener =  new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The date is read from the DatePicker itself. Both dates are then saved together, so
			// the saved pair always includes the other person's current date as well.
			yourBirthday.set(Calendar.YEAR, view.getYear());
			yourBirthday.set(Calendar.MONTH, view.getMonth());
			yourBirthday.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
			AppUtil.saveBirthdays(AppUtil.formatDate(yourBirthday), AppUtil.formatDate(partnerBirthday), activity);
			buttonChooseDate.setText(AppUtil.formatDate(yourBirthday));
		}

	};
	
	private DatePickerDialog.OnDateSetListener partnerDateSetListener =  new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			partnerBirthday.set(Calendar.YEAR, view.getYear());
			partnerBirthday.set(Calendar.MONTH, view.getMonth());
			partnerBirthday.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
			AppUtil.saveBirthdays(AppUtil.formatDate(yourBirthday), AppUtil.formatDate(partnerBirthday), activity);
			buttonChooseDatePartner.setText(AppUtil.formatDate(partnerBirthday));
		}

	};
	
	/**
	 * Only birthdays that pass the year check reach the lookup. Otherwise a toast gives the
	 * allowed year range and neither panel changes.
	 */
	private void calculate() throws ParseException {
		if (isValidBirthdays()) {
			SoundManager.playEffect(activity, R.raw.result);
			pnlParent.setVisibility(View.GONE);
			pnlResult.setVisibility(View.VISIBLE);

			if (!resultShown) {
				initButtonList();
				resultShown = true;
			}
			
			// The two zodiac indexes select one cell in each table, so textTable and percentTable
			// must share the same layout.
			int yIndex = ZodiacTable.getZodiacIndex(yourBirthday, activity);
			int pIndex = ZodiacTable.getZodiacIndex(partnerBirthday, activity);
			String[][] textTable = ZodiacTable.getMatchTexts(activity);
			String[][] percentTable = ZodiacTable.getMatchPercents(activity);
			
			AppUtil.animateRotate(activity, btnPercent);
			percentCurrent = 0;
			// Only the first two characters are parsed, so a cell such as "85%" gives a target of
			// 85.
			percentTarget = Integer.parseInt(percentTable[yIndex][pIndex].substring(0, 2));
			
			// Ticks every 50 ms and counts 0 up to the target on the UI thread. For a target of 85
			// that is 86 ticks, about 4.3 s. Calculating again cancels the old Timer first.
			if (percentTimer != null) percentTimer.cancel();
			percentTimer = new Timer();
			percentTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					updatePercent();
				}
			}, 0, 50);
			
			// The full table value is set first. The timer's first tick is posted to the UI thread
			// and runs after this click handler returns, so it replaces this text with "0%".
			btnPercent.setText(percentTable[yIndex][pIndex]);
			
			AppUtil.animateWaveScale2(activity, txtResult);
			scrollResult.scrollTo(0, 0);
			txtResult.setText(textTable[yIndex][pIndex]);
			
			// For each calculation, half the time an AdMob interstitial is requested. Otherwise
			// there is a 1 in 15 chance of the in-app interstitial and, failing that, a 1 in 20
			// chance of the MobileCore one. Overall that is about 3.3% and 2.3% respectively.
			Random rand = new Random();
			if (rand.nextInt(2) == 0) {
				requestAd();
			} else {
				// show inside interstitial
				if (rand.nextInt(15) == 2) {
					InsideInterstitial insideInterstitial = new InsideInterstitial(this);
					insideInterstitial.showInterstitial();
				} else {
					if (rand.nextInt(20) == 2) {
						showInterstitial();
					}
				}
			}
		} else {
			Toast.makeText(activity, "The birthday's years are from 1924 to 2020.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Called on the Timer's background thread, so the view update is handed to the UI thread.
	 */
	private void updatePercent() {
		runOnUiThread(percentRunnable);
	}
	
	private Runnable percentRunnable = new Runnable() {
		public void run() {
			// Each tick shows percentCurrent and then increments it, so the last value shown is
			// the target itself. The tick after that cancels the timer, and a target of 0 shows
			// "0%" once.
			if (percentCurrent <= percentTarget) {
				btnPercent.setText(String.valueOf(percentCurrent) + "%");
				percentCurrent++;
			} else {
				percentTimer.cancel();
			}
		};
	};
	
	/**
	 * Both years must lie between 1924 and 2020 inclusive; month and day are not checked.
	 */
	private boolean isValidBirthdays() {
		if (yourBirthday.get(Calendar.YEAR) < 1924 || yourBirthday.get(Calendar.YEAR) > 2020
				|| partnerBirthday.get(Calendar.YEAR) < 1924 || partnerBirthday.get(Calendar.YEAR) > 2020) {
			return false;
		} else {
			return true;
		}
	}
}
