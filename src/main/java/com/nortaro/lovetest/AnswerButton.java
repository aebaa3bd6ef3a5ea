package com.nortaro.lovetest;

import android.content.Context;
import android.widget.RadioButton;

/**
 * One answer of a quiz question, added to the pnlAnswer RadioGroup.
 */
public class AnswerButton extends RadioButton {

	/**
	 * Adds nothing to RadioButton beyond its own class.
	 */
	public AnswerButton(Context context) {
		super(context);
	}
}
