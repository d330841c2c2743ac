/*
 * Gathers static helpers around one download folder. downloadDirectory is computed once when the
 * class loads, and installApk appends the file name derived from the url to it, so it has to match
 * where the file was written. ensureDirectory should run before writing, and hasEnoughSpace
 * compares the free space with the 10 MiB minimum.
 */
package com.talritia.ggg.tools.downloader.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/** The download folder on the external storage, its free space, and installing or opening an app. */
public final class DiskSpaceUtil {
	/** Ends with a separator: file names are appended to it. */
	public static String downloadDirectory = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "ggg" + File.separator + "download" + File.separator;
	/** The least free space for a new download to be taken. */
	private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

	public static void ensureDirectory() throws IOException {
		File dir = new File(downloadDirectory);
		// An existing folder skips mkdirs; mkdirs also fails when a plain file already sits at
		// that path, which ends in IOException.
		if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + downloadDirectory);
	}

	public static boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasEnoughSpace() {
		// 10 MiB is 10,485,760 bytes, so 10,485,759 free bytes is not enough.
		return getAvailableSpace() >= MIN_FREE_SPACE;
	}

	/** Bytes free for this app on the volume of the download folder. */
	public static long getAvailableSpace() {
		File dir = new File(downloadDirectory);
		while (!dir.exists() && dir.getParentFile() != null) dir = dir.getParentFile();
		return dir.getUsableSpace();
	}

	public static void launchApp(PackageManager pm, String packageName, Context context) {
		// A null package name, or one with no launchable activity, makes the method do nothing.
		Intent intent = packageName == null ? null : pm.getLaunchIntentForPackage(packageName);
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as a service, start
		// the screen.
		if (intent != null) context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Opens the package installer on the file DownloadTask wrote for this url. */
	public static void installApk(Context context, String url) {
		File apk = new File(downloadDirectory + UrlFileNames.fileNameFromUrl(url));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
