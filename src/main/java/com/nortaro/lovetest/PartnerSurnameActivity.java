/*
 * Shows a screen where the user types a partner's surname and gets back one line of text chosen by
 * the surname's first letter. onCreate starts the ad SDKs, loads a banner and sets up an
 * interstitial that shows itself as soon as it loads. It then reads the text lines and builds the
 * views. The lines must be read before the calculate button is wired, because its handler indexes
 * into them. The Home and Back buttons and the hardware back key each leave by starting another
 * screen and finishing this one, and background music follows resume and pause.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Locale;
import java.util.Random;

public class PartnerSurnameActivity extends Activity{
	private Activity activity;
	private TextView surnameInput;
	private ScrollView resultScroll;
	private TextView resultText;
	private LinearLayout resultPanel;
	private Button calculateButton;
	private ArrayList<String> surnames;
	private List<View> views = null;
	private InterstitialAd interstitialAd;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", 
                MobileCore.LOG_TYPE.PRODUCTION,
                MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);//add your apk key here
        setContentView(R.layout.partner_surname);
        AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		// Each successful load shows the interstitial at once, so calling loadAd is all it takes
		// to display one; the else branch asks for another load.
		interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            	if( interstitialAd.isLoaded()) {
                    interstitialAd.show();
            } else {
                loadAd();
            }
            }
        });
		activity = this;
    	// Line n of the file, counted from 0, is the answer for the n-th letter of the alphabet,
    	// so the file has to be read before initViews wires the button that uses it.
    	surnames = TextFileReader.readLines("your_partner_lovelife.txt", activity);
        initViews();
	}
	/**
	 * Shows the MobileCore interstitial; any exception from it is printed and swallowed, so the
	 * click that triggered it still completes.
	 */
	private void showInterstitial() {
		try {
			MobileCore.showInterstitial(this, null);
		} catch (Exception e) {
			System.out.print("MobileCore bug: " + e.getMessage());
		}
	}
    private void initViews(){
    	resultScroll = (ScrollView)findViewById(R.id.scrollResult);
    	views = new ArrayList<View>();
    	resultText = (TextView)findViewById(R.id.txtResult);
        AppUtil.applyBlackJackFont(resultText, activity);
        resultPanel = (LinearLayout)findViewById(R.id.pnlResult);
        resultPanel.setVisibility(View.GONE);
        surnameInput = (TextView)findViewById(R.id.txtSurname);
        calculateButton = (Button)findViewById(R.id.btnCalculate);
        calculateButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Null, empty or all-space input only shows a toast, and nothing else in the
				// handler runs.
				if(surnameInput.getText() == null || "".equals(surnameInput.getText().toString().trim()))
				{
					Toast.makeText(activity, activity.getResources().getString(R.string.surname_empty), Toast.LENGTH_SHORT).show();
				}
				else
				{
					SoundManager.playEffect(activity, R.raw.result);
					// Lowercasing with a fixed English locale makes 'S' and 's' map the same way;
					// trim runs before charAt, so leading spaces are skipped.
					char chr = surnameInput.getText().toString().toLowerCase(Locale.ENGLISH).trim().charAt(0);
					// 'a' maps to index 0, 'b' to 1 and so on; digits, symbols and
					// non-Latin letters give values outside 0..25 and can be negative.
					int indx = chr - 'a';
					
					resultPanel.setVisibility(View.VISIBLE);
					InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					// Example: "Smith" gives 's' - 'a' = 18 and shows the 19th line. If the file
					// has fewer lines than that, or the first character is not a to z, a toast
					// appears instead and the already visible panel keeps its old text.
					if(indx >= 0 && indx < surnames.size())
					{   
						// Scroll is reset so a new long result starts at its top.
						resultScroll.scrollTo(0, 0);
						resultText.setText(surnames.get(indx));
						AppUtil.animateWaveScale(activity, resultPanel);						
					}
					else
					{
						Toast.makeText(activity, activity.getResources().getString(R.string.cannot_calculate_surname), Toast.LENGTH_SHORT).show();
					}
					
					/***Show quality ads**/
					Random rand = new Random();
					if(rand.nextInt(2) == 0){
						loadAd();
					}else if(rand.nextInt(15) == 2){
						new InsideInterstitial(activity).showInterstitial();
					}else if(rand.nextInt(20) == 2){
						showInterstitial();
					}
				}
				
			}
		});
        
        views.add(calculateButton);
        
    	Button btnHome = (Button)findViewById(R.id.btnHome);
    	btnHome.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent explicityIntent = new Intent(activity, HomeScreenActivity.class);
				startActivity(explicityIntent);
				finish();
			}
		});
    	views.add(btnHome);
    	Button btnBack = (Button)findViewById(R.id.btnBack);
    	btnBack.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent explicityIntent = new Intent(activity, YourPartnerActivity.class);
				startActivity(explicityIntent);
				finish();
			}
		});
    	views.add(btnBack);
    	ImageView imgTitle = (ImageView)findViewById(R.id.imgTitleChooseFullDatetime);
    	views.add(imgTitle);
        // All the collected views are resized together, after every button has been wired.
        AppUtil.resizeViews(views, activity);
        AppUtil.animateZoom(activity, imgTitle);        
        SoundManager.playBackground(activity);
    }
    
    private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
    
    /**
     * The back key mirrors btnBack: it opens YourPartnerActivity, finishes this screen and returns
     * true, so the system does not also handle the key.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent explicityIntent = new Intent(this, YourPartnerActivity.class);
			startActivity(explicityIntent);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	} 
    /**
     * Background music runs only while the screen is in the foreground; initViews also starts it
     * during onCreate.
     */
    @Override
	public void onResume(){
		super.onResume();        
		SoundManager.playBackground(this);
	}
	@Override
	public void onPause(){
		super.onPause();        
		SoundManager.stopBackground();
	}
}
