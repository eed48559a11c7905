/*
 * Persists VideoData records in a single SQLite table and reads them back. A private
 * SQLiteOpenHelper creates the database and table on first open. insert maps each VideoData field
 * to a column of the same name, findAll maps every row back in insertion order, and findByVideoId
 * hands the raw cursor to the caller.
 */
package com.ixviro.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores downloaded chapters (VideoData) in a local SQLite table.
 */
public class VideoDaoImpl {

	private static final String TABLE = "video";

	/**
	 * One helper per DAO instance; it opens the database lazily on the first get*Database call.
	 */
	private final DbHelper helper;

	public VideoDaoImpl(Context context) {
		helper = new DbHelper(context);
	}

	/**
	 * Returns the records saved for one chapter id; the caller reads and closes the cursor.
	 */
	public Cursor findByVideoId(String videoId) {
		// videoId is bound to the ? placeholder, so it is matched as a literal value, and every
		// row with that id is returned.
		return helper.getReadableDatabase().rawQuery(
				"SELECT * FROM " + TABLE + " WHERE videoId = ?",
				new String[] { videoId });
	}

	public void insert(VideoData data) {
		ContentValues values = new ContentValues();
		values.put("videoId", data.getVideoId());
		values.put("videoName", data.getVideoName());
		values.put("videoUrl", data.getVideoUrl());
		values.put("videoImg", data.getVideoImg());
		values.put("chapterName", data.getChapterName());
		values.put("videoType", data.getVideoType());
		// Each call adds a new row with a fresh _id, so inserting one chapter twice leaves two
		// rows.
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * Returns every saved record, oldest first.
	 */
	public List<VideoData> findAll() {
		List<VideoData> list = new ArrayList<VideoData>();
		// _id is AUTOINCREMENT, so ordering by it returns rows in insertion order.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT * FROM " + TABLE + " ORDER BY _id", null);
		try {
			while (cursor.moveToNext()) {
				VideoData data = new VideoData();
				// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
				// and the finally block still closes the cursor.
				data.setVideoId(cursor.getString(cursor.getColumnIndexOrThrow("videoId")));
				data.setVideoName(cursor.getString(cursor.getColumnIndexOrThrow("videoName")));
				data.setVideoUrl(cursor.getString(cursor.getColumnIndexOrThrow("videoUrl")));
				data.setVideoImg(cursor.getString(cursor.getColumnIndexOrThrow("videoImg")));
				data.setChapterName(cursor.getString(cursor.getColumnIndexOrThrow("chapterName")));
				data.setVideoType(cursor.getString(cursor.getColumnIndexOrThrow("videoType")));
				list.add(data);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, "video.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs when video.db does not yet exist; IF NOT EXISTS makes a repeated run harmless.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, videoId TEXT, videoName TEXT,"
					+ " videoUrl TEXT, videoImg TEXT, chapterName TEXT, videoType TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
