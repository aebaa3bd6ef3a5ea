/*
 * Builds the partner menu: it loads a banner ad, binds ten buttons to their screens, sizes them
 * together and ties background music to the screen being in front. onCreate stores the activity
 * before setupButtons, which fills the button list through addButton and only then resizes it.
 * Each click plays the click sound, starts the target with its optional mode extra and finishes
 * the menu. The Back key does the same toward the home screen.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.nortaro.lovecalc.AppUtil;
import com.nortaro.lovecalc.SoundManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of the partner screens. Every button starts its screen and finishes this one; the six
 * birth date screens differ only by the "YOUR_PARTNER_MODE" extra.
 */
public class YourPartnerActivity extends Activity {
	/**
	 * Filled by addButton and handed whole to AppUtil.resizeViews, so a button not added through
	 * addButton is not resized.
	 */
	private List<View> buttons=null;
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
		setContentView(R.layout.your_partner);
		// The banner view exists only after setContentView, so the lookup and ad request must
		// follow it.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Set before setupButtons, because setupButtons passes it to resizeViews and
		// playBackground and its click listeners use it.
		activity = this;
		setupButtons();
	}

	private void setupButtons(){
		buttons=new ArrayList<View>();
		addButton(R.id.btnSurname, PartnerSurnameActivity.class, null);
		addButton(R.id.btnColor, PartnerChooseColorActivity.class, null);
		addButton(R.id.btnGift, PartnerChooseGiftActivity.class, null);
		addButton(R.id.btnBirthNumber, PartnerChooseDateTimeActivity.class, "YOUR_PARTNER_BIRTH_NUMBER");
		addButton(R.id.btnBirthFlower, PartnerChooseDateTimeActivity.class, "YOUR_PARTNER_BIRTH_FLOWER");
		addButton(R.id.btnPersonalityTree, PartnerChooseDateTimeActivity.class, "YOUR_PARTNER_PERSONALITY_TREE");
		addButton(R.id.btnHoroscope, PartnerChooseDateTimeActivity.class, "YOUR_PARTNER_HOROSCOPE");
		addButton(R.id.btnBirthAnimal, PartnerChooseDateTimeActivity.class, "YOUR_PARTNER_BIRTH_ANIMAL");
		addButton(R.id.btnBirthColor, PartnerChooseDateTimeActivity.class, "YOUR_PARTNER_BIRTH_COLOR");
		addButton(R.id.btnHome, HomeScreenActivity.class, null);
		// Runs after every addButton call, so all ten buttons are in the list when they are sized.
		AppUtil.resizeViews(buttons, activity);
		SoundManager.playBackground(activity);
	}

	/**
	 * Binds a button to open screen (with the partner mode when given) after the click sound.
	 */
	private void addButton(int id, final Class<?> screen, final String mode) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SoundManager.playEffect(activity,R.raw.click);
				Intent myIntent = new Intent(activity,screen);
				if (mode != null)
					myIntent.putExtra("YOUR_PARTNER_MODE", mode);
				activity.startActivity(myIntent);
				// Finishing removes the menu from the back stack once the chosen screen is
				// started.
				activity.finish();
			}
		});
		buttons.add(button);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the home screen instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent=new Intent(this,HomeScreenActivity.class);
			startActivity(myIntent);
			finish();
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
		// Paired with onResume: music stops whenever the menu leaves the foreground and is started
		// again when it returns.
		SoundManager.stopBackground();
	}
}
