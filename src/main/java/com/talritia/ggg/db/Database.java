/*
 * Wraps the app's SQLite file as a process-wide SQLiteOpenHelper that open() installs and
 * getInstance() hands out; getInstance returns null before open has run. onCreate builds the three
 * tables and seeds setting with one row. Writes go through execute, and reads through query, which
 * turns rows into objects by reflection. Both are synchronized on the instance, and DownloadDao
 * locks the same object, so all these statements run one at a time.
 */
package com.talritia.ggg.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/** The app's SQLite store: tables gameinfo, setting (one row) and downloads. */
public final class Database extends SQLiteOpenHelper {
	private static Database instance;

	private Database(Context context) {
		// Version 1 with an empty onUpgrade, so an existing file keeps the schema it was created
		// with.
		super(context, "ggg.db", null, 1);
	}

	/** Opens the store for this process; GGGApplication does it before anything reads it. */
	public static synchronized void open(Context context) {
		// Each call replaces the instance; objects that saved the old one, such as a DownloadDao
		// built earlier, keep using it.
		instance = new Database(context);
	}

	public static synchronized Database getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table gameinfo(msgid integer, type integer, imgurl text, title text, brief text, detail text,"
				+ " action integer, actionparam text, publishtime integer, isvalid integer)");
		db.execSQL("create table setting(volume text, effect text)");
		// Both columns of this row start as NULL, so the loaded Setting has null values until the
		// row is updated.
		db.execSQL("insert into setting default values");
		db.execSQL("create table downloads(url text primary key, name text, imgurl text, msgtitle text, msgbrief text,"
				+ " packagename text, notificationid integer, status integer, progress integer, totalsize integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void execute(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public void execSQL(String sql) {
		execute(sql);
	}

	/** Runs a select and maps each row onto a new T, column names matched to field names (any case). */
	public synchronized <T> ArrayList<T> query(String sql, Class<T> type) {
		ArrayList<T> rows = new ArrayList<T>();
		HashMap<String, Field> fields = new HashMap<String, Field>();
		// Only this class's own fields are mapped, keyed in lower case, so a column named
		// PublishTime still fills publishtime.
		for (Field f : type.getDeclaredFields()) {
			f.setAccessible(true);
			fields.put(f.getName().toLowerCase(), f);
		}
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		try {
			// A class without a no-argument constructor fails here as a RuntimeException, and the
			// cursor is still closed.
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T row = constructor.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field f = fields.get(cursor.getColumnName(i).toLowerCase());
					// Unknown columns and NULL values are skipped, so the field keeps its default
					// of 0 or null.
					if (f == null || cursor.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == int.class || t == Integer.class) {
						f.set(row, cursor.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(row, cursor.getLong(i));
					} else if (t == float.class || t == Float.class) {
						f.set(row, cursor.getFloat(i));
					} else {
						f.set(row, cursor.getString(i));
					}
				}
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return rows;
	}
}
