package com.nortaro.lovecalc;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortaro.lovetest.Answer;
import com.nortaro.lovetest.Question;
import com.nortaro.lovetest.Quiz;
import com.nortaro.lovetest.QuizResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads quizzes from the lovetest database that DatabaseHelper copied from the assets.
 */
public class QuizLoader {

	private Activity activity;

	public QuizLoader(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The quizzes of a category with id, type, title and description only.
	 */
	public List<Quiz> getQuizzes(int category) {
		List<Quiz> quizzes = new ArrayList<Quiz>();
		// Each call opens its own helper and closes it before returning, so no database stays open
		// between calls.
		DatabaseHelper helper = new DatabaseHelper(activity);
		helper.openDatabase();
		// The column order must match readQuizRow: id, type, title, description.
		Cursor c = helper.database.rawQuery(
				"SELECT id, type, title, description FROM quiz WHERE category = ? ORDER BY id",
				new String[] { String.valueOf(category) });
		while (c.moveToNext()) {
			Quiz quiz = new Quiz();
			readQuizRow(c, quiz);
			quizzes.add(quiz);
		}
		c.close();
		helper.close();
		return quizzes;
	}

	/**
	 * One quiz with its questions and their answers in id order, and its results.
	 */
	public Quiz loadQuiz(int id) {
		Quiz quiz = new Quiz();
		quiz.questions = new ArrayList<Question>();
		quiz.results = new ArrayList<QuizResult>();
		DatabaseHelper helper = new DatabaseHelper(activity);
		helper.openDatabase();
		SQLiteDatabase db = helper.database;
		String[] args = new String[] { String.valueOf(id) };

		Cursor c = db.rawQuery("SELECT id, type, title, description FROM quiz WHERE id = ?", args);
		// An unknown id leaves id, type, title and description at their defaults.
		if (c.moveToFirst()) {
			readQuizRow(c, quiz);
		}
		c.close();

		// All questions are read before any answers, because each answer query needs a question id
		// and the cursor variable is reused.
		c = db.rawQuery("SELECT id, text, result_title FROM question WHERE quiz_id = ? ORDER BY id", args);
		while (c.moveToNext()) {
			Question question = new Question();
			question.id = c.getInt(0);
			question.text = c.getString(1);
			question.resultTitle = c.getString(2);
			question.answers = new ArrayList<Answer>();
			quiz.questions.add(question);
		}
		c.close();

		for (Question question : quiz.questions) {
			// Answers need their own argument, since args holds the quiz id.
			c = db.rawQuery("SELECT text, score, result, next_question_id FROM answer WHERE question_id = ? ORDER BY id",
					new String[] { String.valueOf(question.id) });
			while (c.moveToNext()) {
				Answer answer = new Answer();
				answer.text = c.getString(0);
				answer.score = c.getInt(1);
				answer.result = c.getString(2);
				answer.nextQuestionId = c.getInt(3);
				question.answers.add(answer);
			}
			c.close();
		}

		// highest threshold first, as type 3 needs; other types keep id order
		c = db.rawQuery("SELECT text, threshold FROM result WHERE quiz_id = ? ORDER BY threshold DESC, id", args);
		while (c.moveToNext()) {
			QuizResult result = new QuizResult();
			result.text = c.getString(0);
			result.threshold = c.getInt(1);
			quiz.results.add(result);
		}
		c.close();
		helper.close();
		return quiz;
	}

	/**
	 * The current row of "SELECT id, type, title, description FROM quiz ..." into quiz.
	 */
	private static void readQuizRow(Cursor c, Quiz quiz) {
		quiz.id = c.getInt(0);
		quiz.type = c.getInt(1);
		quiz.title = c.getString(2);
		quiz.description = c.getString(3);
	}
}
