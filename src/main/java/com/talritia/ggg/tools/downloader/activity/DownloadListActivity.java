/*
 * Shows every stored download in a list and keeps the rows in step with the download service and
 * the package installer. onCreate gets the service client, builds the image options the adapter
 * uses, and registers two receivers. One handles the downloader's progress, finish, error and
 * start broadcasts; the other handles packages being added or removed. Each onResume reloads the
 * rows from the downloads table, sorted by status. The adapter and the button listeners reach that
 * list and the client through package-private fields. The receivers change a row's status in
 * memory and redraw; only an install is also written back through the DAO.
 */
package com.talritia.ggg.tools.downloader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talritia.ggg.R;
import com.talritia.game.activity.BaseActivity;
import com.talritia.ggg.db.Database;
import com.talritia.ggg.tools.downloader.dao.DownloadDao;
import com.talritia.ggg.tools.downloader.model.DownloadFileInfo;
import com.talritia.ggg.tools.downloader.service.DownloadServiceClient;

import java.util.ArrayList;

public class DownloadListActivity extends BaseActivity
{
	private DownloadListActivityReceiver downloadReceiver;
	private InstallReceiver installReceiver;
	DownloadListAdapter adapter;
	ListView listView;
	/**
	 * Shared with the adapter, which reads it on every getCount and getView, so it must be loaded
	 * before the list is shown; refreshList does this on each resume.
	 */
	ArrayList<DownloadFileInfo> downloads=null;
	DownloadServiceClient downloadManager;
	PackageManager packageManager;
	DownloadDao taskController;
	DisplayImageOptions imageOptions;
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list_layout);
		downloadManager = DownloadServiceClient.getInstance(this);
		packageManager = getPackageManager();
		taskController = new DownloadDao();		
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(android.R.drawable.stat_sys_download)
		.showImageForEmptyUri(android.R.drawable.stat_sys_download)
		.showImageOnFail(android.R.drawable.stat_sys_download)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.resetViewBeforeLoading(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		downloadReceiver = new DownloadListActivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talritia.ggg.tools.downloader.receiver");
		filter.addCategory(getPackageName());
		this.registerReceiver(downloadReceiver, filter);
		
		installReceiver = new InstallReceiver(this);
		IntentFilter installFilter = new IntentFilter();
		installFilter.addAction("android.intent.action.PACKAGE_ADDED");
		installFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// The package actions carry a package: URI, and a filter with no data scheme would match
		// none of them.
		installFilter.addDataScheme("package");
		this.registerReceiver(installReceiver, installFilter);
		
		listView = (ListView)findViewById(R.id.downloadList);
		adapter =new DownloadListAdapter(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		refreshList();
	}
	
	final void refreshList()
	{
		// The old list is emptied before the reference is replaced; the adapter always reads
		// activity.downloads, so the new list is used from the next redraw.
		if (downloads != null) 
		{
			downloads.clear();
		}
		downloads = Database.getInstance().query("select * from downloads order by status",DownloadFileInfo.class);	
		// Setting the adapter again makes the list view rebind every visible row against the new
		// list.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		try 
		{
			downloadManager.unbind();
			
			if (downloadReceiver != null) 
			{
				this.unregisterReceiver(downloadReceiver);
			}
			if (installReceiver != null) 
			{
				this.unregisterReceiver(installReceiver);
			}
			
		} catch (Exception e) 
		{
			
		}
		
	}


	public static class DownloadListActivityReceiver extends BroadcastReceiver
	{
		final DownloadListActivity activity;
		
		public DownloadListActivityReceiver(DownloadListActivity activity) 
		{
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{	
			if (intent == null || !intent.getAction().equals("com.talritia.ggg.tools.downloader.receiver")) 
			{
				return;
			}
			
			switch (intent.getIntExtra("type", -1)) 
			{
				
				case 0: // progress
				{

					String url = intent.getStringExtra("url");
					String process_progress = intent.getStringExtra("process_progress");
					// Rows are tagged with their URL in getView, so only a row on screen is found.
					// The text is set directly without touching the model, so the next rebind
					// shows the status label again.
					View item = activity.listView.findViewWithTag(url);
					if (item != null) 
					{
						Button button = (Button) item.findViewById(R.id.button);
						button.setText(process_progress + "%");
					}
					break;
				}
				
				case 1: // finished
				{
					
					String url = intent.getStringExtra("url");
					// A finished download moves to status 2, which the button listener treats as
					// ready to install; only the first row with a matching URL is changed.
					for (DownloadFileInfo item : activity.downloads) 
					{
						if (item.getUrl().equals(url)) 
						{
							item.setStatus(2);
							activity.adapter.notifyDataSetChanged();
							break;
						}
					}
					break;
				}
				
				case 6: // error
				{	
					String url = intent.getStringExtra("url");
					String error_info=intent.getStringExtra("error_info");
					if (!TextUtils.isEmpty(error_info)) 
					{
						System.out.println(error_info);
						Toast.makeText(activity.getApplicationContext(), error_info, Toast.LENGTH_SHORT).show();
					}
					// A failed download goes to status 3, so its button offers a retry that
					// resumes the task.
					for (DownloadFileInfo item : activity.downloads) 
					{
						if (item.getUrl().equals(url)) 
						{
							item.setStatus(3);
							activity.adapter.notifyDataSetChanged();
							break;
						}
					}
					break;
				}
				
				case 5: // started
				{
					String url = intent.getStringExtra("url");
					View item = activity.listView.findViewWithTag(url);
					if (item != null) 
					{
						Button button = (Button) item.findViewById(R.id.button);
						// Re-enables the button that was made unclickable when the download was
						// requested from status 0.
						button.setClickable(true);
						button.setText(activity.getString(R.string.pause));
					}
					for (DownloadFileInfo temp : activity.downloads) 
					{
						if (temp.getUrl().equals(url)) 
						{
							temp.setStatus(1);
							activity.adapter.notifyDataSetChanged();
							break;
						}
					}						
					break;
				}
				
				default:
					break;
			}
		}
	}

	public static class InstallReceiver extends BroadcastReceiver
	{
		
		final DownloadListActivity activity;
		
		public InstallReceiver(DownloadListActivity activity) 
		{
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{	
			String action = intent.getAction();
			String data = intent.getDataString();
			if (action.equals("android.intent.action.PACKAGE_ADDED"))
			{
				if (data != null) 
				{
					// The data string has the form package:<name>, so the part after the colon is
					// the name; package:com.example.app gives com.example.app.
					String packageName=data.split(":")[1];
					for (DownloadFileInfo item : activity.downloads) 
					{
						if (packageName.equals(item.getPackagename())) 
						{
							// Saved through the DAO as well as set in memory, so the installed
							// state survives the next reload from the database.
							activity.taskController.markInstalled(item.getUrl());
							item.setStatus(5);
							activity.adapter.notifyDataSetChanged();
							break;
						}
					}
				}

			}
			else if (action.equals("android.intent.action.PACKAGE_REMOVED")) 
			{
				// A removal is not matched to a row here; the whole list is reloaded from the
				// database so each row shows its stored status.
				activity.refreshList();
			}
		}
	}
}
