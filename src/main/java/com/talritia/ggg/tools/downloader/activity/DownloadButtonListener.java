/*
 * Handles a tap on a download row's button according to the row's status: it opens the installed
 * app (5), installs the finished file (2), pauses (1) or resumes (3) through the activity's
 * download client, or starts a fresh download (0). Pause and resume also change the status in
 * memory and redraw the list. A fresh start only disables the button until the activity's receiver
 * handles the started broadcast.
 */
package com.talritia.ggg.tools.downloader.activity;

import android.view.View;
import android.widget.Button;

import com.talritia.ggg.tools.downloader.model.DownloadFileInfo;
import com.talritia.ggg.tools.downloader.util.DiskSpaceUtil;

final class DownloadButtonListener implements View.OnClickListener 
{
	final DownloadListAdapter adapter;
	private final Button button;
	private final DownloadFileInfo info;
	
	DownloadButtonListener(DownloadListAdapter adapter,DownloadFileInfo info, Button button)
	{
		this.adapter = adapter;
		this.info = info;
		this.button = button;
	}
	
	@Override
	public final void onClick(View v) 
	{
		if (info.getStatus() == 5) 
		{
			DiskSpaceUtil.launchApp(adapter.activity.packageManager, info.getPackagename(),adapter.activity);
		}
		else if(info.getStatus() == 2)
		{
			DiskSpaceUtil.installApk(adapter.activity, info.getUrl());
		}
		else if (info.getStatus() == 1) 
		{
			// When isDownloading reports false, the task is first handed to the service with
			// autoDownload false, so the pause call below names a task the service has just been
			// given.
			if(!adapter.activity.downloadManager.isDownloading(info.getUrl()))
			{
				adapter.activity.downloadManager.startDownload(info.getUrl(), info.getPackagename(),info.getImgurl(), info.getMsgtitle(), info.getMsgbrief(), false);
			}
			
			adapter.activity.downloadManager.pauseTask(info.getUrl());
			info.setStatus(3);
			adapter.notifyDataSetChanged();
		}
		else if (info.getStatus() == 3) 
		{
			if(!adapter.activity.downloadManager.isDownloading(info.getUrl()))
			{
				adapter.activity.downloadManager.startDownload(info.getUrl(), info.getPackagename(),info.getImgurl(), info.getMsgtitle(), info.getMsgbrief(), false);
			}
			
			adapter.activity.downloadManager.resumeTask(info.getUrl());
			info.setStatus(1);
			adapter.notifyDataSetChanged();
		}
		else if (info.getStatus() == 0) 
		{
			adapter.activity.downloadManager.startDownload(info.getUrl(), info.getPackagename(),info.getImgurl(), info.getMsgtitle(), info.getMsgbrief(), true);
			// Stays unclickable until the activity's receiver gets the started broadcast for this
			// URL and makes the button clickable again.
			button.setClickable(false);
		}
	}
}
