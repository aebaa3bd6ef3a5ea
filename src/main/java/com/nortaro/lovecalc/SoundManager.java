/*
 * Plays short sound effects and looping background music through two static MediaPlayer slots, and
 * keeps the on/off switch in the "Signature" shared preferences under "IsSound". init must run
 * before setSoundOn, since both preference methods read the stored context. Each play method does
 * nothing while soundOn is false.
 */
package com.nortaro.lovecalc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.nortaro.lovetest.R;

import java.util.Random;

public class SoundManager
{
	private static Context context;
	private static AudioManager audioManager;
	private static boolean initialized = false;
	private static SoundManager instance;
	public static boolean soundOn = true;
	private static MediaPlayer backgroundPlayer = null, effectPlayer = null;
	
	private SoundManager()
	{
	}
	
	public static synchronized SoundManager getInstance() {
		if (instance == null) 
			instance = new SoundManager();
		return instance;
	}
	
	/**
	 * The previous effect is released first, so starting a new effect cuts off the one still
	 * playing.
	 */
	public static void playEffect(Activity ctx, int resource) {
		if (soundOn) {
			if (effectPlayer != null) effectPlayer.release();
			effectPlayer = MediaPlayer.create(ctx, resource);
			effectPlayer.start();
		}
	}
	
	public static void playBackground(Activity ctx) {
		if (soundOn) {
			if (backgroundPlayer != null) backgroundPlayer.release();
			Random randomGenerator = new Random();
			// nextInt(4) gives 0 to 3, each picking one of the four background tracks with equal
			// chance.
			int choice = randomGenerator.nextInt(4);
			
			if (choice == 0)
				backgroundPlayer = MediaPlayer.create(ctx, R.raw.background1);
			else if (choice == 1)
				backgroundPlayer = MediaPlayer.create(ctx, R.raw.background2);
			else if (choice == 2)
				backgroundPlayer = MediaPlayer.create(ctx, R.raw.background3);
			else
				backgroundPlayer = MediaPlayer.create(ctx, R.raw.background4);

			backgroundPlayer.setLooping(true);
			backgroundPlayer.start();
		}
	}
	
	public static void stopBackground() {
		if (backgroundPlayer != null) backgroundPlayer.release();
	}
	
	public static void init(Context context)
	{
		SoundManager.context = context;
		SoundManager.audioManager = (AudioManager) SoundManager.context.getSystemService(Context.AUDIO_SERVICE);
		// The context is replaced on every call, but the preference is read only on the first.
		if (!initialized) {
			loadSoundSetting();
			initialized = true;
		}
		
	}
	
	private static void loadSoundSetting() {
		SharedPreferences sp = context.getSharedPreferences ("Signature", Context.MODE_PRIVATE);
		soundOn = sp.getBoolean("IsSound", true);
	}	

	/**
	 * commit writes synchronously; changing the flag does not stop a player already running.
	 */
	public static void setSoundOn(boolean b) {
		soundOn = b;
		SharedPreferences sp = context.getSharedPreferences ("Signature", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("IsSound", b);
        editor.commit();
	}
	
}
