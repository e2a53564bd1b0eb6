/*
 * Wraps one SQLiteDatabase that is held in a static field. An instance creates the helper, and
 * open() fills the field. After that, the static insert, query, update and delete methods all run
 * against that handle until close() clears it. Because the handle is static, these methods can be
 * called without holding an adapter, but only between open() and close(). Before open() the field
 * is null, and every call throws NullPointerException. Most operations also write a debug log
 * line.
 */
package com.Obbetec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Class to connect to the database and perform SQL statements on it
 * 
 */
public class DatabaseAdapter {

	/** The DataBaseHelper associated to this object */
	private DatabaseHelper dbHelper;
	/** The database associated to this object */
	private static SQLiteDatabase database;
	/**
	 * Static and overwritten by each constructor, so the static methods log under the tag that the
	 * most recently built adapter stored.
	 */
	private static String TAG;

	/**
	 * Create a new DatabaseAdapter
	 * 
	 * @param context
	 */
	public DatabaseAdapter(Context context) {
		this.dbHelper = new DatabaseHelper(context);
		TAG = context.getPackageName();
	}

	public static SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * open the database, this is achieved by creating and setting the database
	 * 
	 * @return this adapter
	 * @throws SQLException
	 */
	public DatabaseAdapter open() throws SQLException {
		// A second open() reuses the existing handle, so several adapters share one connection.
		// The first getWritableDatabase call makes the helper create or upgrade the schema.
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Close the just used database
	 */
	public void close() {
		// Nulling the field lets the next open() fetch a fresh handle. Calling close() when
		// nothing is open throws NullPointerException.
		database.close();
		database = null;
	}

	/**
	 * Insert an item into the database, where the table is the name of the
	 * table and values a set of column names to be added
	 * 
	 * @param table
	 * @param values
	 * @throws SQLException
	 */
	public static void insert(String table, ContentValues values) throws SQLException {
		// insertOrThrow raises SQLException on a constraint violation, such as a duplicate _id.
		// The log line therefore only appears for inserts that succeeded.
		database.insertOrThrow(table, null, values);
		Log.d(TAG, "Insert into [" + table + "] values [" + values.toString() + "]");
	}

	/**
	 * Performs a query based on the given SQL
	 * 
	 * @param query
	 *            the query you need to execute
	 */
	public static Cursor selectQuery(String query) throws SQLException {
		Log.d(TAG, "Execute query: " + query);
		return database.rawQuery(query, null);
	}

	/**
	 * Performs a query based on the given SQL
	 * 
	 * @param query
	 *            the query you need to execute
	 */
	public static Cursor selectQueryArgs(String query, String[] selectionArgs)
			throws SQLException {
		Log.d(TAG, "Execute query: " + query + " with arguments: [" + selectionArgs.toString() + "]");
		return database.rawQuery(query, selectionArgs);
	}

	/**
	 * Execute a query
	 * 
	 * @param query
	 */
	public static void executeQuery(String query) throws SQLException {
		Log.d(TAG, "Execute query: " + query);
		database.execSQL(query);
	}

	/**
	 * A query updating columns with values based on the where clause
	 * 
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @throws SQLException
	 */
	public static void updateQuery(String table,
			ContentValues values,
			String whereClause,
			String[] whereArgs) throws SQLException {
		database.update(table, values, whereClause, whereArgs);
	}

	/**
	 * Unescapes an escaped string
	 * 
	 * @param escaped_string
	 * @return
	 */
	public static String unescapeString(String escaped_string) {
		// The pattern matches a literal backslash followed by n, and the replacement produces a
		// real newline. For example, a, backslash, n, b becomes a, newline, b.
		String unescaped_string = escaped_string.replaceAll("\\\\n", "\\\n");
		return unescaped_string;
	}

	/**
	 * Removes all the items from a given table
	 * 
	 * @param dbTable
	 *            the table to truncate
	 */
	public static void truncate(String dbTable) {
		// Removes every row but keeps the table and its schema.
		String sql = "DELETE FROM " + dbTable;
		executeQuery(sql);
	}

	/**
	 * whereArgs fill the ? placeholders in whereClause, in order.
	 */
	public static void delete(String table, String whereClause, String[] whereArgs) {
		Log.d(TAG, "Deleting from table [" + table + "] where [" + whereClause + "] is [" + whereArgs.toString() + "]");
		database.delete(table, whereClause, whereArgs);
	}
}
