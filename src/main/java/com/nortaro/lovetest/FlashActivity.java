/*
 * Splash screen that initializes shared app services and creates the database when the stored
 * version differs from the current one. After one second it opens HomeScreenActivity and finishes
 * itself.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nortaro.lovecalc.AppInitializer;
import com.nortaro.lovecalc.AppUtil;
import com.nortaro.lovecalc.DatabaseHelper;
import com.nortaro.lovecalc.SoundManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FlashActivity extends Activity {
	private ImageView splashImage;
	private List<View> views;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.flash);
	  
	  AppInitializer.initialize(this);

	  splashImage = (ImageView) findViewById(R.id.imgFlash); 
	  
	  views = new ArrayList<View>();
	  views.add(splashImage);
	  AppUtil.resizeViews(views, this);
	  
	  // init SoundManager
	  SoundManager.getInstance(); 
	  SoundManager.init(this);
	  
	  // init database when the stored version differs
	  SharedPreferences prefs = getSharedPreferences("database", MODE_PRIVATE);
	  // The prefs hold the version last created. Its default of 0 never equals 12, so a first
	  // launch always creates the database, and raising this number makes each device recreate it
	  // once.
	  int dbVersion = 12; // database version
	  
	  if (prefs.getInt("version", 0) != dbVersion) {
		  DatabaseHelper mDbHelper = new DatabaseHelper(this);
	      try {
	              mDbHelper.createDatabase();
	      } catch (IOException ioe) {
	              ioe.printStackTrace();
	      }
	      // The version is written even when createDatabase throws, so a failed creation is not
	      // retried on the next launch.
	      SharedPreferences.Editor editor = prefs.edit();
		  editor.putInt("version", dbVersion);
		  editor.commit();
	  }
	  
	  // Runs on the main thread one second after creation. Finishing here keeps the splash screen
	  // out of the back stack.
	  new Handler().postDelayed(new Runnable() {
	   @Override
	   public void run() {
	    Intent intent = new Intent(FlashActivity.this, HomeScreenActivity.class);
	    FlashActivity.this.startActivity(intent);
	    FlashActivity.this.finish();
	   }
	  }, 1000);
	}
}
