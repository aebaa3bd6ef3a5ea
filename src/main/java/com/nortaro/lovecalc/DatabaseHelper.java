/*
 * Installs a prepackaged read-only SQLite database. createDatabase removes any copy already on the
 * device, lets SQLiteOpenHelper create the database file, then overwrites it with the asset of the
 * same name. openDatabase must follow createDatabase; it opens that file read-only into the public
 * database field, and close shuts both that connection and the helper's own. onCreate and
 * onUpgrade do nothing, so no schema is built here.
 */
package com.nortaro.lovecalc;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper
{
	private final static String DATABASE_PATH = "/data/data/com.nortaro.lovetest/databases/";
	private static final String DATABASE_NAME = "lovetest";
	private static final int DATABASE_VERSION = 18;

	private final Context context;
	public SQLiteDatabase database;
	
	public DatabaseHelper(Context ctx)
	{
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = ctx;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * Deletion happens only when databaseExists can open the file. getReadableDatabase then makes
	 * sure the databases directory and the file exist before the copy writes over it. A failed
	 * copy is rethrown as an Error.
	 */
	public void createDatabase() throws IOException {
		boolean dbExist = databaseExists();
		if (dbExist) {
			File db = context.getDatabasePath(DATABASE_NAME);
			db.delete();
		}
		getReadableDatabase();
		try {
			copyDatabaseFromAssets();
		}
		catch (IOException e) {
			throw new Error("Error copying database");
		}
	}
	
	/**
	 * Returns true only if the file opens read-only; a missing or unreadable file counts as
	 * absent.
	 */
	private boolean databaseExists()
	{
		SQLiteDatabase db = null;
		try {
			String dbPath = context.getDatabasePath(DATABASE_NAME).getPath();
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
		}
		catch (SQLiteException e) {
			// database missing or unreadable
		}
		if (db != null) {
			db.close();
		}
		return db != null;
	}
	
	private void copyDatabaseFromAssets() throws IOException {
		InputStream ins = context.getAssets().open(DATABASE_NAME);
		String outFile = context.getDatabasePath(DATABASE_NAME).getPath();
		OutputStream outs = new FileOutputStream(outFile);
		byte[] buffer = new byte[1024];
		int len;
		while ( (len = ins.read(buffer)) > 0) {
			outs.write(buffer, 0, len);
		}
		outs.flush();
		outs.close();
		ins.close();
	}
	
	public void openDatabase() throws SQLException {
		database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
	}
	
	@Override
	public synchronized void close()
	{
		if (database != null)
		{
			database.close();
		}
		super.close();
	}
	
}
