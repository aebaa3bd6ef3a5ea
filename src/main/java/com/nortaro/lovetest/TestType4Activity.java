/*
 * Runs a branching quiz where each answer names either the next question to show or, when it names
 * none, the final result. onCreate loads the quiz by the intent's id. OnNext_Click stores the
 * pick, and moveToNextQuestion either jumps to the question with the matching id, recording the
 * departure point in its previousIndex, or fills the result panel from quiz.results and sets
 * questionIndex to -1. OnBack_Click walks those previousIndex links back. The saved flag links
 * saveResult to the exit paths, which offer to save while no save has happened, and the result can
 * also be shared as text and copied to the clipboard.
 */
package com.nortaro.lovetest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import com.nortaro.lovecalc.QuizLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.MobileCore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TestType4Activity extends Activity {
	
	private int selectedAnswer = -1;
	private Quiz quiz;
	private int questionIndex;
	private QuizLoader quizLoader;
	/**
	 * Set true only by saveResult. While it is false, Home and leaving from the result panel both
	 * show the save prompt.
	 */
	private boolean saved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH",MobileCore.LOG_TYPE.PRODUCTION,MobileCore.AD_UNITS.INTERSTITIAL,MobileCore.AD_UNITS.STICKEEZ);
		setContentView(R.layout.activity_test_type1);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		quizLoader = new QuizLoader(this);

		Intent intent = getIntent();
		// Falls back to quiz id 24 when the launching intent carries no "TAB_INDEX".
		int quizId = intent.getIntExtra("TAB_INDEX", 24);
		quiz = quizLoader.loadQuiz(quizId);

		displayQuiz();
	}

	protected void showQuestion() {
		// Reset here, then restored below if this question already has a stored answer.
		selectedAnswer = -1;
		
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setVisibility(View.GONE);
		
		Button btnNext = (Button)findViewById(R.id.btnNext); 
		// Next is always shown, because the end of the path is set by the chosen answer and not by
		// position; Finish stays hidden.
		btnNext.setVisibility(View.VISIBLE);
		
		Button btnFinish = (Button)findViewById(R.id.btnFinish1);
		btnFinish.setVisibility(View.GONE);
		
		if (questionIndex > 0)
			btnBack.setVisibility(View.VISIBLE);
		
		Question question = quiz.questions.get(questionIndex);
		
		TextView txtQuestTitle = (TextView)findViewById(R.id.txtQuestTitle);
		txtQuestTitle.setText(Html.fromHtml("<b>"+ (questionIndex+1)+ "/" + quiz.questions.size()+ ")</b> " + question.text));

		LinearLayout panel = (LinearLayout) findViewById(R.id.pnlAnswer);
	    panel.removeAllViews();

	    // Add an answer button for each option
		for (int i = 0;i<question.answers.size();i++){
			Answer answer = question.answers.get(i);
			
			AnswerButton rdo = new AnswerButton(this);
			rdo.setTextColor(Color.parseColor("#000000"));
			rdo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			rdo.setButtonDrawable(R.drawable.radio_background);
            rdo.setText(Character.toString ((char) ('a'+i)) + ") " + answer.text);
			// The tag carries the option index for the shared click listener.
			rdo.setTag(i);
			rdo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View btn) {
					selectedAnswer = (Integer) btn.getTag();
			    }
			});
			panel.addView(rdo);
			
			// Re-checks an earlier answer when the user returns via Back, and sets selectedAnswer
			// so Next works without a new tap.
			if (i==question.selectedIndex)
			{
				rdo.setChecked(true);
				selectedAnswer = i;
			}
		} 
		
	}
	
	/**
	 * Stores the pick in the Question, -1 if none, so it is restored if the user comes back to it.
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
	 * Follows the previousIndex recorded on arrival, so Back retraces the path actually taken:
	 * after 0→4→7, Back goes to 4 and then to 0. It saves the current pick first.
	 */
	public void OnBack_Click(View btn){
		saveAnswer();
		Question question = quiz.questions.get(questionIndex);
		questionIndex = question.previousIndex;
		showQuestion();
		
		LinearLayout panelContainer = (LinearLayout) findViewById(R.id.pnlquestion);
		AppUtil.animateSlideInLeft(this, panelContainer);
	}

	public void OnNext_Click(View btn){
		// Also needed because moveToNextQuestion looks up the answer by selectedAnswer.
		if (selectedAnswer<0)
		{
			Toast.makeText(this, R.string.no_answer, Toast.LENGTH_SHORT).show();
			return;
		}
		
		saveAnswer();
		moveToNextQuestion();
		// -1 means moveToNextQuestion has already shown the result panel, so there is no question
		// to show.
		if (questionIndex>=0)
		{
			showQuestion();
			LinearLayout panelContainer = (LinearLayout) findViewById(R.id.pnlquestion);
			AppUtil.animateSlideInRight(this, panelContainer);
		}
	}
	
	/**
	 * Decides where the chosen answer leads: a nonzero nextQuestionId jumps to that question, and
	 * zero ends the quiz with the answer's result.
	 */
	private void moveToNextQuestion()
	{
		Question question = quiz.questions.get(questionIndex);
		Answer answer = question.answers.get(selectedAnswer);
		if (answer.nextQuestionId != 0)
		{
			// A linear search by question id. If no question matches, questionIndex is unchanged
			// and the same question is shown again.
			for(int i=0;i<quiz.questions.size();i++){
				if (quiz.questions.get(i).id == answer.nextQuestionId)
				{
					// Records the departure point on the target question so that OnBack_Click can
					// return to it.
					quiz.questions.get(i).previousIndex = questionIndex;
					questionIndex = i;
					break;
				}
			}
		}
		else
		{
			LinearLayout panel = (LinearLayout) findViewById(R.id.pnlquestion);
			panel.setVisibility(View.GONE);
			
			panel = (LinearLayout) findViewById(R.id.pnlResult);
			panel.setVisibility(View.VISIBLE);

			// answer.result holds a results index as text, e.g. "2" shows quiz.results.get(2). If
			// the index is not below the list size, txtResult keeps whatever text it had.
			int index = Integer.parseInt(answer.result);
			TextView txtResult = (TextView)findViewById(R.id.txtResult);
			if (quiz.results.size()>index)
			{
				txtResult.setText(Html.fromHtml(quiz.results.get(index).text));
			}
			AppUtil.animateSlideInRight(this, panel);
			
			// Marks the end of the path for OnNext_Click.
			questionIndex = -1;
		}
	}
	
	public void OnExit_Click(View btn){
	}
	
	private void goHome(){
		Intent intent = new Intent(this, HomeScreenActivity.class);
		this.startActivity(intent);
		this.finish();
	}
	
	/**
	 * Passes the TAB_NAME this activity received on to the list screen, then finishes.
	 */
	private void openQuizList(){
		String title = getIntent().getStringExtra("TAB_NAME");
		Intent intent = new Intent(this, ListLoveQuiz.class);
		intent.putExtra("TAB_NAME", title);
		this.startActivity(intent);
		this.finish();
	}
	
	/**
	 * From the result panel, it offers to save first if nothing has been saved, and both answers
	 * leave. If a save has already happened it leaves at once. Mid-quiz, it only asks whether to
	 * quit.
	 */
	private void confirmExit(){
		
		LinearLayout panel = (LinearLayout) findViewById(R.id.pnlResult);
		if (panel.getVisibility() == View.VISIBLE)
		{
			if (!saved) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.save_before_exit)
		        .setCancelable(false)
		        .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	saveResult();
		                    	openQuizList();
		                    }
		                })
		        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	openQuizList();
		                    }
		                }).show();
			}
			else
				openQuizList();
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.exit_test)
        	.setCancelable(false)
        	.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	openQuizList();
                    }
                }).setNegativeButton(R.string.dialog_no, null).show();
        }
	}
	
	public void OnList_Click(View view){
		confirmExit();
	}
	
	/**
	 * Offers to save whenever nothing has been saved, whichever panel is showing; both answers end
	 * up on the home screen.
	 */
	public void OnHome_Click(View view){
		if (!saved) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.save_before_exit)
	        .setCancelable(false)
	        .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	saveResult();
	                    	goHome();
	                    }
	                })
	        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	goHome();
	                    }
	                }).show();
		}
		else
			goHome();
	}
	
	/**
	 * Reuses the stored entry whose quizId matches, so saving again overwrites it rather than
	 * adding a duplicate. Otherwise it appends a new entry. The result is the displayed text, and
	 * the date is formatted as day/month/four-digit year.
	 */
	private void saveResult()
	{
		TextView txtResult = (TextView)findViewById(R.id.txtResult);
		@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		ArrayList<SavedResult> results = AppUtil.loadResults(this);
		SavedResult sr = null;
		for (SavedResult slr : results){
			if (slr.quizId == quiz.id){
				sr = slr;
				break;
			}
		}
		if (sr==null){
			sr = new SavedResult();
			results.add(sr);
		}
		
		sr.quizId = quiz.id;
		sr.quizName = quiz.title;
		sr.result = txtResult.getText().toString();
		sr.date = sdf.format(new Date());
		
		// Sets saved afterwards so that later exits skip the save prompt.
		AppUtil.saveResults(this);
		
		saved = true;
	}
	
	public void OnSave_Click(View view){
		saveResult();
		Toast.makeText(this, R.string.save_success, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The message is the share_result template formatted with the quiz title, then CRLF, the
	 * result text, CRLF and the by_app string. The same text is also copied to the clipboard.
	 */
	public void OnShare_Click(View view){
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");

		TextView txtResult = (TextView)findViewById(R.id.txtResult);
		String template = getResources().getString(R.string.share_result);
		String message = String.format(template, this.quiz.title) + "\r\n" + txtResult.getText().toString() + "\r\n" + getResources().getString(R.string.by_app);
		share.putExtra(Intent.EXTRA_TEXT, message);
		
		try {
			// Below Honeycomb it uses the older android.text ClipboardManager; otherwise it uses
			// the ClipData API. A clipboard failure only shows a toast, and the share chooser
			// still opens.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) 
			            getSystemService(Context.CLIPBOARD_SERVICE);
			    clipboard.setText(message);
			} else { 
			    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) 
			            getSystemService(Context.CLIPBOARD_SERVICE);
			    ClipData clip = ClipData
			            .newPlainText("Copied Text", message);
			    clipboard.setPrimaryClip(clip);
			}
		} catch (Exception ex) {
			Toast.makeText(this, R.string.error_clipboard, Toast.LENGTH_LONG).show();
		}
		
		startActivity(Intent.createChooser(share, "Share via"));
	}
	
	/**
	 * The back key goes through confirmExit and is consumed; other keys get the default handling.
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
