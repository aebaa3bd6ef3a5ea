/*
 * Lists quizzes loaded through QuizLoader and opens the chosen one. onCreate loads the quizzes,
 * turns each one into a map of id, title and description for QuizListAdapter, and sets a click
 * listener on the list. A tap chooses the test screen by quiz type, passes the quiz id as
 * "TAB_INDEX", and finishes this screen. The Home button and the Back key both return to
 * HomeScreenActivity, and the music follows the lifecycle.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.nortaro.lovecalc.AppUtil;
import com.nortaro.lovecalc.QuizListAdapter;
import com.nortaro.lovecalc.QuizLoader;
import com.nortaro.lovecalc.SoundManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListLoveQuiz extends Activity {

	private Activity activity;	
	/**
	 * Indexes in this list match the row positions in the ListView, because populateList adds one
	 * map per quiz in the same order; the click listener depends on that.
	 */
	private List<Quiz> quizzes; 
	private ImageView titleImage;
	  boolean firstLoad=true;
	private List<View> views=null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
          setContentView(R.layout.activity_list_lovequiz);    
          //attach Ad 
		   AdView adView = (AdView)this.findViewById(R.id.adView);
		   AdRequest adRequest = new AdRequest.Builder().build();
		   adView.loadAd(adRequest);
          activity = this;
          titleImage = (ImageView) findViewById(R.id.imgTitleList);
          // init
          loadQuizzes(activity);
          populateList();
          ListView lstMsg = (ListView)findViewById(R.id.lstMsg);
          lstMsg.setDivider(null); 
          lstMsg.setDividerHeight(0);
			lstMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 @Override
			        public void onItemClick(AdapterView<?> parent, View view, int position,
			            long id) {		        
					 // play click
					 SoundManager.playEffect(activity,R.raw.click);					
					 Quiz tappedQuiz;
                     // Uses the row position directly as an index into quizzes.
                     tappedQuiz=quizzes.get(position);   		        		        	
                   	 Intent myIntent;
                     // Types 1 and 3 share the first test screen, type 4 has its own, and any
                     // other value, for example 2 or 0, falls through to TestType2Activity.
                     if (tappedQuiz.type==1 || tappedQuiz.type==3)
            	     {
         	            myIntent = new Intent(activity,TestType1Activity.class);
            	     }    
         				else
         				{
                			if (tappedQuiz.type==4)
                			{
                					myIntent = new Intent(activity,TestType4Activity.class);
                			}
                			else
                			{
                					myIntent = new Intent(activity,TestType2Activity.class);
                			}
         				}	
                		// The quiz id goes under "TAB_INDEX", not the row position; for example,
                		// row 0 holding a quiz with id 7 passes 7.
                		myIntent.putExtra("TAB_INDEX", tappedQuiz.id);
                		activity.startActivity(myIntent);
                		activity.finish();
					 
			        }
			    }); 
			// Gives the list a transparent cache color hint.
			lstMsg.setCacheColorHint(Color.TRANSPARENT);
		   setupHomeButton( lstMsg);
		   SoundManager.playBackground(activity);
    }

	/**
	 * Wires the Home button, then resizes it together with the title image and starts the title
	 * zoom and the list fade. The ListView is passed in only to be animated.
	 */
	public void setupHomeButton(ListView lstMsg) {

		Button btnHome = (Button) findViewById(R.id.btnListHome);
	   	   btnHome.setOnClickListener(new View.OnClickListener() {	 		    @Override
	 		    public void onClick(View view) {
	 		    	 SoundManager.playEffect(activity,R.raw.click);
	 		        Intent myIntent = new Intent(activity,HomeScreenActivity.class);
	 		        activity.startActivity(myIntent);
	 		        activity.finish();
	 		    }
	 		});
	   	// A new list is built on each call, so only the title and the Home button are resized
	   	// here.
	   	views= new ArrayList<View>();
		   views.add(titleImage);
		   views.add(btnHome);
		   AppUtil.resizeViews(views, activity);	
		   AppUtil.animateZoom(activity, titleImage);
		   AppUtil.animateAlpha(activity, lstMsg);
	}

	  private void loadQuizzes(Activity activity)
	  {		  
		  // getQuizzes(1) returns the list that is shown.
		  quizzes= new QuizLoader(activity).getQuizzes(1);
	  }
	  
	  
	  private void populateList()
	    {
		   ListView lstMsg = (ListView)findViewById(R.id.lstMsg);
		   List<HashMap<String, String>> listmsg = new ArrayList<HashMap<String, String>>();
		   for (int i = 0; i < quizzes.size(); i++) {
		   HashMap<String, String> map = new HashMap<String, String>();
		   // The id is stored as a string, because every value in the row map is a String.
		   map.put("id", String.valueOf(quizzes.get(i).id));
		   map.put("title", quizzes.get(i).title);
		   map.put("description", quizzes.get(i).description);
		   listmsg.add(map);
		   }
		   //create the adapter		   	   
		   QuizListAdapter listAdapt = new QuizListAdapter(this, listmsg);
		   // Since onCreate calls populateList only once, the adapter is set once, from the list
		   // loaded at creation.
		   lstMsg.setAdapter(listAdapt);	 		    
	   }
	  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opens the home screen explicitly, because it finished itself when it opened this
			// list.
			startActivity(new Intent(this,HomeScreenActivity.class));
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
		SoundManager.stopBackground();
	}
	
}
