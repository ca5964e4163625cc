/*
 * Stores GPS fixes in a local SQLite table and reads them back. A caller must call open() before
 * insert, deleteAll, getAllPoints or close, because db stays null until open() fetches a writable
 * database from the nested OpenHelper. close() then shuts both the helper and that database. Each
 * row holds latitude, longitude and an integer session state, keyed by an autoincrement rowId, and
 * getAllPoints returns the rows in query order as Point objects.
 */
package com.tcs.fit4lifecampuschallenge.fitness;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tcs.fit4lifecampuschallenge.bean.Point;

import java.util.ArrayList;

public class LocationDatabaseHelper {
	// Fields
	private Context context;
	private OpenHelper openHelper;
	/**
	 * Null until open() is called; every data method uses it directly.
	 */
	private SQLiteDatabase db;

	public LocationDatabaseHelper(Context context) {
		this.context = context;
		this.openHelper = new OpenHelper(this.context);
	}

	// ///////////////////////////// local database operations///////////////////
	public void close() {
		this.openHelper.close();
		db.close();
	}

	public void open() {
		this.db = this.openHelper.getWritableDatabase();
	}

	/**
	 * Returns true when SQLite assigned a row id, since SQLiteDatabase.insert reports failure as
	 * -1 rather than throwing. Status goes into the sessionState column.
	 */
	public boolean insert(double lat, double lng, int Status) {
		// define the variable
		long rowId = -1;
		// content values to take the data
		ContentValues values = new ContentValues();
		values.put("latitude", lat);
		values.put("longitude", lng);
		values.put("sessionState", Status);
		// insert in database
		rowId = db.insert("mumbai_marathon2015_user_fitness_table", null,
				values);

		if (rowId != -1)
			return true;

		return false;

	}

	public void deleteAll() {
		db.delete("mumbai_marathon2015_user_fitness_table", null, null);

	}

	/**
	 * Reads every row and maps positions 1, 2 and 3 of the columns array to latitude, longitude
	 * and course, so the stored sessionState becomes the Point's course. With no rows, the list
	 * built before the query is returned empty, not null.
	 */
	public ArrayList<Point> getAllPoints() {
		Cursor cursor;
		ArrayList<Point> pointlist = new ArrayList<Point>();
		String[] columns = new String[] { "rowId",
				"latitude",
				"longitude",
				"sessionState", };

		cursor = db.query("mumbai_marathon2015_user_fitness_table", columns,
				null, null, null, null, null);

		if (cursor.moveToFirst()) {

			pointlist = new ArrayList<Point>();

			do {
				Point pointObject = new Point();
				pointObject.setLatitude(cursor
						.getDouble(1));
				pointObject.setLongitude(cursor
						.getDouble(2));
				pointObject.setCourse(cursor
						.getInt(3));

				pointlist.add(pointObject);

			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		return pointlist;
	}

	// ///////////////////////////// local database operations///////////////////

	// Open DATABASE Helper
	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, "mumbai_marathon2015_user_fitness.db",
					null, 1);
		}

		/**
		 * Runs only when the database file does not yet exist; the column names here are the ones
		 * insert and getAllPoints use.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			// ///creating User Fitness table //// //
			db.execSQL("CREATE TABLE mumbai_marathon2015_user_fitness_table ( rowId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, latitude DOUBLE , longitude DOUBLE , sessionState INTEGER)");

		}

		/**
		 * Drops and recreates the table when the version given to the constructor rises above the
		 * stored one, so every stored point is lost on upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// ///Creating User Fitness Drop//// //
			db.execSQL("DROP TABLE IF EXISTS "
					+ "mumbai_marathon2015_user_fitness_table");
			onCreate(db);
		}

	}
}
