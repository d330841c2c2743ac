/*
 * Reports whether a package is installed by scanning every package the PackageManager lists,
 * including uninstalled ones that kept their data.
 */
package com.talritia.ggg.tools.downloader.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

/**
 * 判断某个android应用是否已经安装。
 */
public final class InstallChecker {
	/** 已安装 */
	public static int STATE_INSTALLED = 0;

	/** 未安装 */
	public static int STATE_NOT_INSTALLED = 1;

	/** 未知 */
	public static int STATE_UNKNOWN = 2;

	/**
	 * 检测该包名所对应的应用是否已经安装。
	 * 
	 * @param pm
	 *            PackageManager
	 * @param packageName
	 *            完整包名
	 * @return 返回应用安装状态
	 */
	public static int checkInstalled(PackageManager pm, String packageName) {
		List<PackageInfo> packageInfoList = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packageInfo : packageInfoList) {
			// 包名与某个已安装应用的包名相同即视为已安装
			if (packageName.equals(packageInfo.packageName)) {
				return STATE_INSTALLED;
			}
		}
		Log.i("test", "未安装该应用，可以安装");
		// STATE_UNKNOWN is never returned here, and a null packageName throws at the equals call
		// once the list has any entry.
		return STATE_NOT_INSTALLED;
	}

}
