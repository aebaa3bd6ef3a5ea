/*
 * Runs one quiz. Questions appear one at a time with radio-style answer buttons, and the chosen
 * index is stored on each Question. On finish, the answers are turned into a result text shown in
 * a separate panel. The quiz is loaded by QuizLoader from the TAB_INDEX extra. questionIndex and
 * selectedAnswer are the shared state: every move between questions calls saveAnswer before
 * changing questionIndex and showQuestion after it, so the current choice is kept. The result
 * comes from the most chosen answer position or from score thresholds, depending on quiz.type, and
 * it can be saved or shared, or left through the list, home or back.
 */
package com.nortaro.lovetest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.lovecalc.AppUtil;
import com.nortaro.lovecalc.InsideInterstitial;
import com.nortaro.lovecalc.QuizLoader;
import com.nortaro.lovecalc.SoundManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class TestType1Activity extends Activity{

	private Quiz quiz;
	private QuizLoader quizRepository;
	/**
	 * Position of the question on screen, counted from 0; it starts at 0, and only OnBack_Click
	 * and OnNext_Click change it.
	 */
	private int questionIndex;
	/**
	 * Index of the answer picked on the current question, or -1 when none is picked; Next and
	 * Finish refuse to move on while it is negative.
	 */
	private int selectedAnswer = -1;
	private List<View> buttons = null;
	private InterstitialAd interstitialAd;
	private boolean resultSaved = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", 
                MobileCore.LOG_TYPE.PRODUCTION,
                MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);//add your apk key here
		setContentView(R.layout.activity_test_type1);
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		// As on the other screens, a loaded interstitial is shown at once, so loadAd alone
		// triggers its display.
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
					
		quizRepository = new QuizLoader(this);
		// Without a TAB_INDEX extra, quiz 2 is loaded.
		int quizId = this.getIntent().getIntExtra("TAB_INDEX", 2);
		quiz = quizRepository.loadQuiz(quizId);
		showQuestionPanel();
		Button btnList = (Button)findViewById(R.id.btnList);
		Button btnBack = (Button)findViewById(R.id.btnBack);
		Button btnNext = (Button)findViewById(R.id.btnNext);
		Button btnFinish = (Button)findViewById(R.id.btnFinish1);
		
	    buttons = new ArrayList<View>();
	    buttons.add(btnList);
	    buttons.add(btnBack);
	    buttons.add(btnNext);
	    buttons.add(btnFinish);
	    
		AppUtil.resizeViews(buttons, this);
		
		SoundManager.playBackground(this);
	}
	private void showInterstitial() {
		try {
			MobileCore.showInterstitial(this, null);
		} catch (Exception e) {
			System.out.print("MobileCore bug: " + e.getMessage());
		}
	}
	@SuppressWarnings("deprecation")
	protected void showQuestion() 
	{   
		// The choice is reset first and restored below from the question's stored choice, so
		// returning to an answered question keeps its answer selected.
		selectedAnswer = -1;
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.GONE);
		Button btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setVisibility(View.GONE);
		Button btnFinish = (Button) findViewById(R.id.btnFinish1);
		btnFinish.setVisibility(View.GONE);
		// With 5 questions, index 0 shows only Next, indexes 1 to 3 show Back and Next, and index
		// 4 shows Back and Finish.
		if(questionIndex == quiz.questions.size() - 1) btnFinish.setVisibility(View.VISIBLE);
		if(questionIndex < quiz.questions.size() - 1) btnNext.setVisibility(View.VISIBLE);
		if(questionIndex > 0) btnBack.setVisibility(View.VISIBLE);
		final Question question = quiz.questions.get(questionIndex);
		TextView txtQuestTitle = (TextView)findViewById(R.id.txtQuestTitle);
		txtQuestTitle.setText(Html.fromHtml("<b>" + (questionIndex + 1) + "/" + quiz.questions.size() + ")</b> " + question.text ));
		AppUtil.applyAlwaysInFont(txtQuestTitle, this);
		LinearLayout pnlAnswer = (LinearLayout)findViewById(R.id.pnlAnswer);
		// Old answer buttons are removed, so each question starts with only its own.
		pnlAnswer.removeAllViews();
		for(int i = 0; i < question.answers.size(); i++)
		{
			Answer answer = question.answers.get(i);
			AnswerButton radioAnswer = new AnswerButton(this);
			radioAnswer.setGravity(Gravity.CENTER_VERTICAL);
			radioAnswer.setTextColor(Color.parseColor("#543214"));
			radioAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			radioAnswer.setBackgroundResource(R.drawable.background_answer);
			radioAnswer.setButtonDrawable(R.drawable.radio_background);
			// Answer labels run a), b), c) from the index.
			radioAnswer.setText(Character.toString((char) ('a' + i)) + ") " + answer.text);
			AppUtil.applyAlwaysInFont(radioAnswer, this);
			// The tag holds the answer index, and the click listener reads it back from the view
			// instead of capturing i.
			radioAnswer.setTag(i);
			radioAnswer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SoundManager.playEffect(TestType1Activity.this, R.raw.click);
					selectedAnswer = (Integer)v.getTag();
				}
			});
			pnlAnswer.addView(radioAnswer);
			// question.selectedIndex holds what saveAnswer stored on an earlier visit; only the
			// matching button is checked.
			if(i == question.selectedIndex) 
			{
				radioAnswer.setChecked(true);
				selectedAnswer = i;
			}
		}
	}
	
	/**
	 * Writes the current choice into the current Question. It must run before questionIndex
	 * changes, or the choice lands on the wrong question.
	 */
	private void saveAnswer()
	{
		Question question = quiz.questions.get(questionIndex);
		question.selectedIndex = selectedAnswer;
	}
	public void showQuestionPanel(){
		View pnlquestion = findViewById(R.id.pnlquestion);
		pnlquestion.setVisibility(View.VISIBLE);
		showQuestion();
		AppUtil.animateSlideInRight(this, pnlquestion);
	}
	
	public void OnBack_Click(View v)
	{
		SoundManager.playEffect(this, R.raw.click);
		saveAnswer();
		// Back saves without checking the choice, so an unanswered question stores -1 and shows
		// nothing checked when the user returns to it.
		questionIndex--;
		showQuestion();
		AppUtil.animateSlideInLeft(this, findViewById(R.id.pnlquestion));
	}
	
	public void OnNext_Click(View v)
	{
		SoundManager.playEffect(this, R.raw.click);
		if(selectedAnswer < 0)
		{
			Toast.makeText(this, R.string.no_answer, Toast.LENGTH_SHORT).show();
		}
		else
		{
			saveAnswer();
			questionIndex ++;
			showQuestion();
			AppUtil.animateSlideInRight(this, findViewById(R.id.pnlquestion));
		}
		
	}
	
	public void OnFinish_Click(View v)
	{
		SoundManager.playEffect(this, R.raw.result);
		if(selectedAnswer < 0)
		{
			Toast.makeText(this, R.string.no_answer, Toast.LENGTH_SHORT).show();
		}
		else
		{
			saveAnswer();
			
			LinearLayout pnlQuestion = (LinearLayout)findViewById(R.id.pnlquestion);
			pnlQuestion.setVisibility(View.GONE);
			LinearLayout pnlResult = (LinearLayout)findViewById(R.id.pnlResult);
			pnlResult.setVisibility(View.VISIBLE);
			
			Button goToList = (Button)findViewById(R.id.btnGoToList);
			Button shareBtn = (Button)findViewById(R.id.btnShare);
			Button homeBtn = (Button)findViewById(R.id.btnHome);
			
			// The question-screen buttons are replaced by the result-screen buttons, so only the
			// latter are resized.
			if(buttons != null) 
			{
				buttons.clear();
			}
			buttons = new ArrayList<View>();
		    buttons.add(goToList);
		    buttons.add(shareBtn);
		    buttons.add(homeBtn);
			AppUtil.resizeViews(buttons, this);
			TextView txtResultTitle = (TextView)findViewById(R.id.txtResultTitle);
			// Appends the quiz title, in quotes, to the title text already in the layout.
			txtResultTitle.setText(txtResultTitle.getText() + " \"" + quiz.title + "\"");
			AppUtil.applySoundHeartFont(txtResultTitle,this);
			
			try {
				// Quiz ids of 108 and above all share the image for id 999; quiz.id stays, as
				// saveResult later uses it as the key.
				int imageId = quiz.id;
				if(quiz.id >= 108){
					imageId = 999;
				}
				// The image is read from assets as quizt_<id>.jpg. An IOException, such as a
				// missing file, is printed, and the result text is still shown without the image.
				InputStream is = this.getAssets().open("quizt_" + String.valueOf(imageId) +".jpg");
				Drawable drawQuestion = Drawable.createFromStream(is, null);
				is.close();
				ImageView imgQuestion = (ImageView)findViewById(R.id.img_question);
				imgQuestion.setImageDrawable(drawQuestion);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imgQuestion.getLayoutParams();
				// Scales the layout size from a 600 by 1024 reference: a width of 300 with
				// shortSide 1080 and density 3 becomes 300 * 1080 / 600 / 3 = 180.
				int width = (int)(params.width * AppUtil.shortSide / 600 / AppUtil.density);
				int height = (int)(params.height * AppUtil.longSide / 1024 / AppUtil.density);
				imgQuestion.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			}
			catch (IOException e) {
			    e.printStackTrace();
			}
			
			TextView txtResult = (TextView)findViewById(R.id.txtResult);
			String txtRes = "";
			// Type 1 picks the most chosen answer position, and type 3 sums scores against
			// thresholds; any other type leaves the text empty.
			if(quiz.type == 1){	
				txtRes = getMostFrequentResult();				
			}else if(quiz.type == 3){
				txtRes = getThresholdResult();
			}
			
			// Scroll is reset so a long result starts at its top.
			txtResult.scrollTo(0, 0);
			txtResult.setText(Html.fromHtml(txtRes));
			AppUtil.applyBlackJackFont(txtResult, this);
			AppUtil.animateSlideTopToBottom(this, pnlResult);
			
			/***Show quality ads**/
			Random rand = new Random();
			// Same odds as on the partner screen: half the time a Mobile Ads interstitial is
			// requested, and otherwise about 1/30 and 7/300 of all finishes show the other two
			// kinds.
			if(rand.nextInt(2) == 0){
				loadAd();
			}else if(rand.nextInt(15) == 2){
				new InsideInterstitial(TestType1Activity.this).showInterstitial();
			}else if(rand.nextInt(20) == 2){
				showInterstitial();
			}
		}
	}
	
	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	/**
	 * Counts how often each answer position (a, b, c and so on) was chosen across all questions,
	 * and returns the result text at the most common position. Ten counters cover positions 0 to
	 * 9. The strict comparison keeps the first maximum, so ties go to the lower position: answers
	 * a, b, a, b give counts of 2 and 2 and return quiz.results.get(0). With no questions,
	 * position 0 is used.
	 */
	private String getMostFrequentResult() 
	{
		List<Integer> results = new ArrayList<Integer>();
		for(int i = 0; i < 10; i++)
		{
			results.add(0);
		}
		// calculate results count
		int count = quiz.questions.size();
		for(int i = 0; i < count; i++)
		{
			int answerIndex = quiz.questions.get(i).selectedIndex;
			int old = results.get(quiz.questions.get(i).selectedIndex);
			results.set(answerIndex, old + 1);
		}
		// determine most frequent result
		int maxResIndex = 0;
		int maxRes = 0;
		for(int i = 0; i < 10; i++)
		{
			if(maxRes < results.get(i))
			{
				maxRes = results.get(i);
				maxResIndex = i;
			}
		}
		return quiz.results.get(maxResIndex).text;
	}
	/**
	 * Adds up the score of each chosen answer and returns the text of the first result, in list
	 * order, whose threshold the sum strictly exceeds. With thresholds 20, 10 and 0, a sum of 15
	 * returns the second result, and a sum of 0 returns an empty string.
	 */
	private String getThresholdResult() 
	{
		// calculate total points
		int count = quiz.questions.size();
		int sum = 0;
		for(int i = 0; i < count; i++)
		{
			int selectedIndex = quiz.questions.get(i).selectedIndex;
			int score = quiz.questions.get(i).answers.get(selectedIndex).score;
			sum += score;
		}
		
		// find result by threshold
		count = quiz.results.size();
		for(int i = 0; i < count; i++)
		{
			int threshold = quiz.results.get(i).threshold;
			if(sum > threshold)
			{
				return quiz.results.get(i).text;
			}
		}
		return "";
	}
	
	public void OnOnRetry_Click(View v)
	{
	}
	
	public void OnExit_Click(View v)
	{
		SoundManager.playEffect(this, R.raw.click);
	}
	
	/**
	 * Opens the home screen and finishes this one, so pressing back there does not return to the
	 * quiz.
	 */
	private void goHome()
	{
		Intent intent = new Intent(TestType1Activity.this, HomeScreenActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Returns to the quiz list and passes on the TAB_NAME extra this screen was started with.
	 */
	private void goToList() {
		String title = this.getIntent().getStringExtra("TAB_NAME");
    	Intent intent = new Intent(this, ListLoveQuiz.class);
    	intent.putExtra("TAB_NAME", title);
		startActivity(intent);
		finish();
	}
	
	/**
	 * From the result panel the list opens at once. Mid-quiz, a non-cancelable dialog asks first,
	 * and No only closes it, keeping the quiz state.
	 */
	private void handleBack() {
		LinearLayout result = (LinearLayout)findViewById(R.id.pnlResult);
		if(result.getVisibility() == View.VISIBLE)
		{
			goToList();
		}
		else
		{
			new AlertDialog.Builder(TestType1Activity.this)
			.setMessage(R.string.exit_test)
			.setCancelable(false)
			.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					goToList();
				}
			})
			.setNegativeButton(R.string.dialog_no, null)
			.show();
		}
	}
	
	public void OnList_Click(View v)
	{
		SoundManager.playEffect(this, R.raw.click);
		handleBack();
	}
	
	public void OnHome_Click(View v)
	{		
		SoundManager.playEffect(this, R.raw.click);
		goHome();
	}
	
	/**
	 * Keeps one saved result per quiz: an entry with the same quizId is overwritten, and otherwise
	 * a new one is appended. The stored text is what the result view shows, with the date
	 * formatted as dd/MM/yyyy.
	 */
	private void saveResult()
	{
		TextView txtResult = (TextView)findViewById(R.id.txtResult);
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		ArrayList<SavedResult> results = AppUtil.loadResults(this);
		SavedResult found = null;
		for(SavedResult r : results)
		{
			if(r.quizId == quiz.id)
			{
				found = r;
				break;
			}
		}
		if(found == null)
		{
			found = new SavedResult();
			results.add(found);
		}
		found.quizId = quiz.id;
		found.quizName = quiz.title;
		found.result = txtResult.getText().toString();
		found.date = df.format(new Date());
		AppUtil.saveResults(this);
		resultSaved = true;
		
	}
	public void OnSave_Click(View v)
	{
		SoundManager.playEffect(this, R.raw.click);
		saveResult();
		Toast.makeText(this, R.string.save_success, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Builds the share text from share_result formatted with the title, then the result, then
	 * by_app, each on its own line. It copies that text to the clipboard with the API that matches
	 * the OS level, and opens the chooser even if copying failed.
	 */
	public void OnShare_Click(View v)
	{
		SoundManager.playEffect(this, R.raw.click);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		TextView txtResult = (TextView)findViewById(R.id.txtResult);
		String result = getResources().getString(R.string.share_result);
		String text = String.format(result, quiz.title) + "\r\n" 
					  + txtResult.getText().toString() + "\r\n" + getResources().getString(R.string.by_app);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		
		try
        {
            // Below Honeycomb, only the older text ClipboardManager is available.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                android.text.ClipboardManager clipboard =
                        (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else
            {
                android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                  .newPlainText("Copied Text", text);
                clipboard.setPrimaryClip(clip);
            }
        }
        catch(Exception e)
        {
        	Toast.makeText(this, R.string.error_clipboard, Toast.LENGTH_LONG).show();
        }
		startActivity(Intent.createChooser(intent, "Share via"));
	}
	
	/**
	 * The back key is consumed and takes the same path as the list button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Background music plays only while the quiz is in the foreground; onCreate also starts it.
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
