/*
 * One quiz result text with its integer threshold, loaded highest-first.
 */
package com.nortaro.lovetest;

public class QuizResult {
	public String text;
	public int threshold;
}
