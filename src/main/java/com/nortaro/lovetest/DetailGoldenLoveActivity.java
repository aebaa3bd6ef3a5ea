/*
 * Shows one of several advice texts as swipeable pages, choosing the text file and the title from
 * the "GoldenLoveType" intent extra. Each line read by TextFileReader is one page, rendered as
 * HTML. pageIndex is the shared cursor used by the Next and Back buttons, by horizontal swipes on
 * the message view and by the share button. nextPage and previousPage wrap around at either end
 * and call showPage, which redraws the text, resets scrolling and may start an interstitial ad.
 * Home and the back key both return to GoldenLoveActivity.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.lovecalc.AppUtil;
import com.nortaro.lovecalc.InsideInterstitial;
import com.nortaro.lovecalc.SoundManager;
import com.nortaro.lovecalc.TextFileReader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DetailGoldenLoveActivity extends Activity { 
	
	private Activity activity;
	
	private InterstitialAd interstitialAd;
	
	private TextView messageView;
	private LinearLayout storyParent;
	private ScrollView storyScroll;
	private TextView titleView;
	
	private List<View> buttons;
	private Button btnNext;
	private Button btnBack;
	private Button btnHome;
	private Button btnShare;
	/**
	 * Holds one element per line of the chosen file, and pageIndex indexes into it.
	 */
	private ArrayList<String> pages;
	private int pageIndex = 0;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION , MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);

        setContentView(R.layout.activity_detail_goldenlove);
        
        AdView adView = (AdView)this.findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
		// The listener shows the interstitial as soon as a load finishes, so each requestAd() can
		// end in a full-screen ad.
		interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					requestAd();
				}
			}
		});
        
        this.activity = this;
        SoundManager.playBackground(activity);
        
        storyParent = (LinearLayout)this.findViewById(R.id.parentTruyenNgan); 
        storyScroll = (ScrollView)this.findViewById(R.id.scrollTruyenNgan);        
        titleView = (TextView)this.findViewById(R.id.txtGoldenLoveTitle);
        AppUtil.applySoundHeartFont(titleView, activity);
        
        Intent intent = this.getIntent();
		String goldenLoveType = intent.getStringExtra("GoldenLoveType");
		
		// initial content by the requested type
		if ("AmIInLove".equals(goldenLoveType)) {
			pages = TextFileReader.readLines("am_i_in_love.txt", activity);
			titleView.setText(getResources().getString(R.string.am_i));
		} else if ("BestLoveAdvice".equals(goldenLoveType)) {
			pages = TextFileReader.readLines("best_love_advice.txt", activity);
			titleView.setText(getResources().getString(R.string.best_love));
		} else if ("MistakeMustAvoid".equals(goldenLoveType)) {
			pages = TextFileReader.readLines("mistakes_must_avoid.txt", activity);
			titleView.setText(getResources().getString(R.string.relationship));
		} else if ("SignSeriousRelation".equals(goldenLoveType)) {
			pages = TextFileReader.readLines("sign_serious_relation.txt", activity);
			titleView.setText(getResources().getString(R.string.sign_of));
		} else if ("SimpleSignILoveYou".equals(goldenLoveType)) {
			pages = TextFileReader.readLines("simple_say_iloveyou.txt", activity);
			titleView.setText(getResources().getString(R.string.simple_gesture));
		} else if ("WomenWant".equals(goldenLoveType)) {
			pages = TextFileReader.readLines("women_want_things.txt", activity);
			titleView.setText(getResources().getString(R.string.women_want));
		}
		
		// initButtons runs before messageView is looked up. The share handler reads messageView
		// only when it is clicked, so the field is assigned by then.
		initButtons();
		messageView = (TextView)this.findViewById(R.id.txtMsg);
		AppUtil.applyBlackJackFont(messageView, activity);
		// ScrollingMovementMethod lets long pages scroll inside the TextView itself, while the
		// touch listener watches the same gestures for swipes.
		messageView.setMovementMethod(new ScrollingMovementMethod());
		messageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
        	public boolean onTouch(View v, MotionEvent event) {
            	return handleTouch(v, event);
        	}
		});
		
		// Shows the first page, since pageIndex starts at 0.
		showPage();
	}
	
	private void showInterstitial() {
		try {
			MobileCore.showInterstitial(this, null);
		} catch (Exception e) {
			System.out.print("MobileCore bug: " + e.getMessage());
		}
	}
	
	/**
	 * Collects the navigation buttons and the title into one list so they are resized together
	 * once their listeners are attached.
	 */
	public void initButtons() {
		buttons = new ArrayList<View>();
				
		btnNext = (Button) this.findViewById(R.id.btnNext);
		buttons.add(btnNext);
		buttons.add(titleView);
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		});
		
		btnBack = (Button) this.findViewById(R.id.btnBack);
		buttons.add(btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousPage();
			}
		});
		
		btnHome = (Button)this.findViewById(R.id.btnHome);
		buttons.add(btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(DetailGoldenLoveActivity.this, GoldenLoveActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		btnShare = (Button) this.findViewById(R.id.btnShare);
		buttons.add(btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				
				// The current page's raw line, which may include HTML tags, is followed by the
				// rendered text of that same page; with no pages both are empty.
				String resultText = (pages.size() > 0 ? pages.get(pageIndex) : "") + "\r\n" + messageView.getText();
				sendIntent.putExtra(Intent.EXTRA_TEXT, resultText);
				
				try {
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
		
		AppUtil.resizeViews(buttons, activity);
	}
	
	
	// touch
	static final int MIN_DISTANCE = 30; 
    private float touchDownX, touchDownY, touchUpX, touchUpY;
    /**
     * Only the down and up positions matter; moves in between are ignored. For example, down at
     * x=200 and up at x=150 with little vertical change gives deltaX=50, a left swipe, so
     * nextPage() runs. Ending at x=250 instead gives -50, and previousPage() runs.
     */
    public boolean handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) { 
            // when user first touches the screen we get x and y coordinate
            case MotionEvent.ACTION_DOWN: {
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchUpX = event.getX();
                touchUpY = event.getY();

                float deltaX = touchDownX - touchUpX;
                float deltaY = touchDownY - touchUpY;
                if (Math.abs(deltaY) < MIN_DISTANCE) {
                    // left or right
                    if (deltaX < -MIN_DISTANCE) {
                        previousPage();
                    }
                    if (deltaX > MIN_DISTANCE) {
                        nextPage();
                    }  
                }
                
                break;
            }

        }
        // Returning false leaves the event unconsumed, so the movement method can still scroll the
        // text.
        return false;
    }
	
	
	/**
	 * Wraps from the last page back to the first. With 5 pages, index 4 becomes 0.
	 */
	private void nextPage() {
		pageIndex++;
		if (pageIndex >= pages.size()) {
			pageIndex = 0;
		}
		
		showPage();
		AppUtil.animateSlideInRight(activity, findViewById(R.id.pnlContent));
	}
	
	/**
	 * Wraps from the first page to the last. With no pages this leaves pageIndex at -1, which
	 * showPage and the share handler avoid by checking the size first.
	 */
	private void previousPage() {
		pageIndex--;
		if (pageIndex < 0) {
			pageIndex = pages.size()-1;
		}

		showPage();
		AppUtil.animateSlideInLeft(activity, findViewById(R.id.pnlContent));
	}
	
	private void showPage() {
		if (pages.size() > 0) {
			// Clearing the text and scrolling to the top before the new page is set makes each
			// page start at its top instead of at the old scroll offset.
			messageView.setText("");
			messageView.scrollTo(0, 0);
			messageView.setText(Html.fromHtml(pages.get(pageIndex)));
		} else {
			messageView.setText("");
		}
		
		storyScroll.scrollTo(0, 0);
		
		// On each page change, a 1 in 6 chance requests an AdMob interstitial. Otherwise there is
		// a 1 in 15 chance of the in-app one and, failing that, a 1 in 20 chance of the MobileCore
		// one.
		Random rand = new Random();
		if (rand.nextInt(6) == 0) {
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
	}
	
	
	
	private void requestAd() {
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
    }
	
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) { 
	    if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
	    	// Back reuses the home button's click handler, so both leave for GoldenLoveActivity
	    	// the same way.
	    	Button btnHome = (Button)this.findViewById(R.id.btnHome);
	    	btnHome.performClick();
	    	return true;
	    } 
	    
	    return super.onKeyDown(keyCode, event); 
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
}
