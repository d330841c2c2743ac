/*
 * Click listener that checks Game1Activity.canLeave on each click, then either leaves the room or
 * shows the exit_motion toast.
 */
package com.talritia.teenpatti.activity;

import android.view.View;

import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.teenpatti.R;

/**
 * Leave button. The room is left only while canLeave is true; otherwise a toast explains why it is
 * refused.
 */
final class Game1ExitConfirmListener implements View.OnClickListener { 

	final Game1Activity activity;
	   
	Game1ExitConfirmListener(Game1Activity gameActivity) { 
	   	activity = gameActivity; 
	}
	   
	public final void onClick(View view) {        

		 
		  try {
			  
		  // The order is sound, then leave the room, then dismiss the dialog.
		  if(activity.canLeave == true){
			  // Only the leaving path plays a sound; a refused click shows the toast silently.
			  SoundManager.getInstance().play(R.raw.click);
			  activity.leaveRoom(true);
			  DialogUtils.dismiss();
			 
			  return;
		  }
		  else
			 ToastUtil.show(activity, activity.getString(R.string.exit_motion));
		  } catch(Exception ex) {
			  // An exception from the sound, leaveRoom, dismiss or toast ends the click with
			  // nothing further done.
			  return;
		  }
	}	
}
