/*
 * Holds the host app's PackageInfo, filled by init() with no flags so it has only the basic
 * fields, and builds file paths in the app's cache directory.
 */
package com.selnenia.adsdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/** The SDK's static state: the host app's package and the place of its cache files. */
public final class SdkContext {
	public static PackageInfo packageInfo;

	static void init(Context context) throws Exception {
		// Throws when the package can't be found; AdSdk.loadBanners catches it.
		packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static File getCacheFile(Context context, String name) {
		// Only builds the path; the file itself is not created.
		return new File(context.getCacheDir(), name);
	}
}
