package com.tcs.fit4lifecampuschallenge.music;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads the songs on the external storage from the MediaStore. The query runs on the caller's
 * thread. The list is sorted by title, so an index into one call's list matches the same song in
 * the next call as long as the library has not changed in between (the playlist screen hands the
 * index to MusicService, which queries again).
 */
public class MusicRetriever {

	private ContentResolver mContentResolver;

	public MusicRetriever(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	/**
	 * Returns every music entry of MediaStore.Audio.Media.EXTERNAL_CONTENT_URI. Never null; empty
	 * when there is no music or the query fails.
	 */
	public ArrayList<Item> getItemList() {
		ArrayList<Item> items = new ArrayList<Item>();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DURATION };
		Cursor cur = null;
		try {
			cur = mContentResolver.query(uri, projection,
					MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
					MediaStore.Audio.Media.TITLE + " ASC");
			if (cur == null) {
				return items;
			}
			int idColumn = cur.getColumnIndex(MediaStore.Audio.Media._ID);
			int titleColumn = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int albumColumn = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int durationColumn = cur.getColumnIndex(MediaStore.Audio.Media.DURATION);
			while (cur.moveToNext()) {
				items.add(new Item(cur.getLong(idColumn), cur
						.getString(titleColumn), cur.getString(albumColumn),
						cur.getLong(durationColumn)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return items;
	}

	/**
	 * One song: MediaStore id, title, album and duration in milliseconds.
	 */
	public static class Item {
		private long id;
		private String title;
		private String album;
		private long duration;

		public Item(long id, String title, String album, long duration) {
			this.id = id;
			this.title = title;
			this.album = album;
			this.duration = duration;
		}

		public long getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getAlbum() {
			return album;
		}

		/** Duration in milliseconds (0 when MediaStore does not know it). */
		public long getDuration() {
			return duration;
		}

		/** content:// URI of the song, for MediaPlayer.setDataSource(Context, Uri). */
		public Uri getURI() {
			return ContentUris.withAppendedId(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
		}
	}
}
