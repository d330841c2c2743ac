/*
 * Buffers log entries in memory and appends them to per-day .dat files. The files go under a logs
 * directory on external storage when the card is mounted, otherwise under the app's data
 * directory. addLog wraps each entry in a small JSON object, passes it through AppUtils.wrapString
 * and URL-encodes it before queuing it. Once the queue reaches maxCachedLogs, one batch is written
 * and removed. The queue and the flushing flag are static and shared by every caller of the
 * singleton. Stored files can later be read back in batches for upload, deleted by name, or pruned
 * by age.
 */
package com.brivovia.payment.sdk.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.util.AppUtils;
import com.brivovia.payment.util.FileHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 错误日志、行为日志的本地缓存，按日期写入 xxx.dat 文件
 */
@SuppressLint("SimpleDateFormat")
public class LogCache {
	/**
	 * Created lazily by getInstance; the first caller's context is kept and contexts passed later
	 * are ignored.
	 */
	private static LogCache instance;
	/**
	 * Queue of URL-encoded entries, oldest first; getPendingLogs hands out this same list rather
	 * than a copy.
	 */
	private static List<String> pendingLogs;
	private FileHelper fileManager;
	private Context context;
	private String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	private String dataDirPrefix = "/data/data/";
	private String externalLogDir;
	private String internalLogDir;
	private String lineSeparator = "\r\n";
	private String fileSuffix = ".dat";
	/**
	 * Batch size: addLog writes once the queue holds at least this many entries, and
	 * joinPendingLogs and writeBufferedLog both work on exactly this many leading entries.
	 */
	private int maxCachedLogs = 20;
	public static final int TYPE_ERROR = 1;
	public static final int TYPE_ACTION = 2;
	/**
	 * whether flushing logs to file
	 */
	private static boolean flushing = false;

	private LogCache(Context context) {
		if (context == null) {
			this.context = GlobalVars.appContext;
		} else {
			this.context = context;
		}
		if (fileManager == null) {
			fileManager = FileHelper.getInstance();
		}
		if (pendingLogs == null) {
			pendingLogs = new ArrayList<String>();
		}
		// Both paths are built from GlobalVars.appContext, not from the context argument, so it
		// must be set before the first getInstance call; each path ends in a separator, which
		// callers rely on when appending a file name.
		externalLogDir = externalStorageDir + "android/data" + File.separator + GlobalVars.appContext.getPackageName()
				+ File.separator + "logs" + File.separator;
		internalLogDir = dataDirPrefix + GlobalVars.appContext.getPackageName() + File.separator + "logs"
				+ File.separator;
	}

	public static LogCache getInstance(Context context) {
		if (instance == null) {
			instance = new LogCache(context);
		}
		return instance;
	}

	/**
	 * write a full batch of pending logs to file and drop it from the queue
	 * 
	 * @param rawLog
	 *            joined log lines to append
	 */
	private synchronized void writeBufferedLog(String fileName, String rawLog) {

		if (!fileName.endsWith(fileSuffix)) {
			fileName += fileSuffix;
		}
		// File.mkdir creates only the last path level, so the parent directory must already exist
		// for the write to succeed.
		File logFilePath = new File(getLogDir());
		try {
			if (!fileManager.fileExists(logFilePath.getAbsolutePath())) {
				logFilePath.mkdir();
			}
			fileManager.appendFile(logFilePath.getAbsolutePath(), rawLog, fileName);
		} catch (IOException e) {
			e.printStackTrace();
			flushing = false;
			return;
		}
		// Drops up to maxCachedLogs entries from the head, which are the ones just written; on an
		// IOException the early return leaves the queue intact so those entries are written again
		// by a later flush.
		for (int i = 0; i < maxCachedLogs; i++) {
			if (pendingLogs.size() > 0) {
				pendingLogs.remove(0);
			}
		}
		flushing = false;
	}

