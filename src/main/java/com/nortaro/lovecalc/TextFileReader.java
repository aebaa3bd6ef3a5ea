package com.nortaro.lovecalc;

import android.app.Activity;
import android.content.Context;

import com.nortaro.lovetest.SavedResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class TextFileReader {

	/**
	 * One entry per line of a text file in assets; a missing file gives the lines read so far.
	 */
	public static ArrayList<String> readLines(String asset, Activity ctx) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			// Lines come without their terminators, and an empty file gives an empty list.
			BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(asset), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * Saved results from the app-private file; an empty list when there is none yet.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<SavedResult> readResults(Activity ctx, String file) {
		try {
			// Any failure gives an empty list, including a missing file or a SavedResult class
			// that no longer matches.
			ObjectInputStream in = new ObjectInputStream(ctx.openFileInput(file));
			ArrayList<SavedResult> results = (ArrayList<SavedResult>) in.readObject();
			in.close();
			return results;
		} catch (Exception e) {
			return new ArrayList<SavedResult>();
		}
	}

	public static void writeResults(ArrayList<SavedResult> results, Activity ctx, String file) {
		try {
			// MODE_PRIVATE replaces the file, so the whole list is written each time as the single
			// object readResults expects.
			ObjectOutputStream out = new ObjectOutputStream(ctx.openFileOutput(file, Context.MODE_PRIVATE));
			out.writeObject(results);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
