/*
 * Binds each entry of the activity's downloads list to a row showing its image, name, brief text
 * and a button whose icon and label follow the entry's status. The activity owns the list, and the
 * adapter only reads it by position. Its count and rows therefore follow whatever the activity
 * replaces or edits before calling notifyDataSetChanged. Every bind tags the row with the entry's
 * URL, which the activity's receiver uses to find a visible row, and attaches a click listener
 * tied to that entry.
 */
package com.talritia.ggg.tools.downloader.activity;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talritia.ggg.R;
import com.talritia.ggg.tools.downloader.model.DownloadFileInfo;

final class DownloadListAdapter extends BaseAdapter 
{
	final DownloadListActivity activity;
	private Drawable downloadingIcon;
	private Drawable finishedIcon;
	private Drawable idleIcon;
	private Drawable errorIcon;
	private Drawable installedIcon;
	

	@Override
	public final Object getItem(int i)
	{
		return getFileInfo(i);
	}
	
	public DownloadListAdapter(DownloadListActivity activity) 
	{
		this.activity = activity;
		idleIcon=activity.getResources().getDrawable(R.drawable.download_idle);
		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets
		// bounds of its minimum size once here and is reused for every row.
		idleIcon.setBounds(0,0,idleIcon.getMinimumWidth(),idleIcon.getMinimumHeight());
		
		downloadingIcon=activity.getResources().getDrawable(R.drawable.download_downloading);
		downloadingIcon.setBounds(0,0,downloadingIcon.getMinimumWidth(),downloadingIcon.getMinimumHeight());
		
		installedIcon=activity.getResources().getDrawable(R.drawable.download_installed);
		installedIcon.setBounds(0,0,installedIcon.getMinimumWidth(),installedIcon.getMinimumHeight());

		errorIcon=activity.getResources().getDrawable(R.drawable.download_errored);
		errorIcon.setBounds(0,0,errorIcon.getMinimumWidth(),errorIcon.getMinimumHeight());

		finishedIcon=activity.getResources().getDrawable(R.drawable.download_finished);
		finishedIcon.setBounds(0,0,finishedIcon.getMinimumWidth(),finishedIcon.getMinimumHeight());
		
	}

	@Override
	public final int getCount() 
	{
		return activity.downloads.size();
	}
	
	
	private DownloadFileInfo getFileInfo(int index) 
	{
		return activity.downloads.get(index);
	}
	@Override
	public final long getItemId(int i) 
	{
		return 0;
	}

	@Override
	public final View getView(int i, View view, ViewGroup view1) 
	{
		DownloadFileInfo info = getFileInfo(i);
		// Rows are recycled: a passed-in view is reused as is, so every field below is set on each
		// bind to overwrite what the previous entry left.
		if (view == null) 
		{
			LayoutInflater inflater =activity.getLayoutInflater();
			view = inflater.inflate(R.layout.download_listitem, null);
		}
		
		TextView name = (TextView)view.findViewById(R.id.name);
		TextView brief = (TextView)view.findViewById(R.id.brief);
		ImageView img = (ImageView)view.findViewById(R.id.img);
		Button button = (Button)view.findViewById(R.id.button);
		
		
		view.setTag(info.getUrl());	
		
		// Loads asynchronously with the activity's options, which show a system download icon
		// while loading, for an empty URL and on failure. They also reset the image first, so a
		// recycled row does not keep the previous entry's picture.
		ImageLoader.getInstance().displayImage(info.getImgurl(), img,activity.imageOptions);
		
		name.setText(info.getName());
		brief.setText(info.getMsgbrief());

		
		// status: 0 idle, 1 downloading, 2 finished, 3 error/paused, 5 installed
		if (info.getStatus() == 5) 
		{
			button.setCompoundDrawables(null, installedIcon, null, null);
			button.setText(activity.getString(R.string.installed));
		}
		else if(info.getStatus() == 2)
		{
			button.setCompoundDrawables(null, finishedIcon, null, null);
			button.setText(activity.getString(R.string.finish));
		}
		else if (info.getStatus() == 1) 
		{
			button.setCompoundDrawables(null, downloadingIcon, null, null);
			button.setText(activity.getString(R.string.pause));
		}
		else if (info.getStatus() == 3) 
		{
			button.setCompoundDrawables(null, errorIcon, null, null);
			button.setText(activity.getString(R.string.retry));
		}
		else if (info.getStatus() == 0) 
		{
			button.setCompoundDrawables(null, idleIcon, null, null);
			button.setText(activity.getString(R.string.download));
		}
		
		
		// A new listener on each bind keeps the click tied to this entry rather than to the one
		// the recycled view last held.
		button.setOnClickListener(new DownloadButtonListener(this,info,button));
		
		return view;
	}
	
}
