/*
 * Runs on each repeating alarm set by NetworkBroadcastReceiver.scheduleAlarm. It measures how many
 * three-hour slots have passed since lastLogonTime. Up to four times a day, between hour 8 and
 * midnight, it starts GameActivity and records a per-day count in system settings. When the slot
 * count appears in the announcement_arrangement list, it posts at most one re-engagement
 * notification per calendar day. That notification opens SplashActivity.
 */
package com.talritia.ggg.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.game.activity.GameActivity;
import com.talritia.game.activity.SplashActivity;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Logger;
import com.talritia.teenpatti.deal.GameConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Fetched lazily on the first broadcast and reused by later calls on the same receiver
     * instance.
     */
    private NotificationManager notificationManager = null;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Only the action string built by scheduleAlarm is handled; any other broadcast is
        // ignored.
        final String alarmAction = context.getPackageName() + ".AlarmAction";
        if (intent.getAction().equals(alarmAction)) {
            final String arrangement = context
                    .getString(R.string.announcement_arrangement);

            // 3个小时的时间间隔
            final long lastTime = GGGApplication.preferences.getLong(
                    "lastLogonTime", 0);
            // Counts three-hour slot boundaries crossed, not elapsed time. Slots are aligned to
            // the epoch, so 10:00 to 14:00 UTC gives 4 − 3 = 1. If lastLogonTime was never saved,
            // lastTime is 0 and delay becomes the number of slots since the epoch.
            final long delay = System.currentTimeMillis()/ (3 * 60 * 60 * 1000)
                    - lastTime/ (3 * 60 * 60 * 1000);

            // Logging only; a formatting failure is printed and does not stop the alarm handling.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss" , Locale.getDefault());
                Logger.debug("AlarmReceiver", "lastLogonTime:" + formatter.format(lastTime));
                Logger.debug("AlarmReceiver", "currentTime:" + formatter.format(System.currentTimeMillis()));
                Logger.debug("AlarmReceiver", "时间相隔:" + delay);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Today's date as yyyyMMdd. It serves as the day key for both the survival count and
            // the once-per-day notification flag.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd" , Locale.getDefault());
            Date curDate = new Date();
            String curdateStr = formatter.format(curDate);

            try {
                int count = AppUtils.getTodaySurvivalCount(context);
                int currentHour = Calendar.getInstance(Locale.getDefault()).get(Calendar.HOUR_OF_DAY);
                // HOUR_OF_DAY runs 0–23, so this passes from 08:00 onward. The count check caps
                // starts at four per day.
                if (currentHour >= 8 && currentHour <= 24 && count<4 ) {
                    context.startService(new Intent(context, GameActivity.class));
                    count++;
                    // Saved as yyyyMMdd_count, so tomorrow's date no longer matches this day key.
                    Settings.System.putString(context.getContentResolver(),
                            "Today_Survival_TEENPATTI",
                            curdateStr + "_" + count);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The arrangement string must hold comma-delimited values with a comma on both sides
            // of each. If it contains ",8,", then delay 8 matches, but 18 does not.
            if (arrangement.indexOf("," + delay + ",") != -1) {

                String str_todayFlag = GGGApplication.preferences.getString("Today_Notify_TEENPATTI",null);
                // Compares the stored date with today's. A null value, or any earlier day, lets
                // the notification through once.
                if (str_todayFlag==null||!str_todayFlag.equalsIgnoreCase(curdateStr)) {

                    final String appName = context
                            .getString(R.string.app_name_case);
                    final String tickerText = appName+", where've you been?";
                    // The message comes from a string resource named summon_ plus delay. Every
                    // delay listed in the arrangement needs a matching resource, formatted with
                    // the first checkinRewards value.
                    final String exmsg = String.format(
                            context.getString(context.getResources().getIdentifier(
                                    "summon_" + delay, "string", context.getPackageName()))
                            ,Integer.valueOf(GameConstants.checkinRewards[0]));
                    final Intent notifyIntent = new Intent(context,
                            SplashActivity.class);

                    final Notification notification = new Notification();
                    notification.icon = R.drawable.icon;
                    notification.tickerText = tickerText;
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    // ONE_SHOT lets the tap-through intent be used only once.
                    final PendingIntent pendingIntent = PendingIntent
                            .getActivity(context, 0, notifyIntent,
                                    PendingIntent.FLAG_ONE_SHOT);

                    notification.setLatestEventInfo(context, appName, exmsg,
                            pendingIntent);

                    // A time-derived id gives each notification its own slot, so a new one does
                    // not replace an earlier one still shown.
                    notificationManager.notify((int) System.currentTimeMillis(),
                            notification);

                    // Committed synchronously, so a later alarm the same day sees the flag and
                    // posts nothing.
                    GGGApplication.editor.putString("Today_Notify_TEENPATTI", curdateStr);
                    GGGApplication.editor.commit();
                }
            }
        }
    }
}