	/**
	 * list dat files
	 */
	private static File[] listDatFiles(File directory) {
		return directory.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".dat");
			}
		});
	}

	/**
	 * write log to local file
	 */
	private synchronized boolean writeLogFile(String fileName, String rawLog) {
		if (!fileName.endsWith(fileSuffix)) {
			fileName += fileSuffix;
		}
		File logFilePath = new File(getLogDir());
		try {
			if (!fileManager.fileExists(logFilePath.getAbsolutePath())) {
				logFilePath.mkdir();
			}
			fileManager.appendFile(logFilePath.getAbsolutePath(), rawLog, fileName);
		} catch (IOException e) {
			e.printStackTrace();
			flushing = false;
			return false;
		}
		flushing = false;
		return true;
	}

	public static boolean isFlushing() {
		return flushing;
	}

	/**
	 * Precondition: the queue holds at least maxCachedLogs entries, otherwise get(i) throws;
	 * addLog calls this only after checking the size. Adding "\r\n" where missing puts one entry
	 * per line in the file.
	 */
	private String joinPendingLogs() {
		StringBuffer sbAllLogs = new StringBuffer();
		for (int i = 0; i < maxCachedLogs; i++) {
			sbAllLogs.append(pendingLogs.get(i));
			if (!pendingLogs.get(i).endsWith(lineSeparator)) {
				sbAllLogs.append(lineSeparator);
			}
		}
		return new String(sbAllLogs);
	}

	/**
	 * Writes every queued entry, not only one batch, to today's file. The queue is cleared
	 * afterwards only when the write succeeded.
	 */
	public synchronized void flushPendingLogs() {
		// With an empty queue nothing is written and the flushing flag keeps its value.
		if (pendingLogs.size() > 0) {
			flushing = true;
			String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String fileName = date + fileSuffix;
			StringBuffer sbLogs = new StringBuffer();
			int length = pendingLogs.size();
			for (int i = 0; i < length; i++) {
				sbLogs.append(pendingLogs.get(i));
				if (!pendingLogs.get(i).endsWith(lineSeparator)) {
					sbLogs.append(lineSeparator);
				}
			}
			// On a failed write the entries stay queued for the next flush or batch write.
			if (writeLogFile(fileName, new String(sbLogs))) {
				pendingLogs.clear();
			}
		}
	}

	public void setMaxCachedLogs(int n) {
		maxCachedLogs = n;
	}

	public synchronized void addLog(int type, String rawLog) {
		// Any exception from building, wrapping, encoding or writing is swallowed and the call
		// returns normally.
		try {
			JSONObject json = new JSONObject();
			if (type == TYPE_ERROR) {
				json.put("type", "1");
			} else {
				json.put("type", "2");
			}
			json.put("data", rawLog);
			String encryptedLog = AppUtils.wrapString(json.toString());
			// URL encoding turns any CR or LF inside the wrapped text into %0D or %0A, so each
			// entry fills exactly one line of the .dat file; LogUploader.sendLogBatch decodes it
			// again.
			String encodedLog = URLEncoder.encode(encryptedLog);
			pendingLogs.add(encodedLog);
			// Example: with maxCachedLogs at 20, adding the 20th entry writes entries 0 to 19 to
			// today's file; if a write is already marked in progress, the entry just waits in the
			// queue.
			if (pendingLogs.size() >= maxCachedLogs && !flushing) {
				flushing = true;
				String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

				writeBufferedLog(date + fileSuffix, joinPendingLogs());
			}
		} catch (Exception e) {

		}
	}

	public void uploadLogFile(String filename, int linesPerRequest, final Callback callback) {
		String dir = getLogDir();
		if (!dir.endsWith(File.separator)) {
			dir += File.separator;
		}
		// A bare date name is accepted and given the .dat suffix; FileHelper reads the file in
		// groups of linesPerRequest lines and passes them to the callback.
		if (!filename.endsWith(fileSuffix)) {
			filename += fileSuffix;
		}

		fileManager.readLinesInBatches(dir + filename, linesPerRequest, callback);

	}

	/**
	 * Deletes files dated 7 or more whole days before today. Example: with today
	 * on the 10th, a file from the 3rd (difference 7) is deleted and one from the 4th (difference
	 * 6) is kept.
	 */
	public void deleteOldLogs(Date today) {
		Calendar cToday = Calendar.getInstance();
		cToday.setTime(today);
		Calendar cFileDate = Calendar.getInstance();
		long msOneDay = 24 * 3600 * 1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		File dir = null;
		// Uses the same choice as getLogDir, so only the directory currently in use is pruned.
		if (fileManager.isSdCardMounted()) {
			dir = new File(externalLogDir);
		} else {
			dir = new File(internalLogDir);

		}
		File[] datFiles = listDatFiles(dir);
		// File.listFiles returns null when the directory does not exist; in that case nothing is
		// deleted.
		if (datFiles != null) {
			for (int i = 0; i < datFiles.length; i++) {
				if (!datFiles[i].getName().endsWith(fileSuffix)) {
					continue;
				}
				String fileDate = datFiles[i].getName().replace(fileSuffix, "");
				try {
					// A name that does not parse as yyyy-MM-dd raises ParseException, and that
					// file is kept.
					cFileDate.setTime(sdf.parse(fileDate));
					// 如果某个日志已经超过7天，则删除
					long diffDays = (cToday.getTimeInMillis() - cFileDate.getTimeInMillis()) / msOneDay;
					// The file date parses to midnight while today keeps its time of day, and
					// integer division truncates; a file 6 days 23 hours old gives 6 and is kept.
					if (diffDays >= 7) {
						datFiles[i].delete();
					}
				} catch (ParseException e) {

					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Appends at the end, so entries queued after the batch was taken end up ahead of the restored
	 * ones.
	 */
	public void restoreLogs(List<String> logs) {
		pendingLogs.addAll(logs);
	}

	public boolean deleteLogFile(String fileName) {
		if (!fileName.endsWith(fileSuffix)) {
			fileName += fileSuffix;
		}
		// Returns false when the file is missing or File.delete fails.
		String filePath = getLogDir() + fileName;
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		return file.delete();
	}

	public String getExternalLogDir() {
		return externalLogDir;
	}

	public String getInternalLogDir() {
		return internalLogDir;
	}

	public int getPendingCount() {
		return pendingLogs == null ? 0 : pendingLogs.size();
	}

	public String getLogDir() {
		return fileManager.isSdCardMounted() ? externalLogDir : internalLogDir;
	}
	
	public List<String> getPendingLogs(){
		return pendingLogs;
	}
	
	public void clearPendingLogs(){
		pendingLogs.clear();
	}
}
