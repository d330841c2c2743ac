/*
 * Plain data holder with public fields; versionCode is kept as text and size as a long.
 */
package com.selnenia.adsdk.download;

/** An advertised app to download, as PackageInfo2 reads it. */
public class DownloadInfo {
	public String downloadUrl;
	public String iconUrl;
	public String packageName;
	public String title;
	public String sign;
	public String versionCode;
	public long size;
}
