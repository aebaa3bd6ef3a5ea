package com.nortaro.lovetest;

import java.io.Serializable;

/**
 * A saved quiz result, kept in the app-private file "Result".
 */
public class SavedResult implements Serializable {
	/**
	 * Kept fixed so saved files still read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public int quizId;
	public String quizName;
	public String result;
	public String date;
}
