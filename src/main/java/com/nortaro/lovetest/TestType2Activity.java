/*
 * Runs a quiz one question at a time, where each chosen answer shows its own result text before
 * the user moves on. onCreate loads the quiz by the id in the launching intent and opens the
 * question panel. showQuestion fills that panel, OnResult_Click stores the pick in the current
 * Question, and showResult switches to the result panel. The Next, Back and BackResult handlers
 * move questionIndex and swap the two panels. selectedAnswer is the state shared by the answer
 * buttons and these handlers: it is reset to -1 for each question and restored from
 * Question.selectedIndex. Showing a result may also start one of three interstitial ad paths at
 * random.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.lovecalc.AppUtil;
import com.nortaro.lovecalc.InsideInterstitial;
import com.nortaro.lovecalc.QuizLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

import java.util.Random;

public class TestType2Activity extends Activity {
	private Quiz quiz;
	/**
	 * -1 means no option is picked; OnResult_Click refuses to go on while it is negative.
	 */
	private int selectedAnswer = -1;
	/**
	 * Zero-based position in quiz.questions, starting at 0.
	 */
	private int questionIndex;
	private QuizLoader quizLoader;
	private InterstitialAd interstitialAd;

	/**
	 * Falls back to quiz id 1 when the launching intent carries no "TAB_INDEX".
	 */
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH",MobileCore.LOG_TYPE.PRODUCTION,MobileCore.AD_UNITS.INTERSTITIAL,MobileCore.AD_UNITS.STICKEEZ);
		// Create the content of the view
		setContentView(R.layout.activity_test_type2);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// The listener shows the ad as soon as a load completes, so calling loadInterstitialAd in
		// effect shows an ad.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded())
					interstitialAd.show();
				else
					loadInterstitialAd();
			}
		});

		quizLoader = new QuizLoader(this);

		Intent intent = getIntent();
		int quizId = intent.getIntExtra("TAB_INDEX", 1);
		quiz = quizLoader.loadQuiz(quizId);

		displayQuiz();
	}
	
	/**
	 * Exceptions from MobileCore are caught and printed, so an ad failure does not end the quiz.
	 */
	private void showInterstitial(){
		try
		{
			MobileCore.showInterstitial(this, null);
		   
		} catch(Exception e)
		{
			// something goes wrong
			System.out.print("MobileCore bug: "+e.getMessage());
		}
	}

	protected void showQuestion() {
		selectedAnswer = -1;
		 
		findViewById(R.id.pnlquestion).setVisibility(View.VISIBLE);
		findViewById(R.id.pnlResult).setVisibility(View.GONE);
		
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setVisibility(View.GONE);
		// Hidden on the first question, since there is nothing before it.
		if (questionIndex > 0)
			btnBack.setVisibility(View.VISIBLE);
		
		Question question = quiz.questions.get(questionIndex);
		TextView txtQuestTitle = (TextView)findViewById(R.id.txtQuestTitle);
		// Builds a bold counter ahead of the text, e.g. "<b>3/10)</b>" for questionIndex 2 of 10
		// questions.
		txtQuestTitle.setText(Html.fromHtml("<b>"+ (questionIndex+1) + "/" + quiz.questions.size()+")</b> " + question.text));

		LinearLayout panel = (LinearLayout) findViewById(R.id.pnlAnswer);
	    // Drops the previous question's buttons so that only the current options remain.
	    panel.removeAllViews();

	    // Add an answer button for each option
		for (int i = 0;i<question.answers.size();i++){
			Answer answer = question.answers.get(i);
			
			AnswerButton rdo = new AnswerButton(this);
			// Labels options a), b), c) from 'a' plus the index; past 26 options the
			// labels run into non-letter characters.
			rdo.setText(Character.toString ((char) ('a'+i)) + ") " + answer.text);
			rdo.setTextColor(Color.parseColor("#000000"));
			rdo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			rdo.setButtonDrawable(R.drawable.radio_background);
			// The tag carries the option index, so the click listener knows which option was
			// picked.
			rdo.setTag(Integer.valueOf(i));
			rdo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View btn) {
					selectedAnswer = (Integer) btn.getTag();
			    }
			});
			panel.addView(rdo);
			
			// Re-checks an answer given earlier, e.g. when returning here from its result, and
			// sets selectedAnswer so OnResult_Click accepts it without a new tap.
			if (i==question.selectedIndex)
			{
				rdo.setChecked(true);
				selectedAnswer = i;
			}
		} 
		
	}
	
	/**
	 * Copies the current pick into the Question so it survives leaving it; it stores -1 when
	 * nothing is picked.
	 */
	private void saveAnswer()
	{
		Question question = quiz.questions.get(questionIndex);
		question.selectedIndex=selectedAnswer;
	}
	
	public void displayQuiz(){
		View panelContainer = findViewById(R.id.pnlquestion);
		panelContainer.setVisibility(View.VISIBLE);
		showQuestion();
		AppUtil.animateSlideInRight(this, panelContainer);
	}

	/**
	 * Stores the current pick, steps back one question and restores that question's stored answer.
	 * It then shows that question's result panel rather than its question, sliding it in from the
	 * left.
	 */
	public void OnBack_Click(View btn){
		saveAnswer();
		questionIndex--;
		selectedAnswer = quiz.questions.get(questionIndex).selectedIndex;
		showResult();
		
		LinearLayout panelContainer = (LinearLayout) findViewById(R.id.pnlResult);
		AppUtil.animateSlideInLeft(this, panelContainer);
	}
	
	/**
	 * Goes from the result panel back to the same question; showQuestion re-checks the stored
	 * answer.
	 */
	public void OnBackResult_Click(View btn){
		showQuestion();
		
		LinearLayout panelContainer = (LinearLayout) findViewById(R.id.pnlquestion);
		AppUtil.animateSlideInLeft(this, panelContainer);
	}

	/**
	 * Reached only from the result panel, where Next is visible only when more questions remain.
	 */
	public void OnNext_Click(View btn){
		questionIndex++;
		showQuestion();
		
		LinearLayout panelContainer = (LinearLayout) findViewById(R.id.pnlquestion);
		AppUtil.animateSlideInRight(this, panelContainer);
	}
	
	public void OnResult_Click(View btn){
		if (selectedAnswer<0)
		{
			Toast.makeText(this, R.string.no_answer, Toast.LENGTH_SHORT).show();
			return;
		}
		
		saveAnswer();
		showResult();
		LinearLayout panelContainer = (LinearLayout) findViewById(R.id.pnlResult);
		AppUtil.animateSlideInRight(this, panelContainer);
	}
	
	/**
	 * Shows Next while questions remain and Home only on the last one: with 10 questions, index 8
	 * shows Next and index 9 shows Home. The result text is looked up by selectedAnswer, so it
	 * must hold a valid answer index here.
	 */
	private void showResult()
	{
		Button btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setVisibility(View.GONE);
		if (questionIndex<quiz.questions.size()-1)
			btnNext.setVisibility(View.VISIBLE);
		
		Button btnHome = (Button)findViewById(R.id.btnHome);
		btnHome.setVisibility(View.GONE);
		if (questionIndex==quiz.questions.size()-1)
			btnHome.setVisibility(View.VISIBLE);
		
		findViewById(R.id.pnlquestion).setVisibility(View.GONE);
		findViewById(R.id.pnlResult).setVisibility(View.VISIBLE);
		
		TextView txtResult = (TextView)findViewById(R.id.txtResult);
		txtResult.setText(quiz.questions.get(questionIndex).answers.get(selectedAnswer).result);
		
		TextView txtResultTitle = (TextView)findViewById(R.id.txtResultTitle);
		txtResultTitle.setText(quiz.questions.get(questionIndex).resultTitle);
		
		// Each branch draws a new number. The first fires with odds 1/2; the second with 1/2 ×
		// 1/15 = 1/30; the third with 1/2 × 14/15 × 1/20 = 7/300; otherwise no ad is shown.
		Random rand = new Random();
		if (rand.nextInt(2)==0){
			this.loadInterstitialAd();
		
		}
		else if (rand.nextInt(15)==2){
			InsideInterstitial ad = new InsideInterstitial(this);
			ad.showInterstitial();
		}
		else if (rand.nextInt(20)==2)
			showInterstitial();
	}

	/**
	 * Only requests the ad; the listener set in onCreate shows it once it has loaded.
	 */
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	public void OnExit_Click(View btn){
	}
	
	/**
	 * Finishes after starting the home screen, so this quiz is not left underneath it.
	 */
	private void goHome(){
		Intent intent = new Intent(this, HomeScreenActivity.class);
		this.startActivity(intent);
		this.finish();
	}
	
	/**
	 * On the last question's result the quiz is complete, so it goes straight back to the list.
	 * Anywhere else it asks for confirmation first. In both cases the list is started with the
	 * same TAB_NAME this activity received.
	 */
	private void confirmExit(){
		
		LinearLayout panel = (LinearLayout) findViewById(R.id.pnlResult);
		if (panel.getVisibility() == View.VISIBLE && questionIndex == quiz.questions.size()-1)
		{
			String title = getIntent().getStringExtra("TAB_NAME");
			Intent intent = new Intent(this, ListLoveQuiz.class);
			intent.putExtra("TAB_NAME", title);
			this.startActivity(intent);
			this.finish();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.exit_test).setCancelable(false).setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String title = getIntent().getStringExtra("TAB_NAME");
							Intent intent = new Intent(TestType2Activity.this, ListLoveQuiz.class);
							intent.putExtra("TAB_NAME", title);
							TestType2Activity.this.startActivity(intent);
							TestType2Activity.this.finish();
						}
					}).setNegativeButton(R.string.dialog_no, null).show();
		}
	}
	public void OnList_Click(View view){
		confirmExit();
	}
	
	public void OnHome_Click(View view){
		goHome();
	}
	
	/**
	 * The back key goes through confirmExit and is consumed by returning true; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean flag;
	    switch(keyCode){
	    case KeyEvent.KEYCODE_BACK:{
	    	confirmExit();
	    	flag = true;
	    }
	    break;
	    default:
	        flag = super.onKeyDown(keyCode, event);
	    }
	    return flag;
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
}
