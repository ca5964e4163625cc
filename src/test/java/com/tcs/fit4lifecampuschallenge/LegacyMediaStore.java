package com.tcs.fit4lifecampuschallenge;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's MediaStore as the app's Android versions (API 14-28) have it: one table of media
 * files, where an app may also write the file path (_data). Robolectric's own fake refuses _data
 * as Android 10 does for new apps. Music rows carry is_music = 1.
 */
public class LegacyMediaStore extends ContentProvider {

	private SQLiteDatabase db;

	/** Installs it as the provider of MediaStore's authority. */
	public static void install() {
		Robolectric.buildContentProvider(LegacyMediaStore.class).create("media");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT,"
				+ " title TEXT, album TEXT, duration INTEGER, is_music INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("files", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query("files", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("files", selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("files", values, selection, args);
	}
}
