/*
 * Reads and writes the downloads table keyed by url. Each method takes the Database instance's
 * monitor, the same lock as Database's synchronized methods, so the two statements of insert
 * cannot interleave with other work. The state, progress and size setters all go through update,
 * which changes one column of the matching row.
 */
package com.talritia.ggg.tools.downloader.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talritia.ggg.db.Database;
import com.talritia.ggg.tools.downloader.model.DownloadFileInfo;

/**
 * The downloads table of Database, one row per url (progress and totalsize in bytes). Called from
 * the main, binder and worker threads; each call holds the Database.
 */
public class DownloadDao {
	/**
	 * Taken when the DAO is built, so Database.open must already have run; otherwise the first
	 * call throws NullPointerException.
	 */
	private final Database database = Database.getInstance();

	public boolean exists(String url) {
		synchronized (database) {
			Cursor cursor = database.getReadableDatabase().rawQuery("select 1 from downloads where url = ?",
					new String[] { url });
			try {
				// url is the primary key, so at most one row can match.
				return cursor.moveToFirst();
			} finally {
				cursor.close();
			}
		}
	}

	/** Adds the row; a url already there gets the new names, image and notification, and keeps its state. */
	public void insert(DownloadFileInfo info) {
		synchronized (database) {
			SQLiteDatabase db = database.getWritableDatabase();
			// A new url starts with the given status and 0 bytes of progress and size; for an
			// existing url the insert is ignored, keeping its status and counters.
			db.execSQL("insert or ignore into downloads(url, status, progress, totalsize) values(?, ?, 0, 0)",
					new Object[] { info.getUrl(), info.getStatus() });
			// Runs for both new and existing rows and overwrites all descriptive columns,
			// including with null values.
			db.execSQL("update downloads set name = ?, imgurl = ?, msgtitle = ?, msgbrief = ?, packagename = ?,"
					+ " notificationid = ? where url = ?", new Object[] { info.getName(), info.getImgurl(),
					info.getMsgtitle(), info.getMsgbrief(), info.getPackagename(), info.getNotificationid(), info.getUrl() });
		}
	}

	public void markInstalled(String url) {
		// 5 is the installed state of DownloadFileInfo.
		setState(url, 5);
	}

	public void setState(String url, int state) {
		update("status", state, url);
	}

	public void updateProgress(String url, long bytesOnDisk) {
		update("progress", bytesOnDisk, url);
	}

	public void setTotalSize(String url, long total) {
		update("totalsize", total, url);
	}

	private void update(String column, Object value, String url) {
		synchronized (database) {
			// The column name is pasted into the SQL while the values are bound; the callers pass
			// only the three fixed names. A url with no row changes nothing.
			database.getWritableDatabase().execSQL("update downloads set " + column + " = ? where url = ?",
					new Object[] { value, url });
		}
	}
}
