package com.nortaro.lovetest;

import java.util.List;

public class Question {
	/**
	 * This is the row id in the question table, and Answer.nextQuestionId refers to it.
	 */
	public int id;
	public String text;
	public List<Answer> answers;
	// -1 until an answer is chosen
	public int selectedIndex = -1;
	public String resultTitle;
	// index of the question this one was reached from (type 4)
	public int previousIndex;
}
