package com.nortaro.lovetest;

/**
 * QuizLoader fills this from one answer row, in the answers' id order.
 */
public class Answer {
	public String text;
	public int score;
	// type 2: result text; type 4 ending answer: index into quiz.results
	public String result;
	// type 4: id of the next question, 0 ends the quiz
	public int nextQuestionId;
}
