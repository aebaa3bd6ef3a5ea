/*
 * Loads four lists of date-ranged entries from asset text files (trees, horoscope signs, birth
 * animals and birth colors) and finds the entry covering a given date. Each get method parses its
 * file on the first call and keeps the list in a static field for the rest of the process; the
 * matching find method scans that list. PartnerEntry builds every range in year 2000, so dates
 * passed to the find methods must carry year 2000 as well.
 */
package com.nortaro.lovecalc;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class PartnerData {

	private static List<PartnerEntry> treeList = null;
	private static List<PartnerEntry> horoscopeList = null;
	private static List<PartnerEntry> birthAnimalList = null;
	private static List<PartnerEntry> birthColorList = null;

	/**
	 * Each line must split on "@@" into at least three parts: name, date range and description.
	 * Fewer throw ArrayIndexOutOfBoundsException. An entry's index is its line number from 0, and
	 * the Activity is used only on the first call.
	 */
	public static List<PartnerEntry> getTree(Activity ctx) {
		if (treeList == null) {
			treeList = new ArrayList<PartnerEntry>();
			ArrayList<String> lines = TextFileReader.readLines(
					"your_partner_tree.txt", ctx);
			for (int i = 0; i < lines.size(); i++) {
				String[] items = lines.get(i).split("@@");
				// Only the first CRLF is removed from the name and the description, while every
				// CRLF is removed from the date range, whose fixed character positions
				// PartnerEntry parses.
				PartnerEntry pe = new PartnerEntry(i, items[0].replaceFirst(
						"\r\n", ""),
						items[1].replaceAll("\r\n", ""),
						2000, items[2].replaceFirst("\r\n", ""));
				treeList.add(pe);
			}
			return treeList;
		} else {
			return treeList;
		}
	}

	/**
	 * Returns the first entry in file order whose range contains c, or null. PartnerEntry sets the
	 * start to 23:59:59.999 and the end to 00:00:00.000, so moving each a day outward makes both
	 * ends inclusive. For 03-21 to 04-19, cs is 03-20 23:59:59.999 and ce is 04-20 00:00, so 04-19
	 * at 15:00 matches.
	 */
	public static PartnerEntry findTree(Calendar c, Activity ctx) {
		Iterator<PartnerEntry> iterator = getTree(ctx).iterator();
		while (iterator.hasNext()) {
			PartnerEntry pe = iterator.next();
			Calendar cs = (Calendar) pe.getStartDate().clone();
			Calendar ce = (Calendar) pe.getEndDate().clone();
			cs.add(Calendar.DAY_OF_MONTH, -1);
			ce.add(Calendar.DAY_OF_MONTH, 1);
			if (c.after(cs) && c.before(ce)) {
				return pe;
			}
		}
		return null;
	}
	
	public static List<PartnerEntry> getHoroscope(Activity ctx) {
		if (horoscopeList == null) {
			horoscopeList = new ArrayList<PartnerEntry>();
			ArrayList<String> lines = TextFileReader.readLines(
					"your_partner_horoscope.txt", ctx);
			for (int i = 0; i < lines.size(); i++) {
				String[] items = lines.get(i).split("@@");
				PartnerEntry pe = new PartnerEntry(i, items[0].replaceFirst(
						"\r\n", ""),
						items[1].replaceAll("\r\n", ""),
						2000, items[2].replaceFirst("\r\n", ""));
				horoscopeList.add(pe);
			}
			return horoscopeList;
		} else {
			return horoscopeList;
		}
	}

	/**
	 * Same inclusive lookup over the horoscope list; LoveCalcTables.getTableIndex calls it with a
	 * year-2000 date.
	 */
	public static PartnerEntry findHoroscope(Calendar c, Activity ctx) {
		Iterator<PartnerEntry> iterator = getHoroscope(ctx).iterator();
		while (iterator.hasNext()) {
			PartnerEntry pe = iterator.next();
			Calendar cs = (Calendar) pe.getStartDate().clone();
			Calendar ce = (Calendar) pe.getEndDate().clone();
			cs.add(Calendar.DAY_OF_MONTH, -1);
			ce.add(Calendar.DAY_OF_MONTH, 1);
			if (c.after(cs) && c.before(ce)) {
				return pe;
			}
		}
		return null;
	}

	public static List<PartnerEntry> getBirthAnimal(Activity ctx) {
		if (birthAnimalList == null) {
			birthAnimalList = new ArrayList<PartnerEntry>();
			ArrayList<String> lines = TextFileReader.readLines(
					"your_partner_birthanimal.txt", ctx);
			for (int i = 0; i < lines.size(); i++) {
				String[] items = lines.get(i).split("@@");
				PartnerEntry pe = new PartnerEntry(i, items[0].replaceFirst(
						"\r\n", ""),
						items[1].replaceAll("\r\n", ""),
						2000, items[2].replaceFirst("\r\n", ""));
				birthAnimalList.add(pe);
			}
			return birthAnimalList;
		} else {
			return birthAnimalList;
		}
	}

	public static PartnerEntry findBirthAnimal(Calendar c, Activity ctx) {
		Iterator<PartnerEntry> iterator = getBirthAnimal(ctx).iterator();
		while (iterator.hasNext()) {
			PartnerEntry pe = iterator.next();
			Calendar cs = (Calendar) pe.getStartDate().clone();
			Calendar ce = (Calendar) pe.getEndDate().clone();
			cs.add(Calendar.DAY_OF_MONTH, -1);
			ce.add(Calendar.DAY_OF_MONTH, 1);
			if (c.after(cs) && c.before(ce)) {
				return pe;
			}
		}
		return null;
	}
	
	public static List<PartnerEntry> getBirthColor(Activity ctx) {
		if (birthColorList == null) {
			birthColorList = new ArrayList<PartnerEntry>();
			ArrayList<String> lines = TextFileReader.readLines("your_partner_birthcolor.txt", ctx);
			for (int i = 0; i < lines.size(); i++) {
				String[] items = lines.get(i).split("@@");
				PartnerEntry pe = new PartnerEntry(i,
						items[0].replaceFirst("\r\n", ""), items[1].replaceAll("\r\n", ""), 2000, 
						items[2].replaceFirst("\r\n", ""));
				birthColorList.add(pe);
			}
			return birthColorList;
		} else {
			return birthColorList;
		}
	}

	public static PartnerEntry findBirthColor(Calendar c, Activity ctx) {
		Iterator<PartnerEntry> iterator = getBirthColor(ctx).iterator();
		while (iterator.hasNext()) {
			PartnerEntry pe = iterator.next();
			Calendar cs = (Calendar) pe.getStartDate().clone();
			Calendar ce = (Calendar) pe.getEndDate().clone();
			cs.add(Calendar.DAY_OF_MONTH, -1);
			ce.add(Calendar.DAY_OF_MONTH, 1);
			if (c.after(cs) && c.before(ce)) {
				return pe;
			}
		}
		return null;
	}

}
