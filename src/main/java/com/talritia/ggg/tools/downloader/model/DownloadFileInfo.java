/*
 * Carries one downloads row between callers and DownloadDao as a plain bean. insert reads every
 * field, but status matters only for a url not yet stored.
 */
package com.talritia.ggg.tools.downloader.model;

/**
 * A row of the downloads table; the fields carry the column names. status: 0 idle, 1 downloading,
 * 2 finished, 3 error or paused, 5 installed.
 */
public class DownloadFileInfo {
	/**
	 * The row's key; DiskSpaceUtil.installApk also derives the APK file name from it.
	 */
	private String url;
	private String name;
	private String imgurl;
	private String msgtitle;
	private String msgbrief;
	private String packagename;
	/**
	 * Stored in the row by insert together with the names and image.
	 */
	private int notificationid;
	/**
	 * Used only as the starting value when insert creates the row; later changes go through
	 * DownloadDao.setState.
	 */
	private int status;

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getImgurl() { return imgurl; }
	public void setImgurl(String imgurl) { this.imgurl = imgurl; }
	public String getMsgtitle() { return msgtitle; }
	public void setMsgtitle(String msgtitle) { this.msgtitle = msgtitle; }
	public String getMsgbrief() { return msgbrief; }
	public void setMsgbrief(String msgbrief) { this.msgbrief = msgbrief; }
	public String getPackagename() { return packagename; }
	public void setPackagename(String packagename) { this.packagename = packagename; }
	public int getNotificationid() { return notificationid; }
	public void setNotificationid(int notificationid) { this.notificationid = notificationid; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
}
