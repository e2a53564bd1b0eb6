/*
 * Creates and upgrades the app's SQLite schema through SQLiteOpenHelper. The framework calls
 * onCreate when no database file exists, and onUpgrade when the stored version is below
 * DATABASE_VERSION. Both paths run the CREATE statements held in the create_database string array
 * resource. An upgrade first drops the Farms, Villages and Worlds tables, so every stored row is
 * lost.
 */
package com.Obbetec.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Obbetec.TribalAndroid.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The DatabaseHelper will help the user to manage its database. This includes
 * the creation of the database files and the upgrade
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/** The version of the database */
	private static final int DATABASE_VERSION = 3;

	/**
	 * File name of the database; a different name makes the helper start a separate, empty
	 * database.
	 */
	private static final String DATABASE_NAME = "TribalAndroidDB";

	/** The context used to load some resources for the DatabaseHelper */
	private Context context;

	/**
	 * Construct for a DatabaseHelper
	 * 
	 * In order to create an additional table add its statement to the
	 * String array create_database
	 * 
	 * @param context
	 *            the context used to fetch stuff from the resources
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Kept only so createDatabase can read the create_database resource.
		this.context = context;
	}

	/**
	 * Executed when the database helper does not find the database
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		createDatabase(database);
	}

	/**
	 * When the method onCreate is called, the database does not exist, so we
	 * should create it. This method executes the statements of the
	 * create_database string array
	 * 
	 * @param database
	 */
	private void createDatabase(SQLiteDatabase database) {
		List<String> sql_statements = Arrays.asList(context.getResources().getStringArray(R.array.create_database));
		Iterator<String> iter = sql_statements.iterator();
		// The try surrounds the whole loop. The first failing statement therefore ends the run,
		// the statements after it are skipped, and no error reaches the caller.
		try {
			while (iter.hasNext()) {
				database.execSQL(iter.next());
			}
		}
		catch (SQLException ex) {
		}
	}

	/**
	 * Drops the tables and their entries
	 * 
	 * @param database
	 *            the database you want to destroy
	 */
	private void deleteDatabase(SQLiteDatabase database) {
		// drop all tables
		database.execSQL("DROP TABLE if exists Farms");
		database.execSQL("DROP TABLE if exists Villages");
		database.execSQL("DROP TABLE if exists Worlds");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			int oldVersion,
			int newVersion) {
		// Drops the tables before creating them, so the CREATE statements never meet tables that
		// already exist.
		if (oldVersion < newVersion) {
			Log.d("com.Obbetec.TribalAndroid", "Need to upgrade the database!");
			deleteDatabase(database);
			createDatabase(database);
		}
	}
}
