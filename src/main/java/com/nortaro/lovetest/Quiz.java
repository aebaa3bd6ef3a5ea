/*
 * Holds one quiz row, plus its questions and results once loaded.
 */
package com.nortaro.lovetest;

import java.util.List;

public class Quiz {
	public int id;
	public int type;
	public String title;
	public String description;
	public List<Question> questions;
	public List<QuizResult> results;
}
