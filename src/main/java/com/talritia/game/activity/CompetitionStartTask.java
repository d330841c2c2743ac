/*
 * Timer task that, when it fires, logs the ground's name and posts that name as obj in a what-1
 * message to the splash activity's handler, so the display work runs on the handler's thread
 * rather than the timer thread.
 */
package com.talritia.game.activity;

import android.os.Message;

import com.talritia.ggg.data.TableConfig;
import com.talritia.ggg.payment.Logger;

import java.util.TimerTask;

final class CompetitionStartTask extends TimerTask {

	final SplashActivity activity;

	TableConfig ground;


	private CompetitionStartTask(SplashActivity splashActivity) {

		ground = null;
		activity = splashActivity;
	}


	CompetitionStartTask(SplashActivity splashActivity, byte byte0) {

		this(splashActivity);
	}


	@Override
	public final void run() {

		// ground starts null and is dereferenced here, so it must be assigned before the task is
		// scheduled to run; SplashHandler treats what 1 as a toast of obj.
		String logInfo = ("" + "比赛要开始了" + ground.getName());
		Logger.error(activity.tag, logInfo);
		Message message = new Message();
		message.obj = ground.getName();
		message.what = 1;
		activity.handler.sendMessageDelayed(message, 0L);
	}

}
