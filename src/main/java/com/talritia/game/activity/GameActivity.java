/*
 * Returns START_STICKY, so the system recreates the service after killing its process and calls
 * onStartCommand again, possibly with a null intent; binding returns null.
 */
package com.talritia.game.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that AlarmReceiver starts at most four times a day (counted in
 * Today_Survival_TEENPATTI): a started service that only keeps the app's process alive; it does
 * no work of its own and takes no binding.
 */
public class GameActivity extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
