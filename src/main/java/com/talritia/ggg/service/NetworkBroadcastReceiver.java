/*
 * Registers a single repeating RTC_WAKEUP alarm that broadcasts the package's AlarmAction to
 * AlarmReceiver every three hours. The first run is at the time returned by AppUtils.getAlarmTime.
 * scheduleAlarm can be called freely, from this receiver on any broadcast or from elsewhere. An
 * existing PendingIntent check makes repeat calls no-ops.
 */
package com.talritia.ggg.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talritia.ggg.payment.AppUtils;

import java.util.Date;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set only when a new alarm is registered; otherwise it keeps its previous value, null until
     * then.
     */
    private static Date nextAlarmTime = null;

    /**
     * 安排定时服务
     *
     * @param context 上下文
     */
    public static void scheduleAlarm(Context context) {
        final AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(context.getPackageName() + ".AlarmAction");

        // Only schedule when no alarm is registered yet
        if (!(PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE) != null)) {
            // Same request code, component and action as the check above, so a later call finds
            // this PendingIntent and skips scheduling.
            final PendingIntent alarmIntent = PendingIntent.getBroadcast(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            final long repeatTime = 3 * 60 * 60 * 1000; // 3个小时重复一次

            nextAlarmTime = AppUtils.getAlarmTime(context);

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    nextAlarmTime.getTime(), repeatTime, alarmIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        scheduleAlarm(context);
    }
}
