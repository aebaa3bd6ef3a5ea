/*
 * Supplies two 12x12 text tables, a description table and a percentage table, each read once from
 * an asset text file and then kept in a static field. It also gives a 0-based table index for a
 * birth date, taken from the horoscope list in PartnerData.
 */
package com.nortaro.lovecalc;

import android.app.Activity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LoveCalcTables
{
	private static String percentTable[][] = null;
	private static String descTable[][] = null;

	/**
	 * Moves the month and day onto year 2000, the year all PartnerData ranges use, and returns -1
	 * if no entry matches. Indexes from 10 up shift down by one, so 9 and 10 both give 9 and 12
	 * gives 11.
	 */
	public static int getTableIndex(Calendar c, Activity ctx) {
		Calendar entryDate = Calendar.getInstance();
		entryDate.set(Calendar.MONTH, c.get(Calendar.MONTH));
		entryDate.set(Calendar.DATE, c.get(Calendar.DATE));
		entryDate.set(Calendar.YEAR, 2000);
		PartnerEntry found = PartnerData.findHoroscope(entryDate, ctx);
		int result = -1;
		if (found != null) {
			result = found.getIndex();
			if (result >= 10) result--;
		}
		return result;
	}
	
	public static String[][] getDescTable(Activity ctx) {
		if (descTable == null) {
			descTable = readTable("love_calculator_desc.txt", ctx);
			return descTable;
		}
		else {
			return descTable;
		}		
	}

	public static String[][] getPercentTable(Activity ctx) {
		if (percentTable == null) {
			percentTable = readPercentTable("love_calculator_percent.txt", ctx);
			return percentTable;
		}
		else {
			return percentTable;
		}		
	}

	/**
	 * A 12x12 table read row by row from a file of at least 144 lines; ZodiacTable reads its
	 * tables with it too.
	 */
	static String[][] readTable(String file, Activity ctx) {
		String table[][] = new String[12][12];
		ArrayList<String> lines = TextFileReader.readLines(file, ctx);
		int ndx = 0;
		for (int i = 0; i <= 11; i++) {
			for (int j = 0; j <= 11; j++)
			{
				table[i][j] = lines.get(ndx);
				ndx++;
			}
		}
		return table;
	}

	static String[][] readPercentTable(String file, Activity ctx) {
		String table[][] = readTable(file, ctx);
		DecimalFormat df = new DecimalFormat("#"); 
		for (int i = 0; i <= 11; i++) {
			for (int j = 0; j <= 11; j++)
			{
				// Cells hold fractions: "0.456" becomes 45.6, which the "#" pattern prints as
				// "46%".
				Double d = 100.0 * Double.parseDouble(table[i][j].trim());
				table[i][j] = df.format(d) + "%";
			} 
		}
		return table;
	}
}
