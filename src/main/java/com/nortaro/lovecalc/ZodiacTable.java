package com.nortaro.lovecalc;

import android.app.Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ZodiacTable
{
	private static Date newYears[] = null;
	private static String percentTable[][] = null;
	private static String textTable[][] = null;

	/**
	 * Index of the Chinese zodiac animal, 0 = Rat ... 11 = Pig. The zodiac year starts at Chinese
	 * New Year (one line per year from 1924, "MM/dd/yyyy"), so a birthday before that day belongs
	 * to the year before. Only years 1924..2020 are in the file.
	 */
	public static int getZodiacIndex(Calendar c, Activity ctx) throws ParseException {
		// The dates are parsed once per process. The cache is assigned only after every line
		// parses, so a bad line leaves it null and the next call reads the file again.
		if (newYears == null) {
			ArrayList<String> lines = TextFileReader.readLines("chinese_new_year.txt", ctx);
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			Date dates[] = new Date[lines.size()];
			for (int i = 0; i < lines.size(); i++) {
				dates[i] = df.parse(lines.get(i).trim());
			}
			newYears = dates;
		}
		
		int year = c.get(Calendar.YEAR);
		// Index 0 is 1924, so the year must be 1924..2020. The time of day takes part in the
		// comparison, so any moment on the new year's day counts as the new year.
		if (c.getTime().before(newYears[year - 1924])) {
			year--;
		}
		// 1924 is a Rat year; January 1924 before the new year gives -1, the Pig.
		return ((year - 1924) % 12 + 12) % 12;
	}
	
	public static String[][] getMatchTexts(Activity ctx) {
		// Built once and then cached, 144 lines read row by row into the 12x12 table.
		if (textTable == null) {
			textTable = LoveCalcTables.readTable("chinese_match_desc.txt", ctx);
		}
		return textTable;
	}

	public static String[][] getMatchPercents(Activity ctx) {
		// Each line is a fraction, "0.76" becomes "76%".
		if (percentTable == null) {
			percentTable = LoveCalcTables.readPercentTable("chinese_match_percent.txt", ctx);
		}
		return percentTable;
	}
}
