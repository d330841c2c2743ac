/*
 * Appends text to files and reads them back in UTF-8, handing the lines to a callback in batches
 * of a fixed size. One lazily created shared instance is handed out. It holds no state, so
 * concurrent callers only contend at the file level.
 */
package com.brivovia.payment.util;

import android.os.Environment;

import com.brivovia.payment.api.Callback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * File access for the log cache.
 */
public class FileHelper {
	private static FileHelper instance;

	public static synchronized FileHelper getInstance() {
		if (instance == null) {
			instance = new FileHelper();
		}
		return instance;
	}

	public boolean fileExists(String path) {
		return new File(path).exists();
	}

	public boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public void appendFile(String dir, String text, String fileName) throws IOException {
		File folder = new File(dir);
		// Creates any missing folders; the result is ignored, because the open below fails anyway
		// if the folder cannot be made.
		folder.mkdirs();
		// true opens the file in append mode, so repeated calls add to the end instead of
		// replacing the contents.
		FileOutputStream out = new FileOutputStream(new File(folder, fileName), true);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * Hands the file to the callback linesPerBatch lines at a time; the last call gets a short or
	 * empty list. A missing file gives one empty list.
	 */
	public void readLinesInBatches(String path, int linesPerBatch, Callback callback) {
		List<String> batch = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				batch.add(line);
				if (batch.size() == linesPerBatch) {
					callback.onResult(batch);
					// A new list is made instead of clearing the old one, because the callback may
					// keep the list it received.
					batch = new ArrayList<String>();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}
		// This call always runs, even after a read error. A 4-line file with batches of 2 gives
		// lists of 2, 2 and then an empty one. A linesPerBatch below 1 never matches the size, so
		// the whole file arrives here.
		callback.onResult(batch);
	}
}
