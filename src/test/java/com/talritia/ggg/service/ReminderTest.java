/*
 * Checks the timed reminders. A connectivity broadcast schedules a repeating alarm, and each
 * firing shows at most one notification a day once the last logon is old enough. The alarm
 * receiver starts its intent only inside the allowed hours and below a daily count kept in system
 * settings. alarmAt fakes the hour of day by switching the default time zone, which restoreZone
 * puts back after every test.
 */
package com.talritia.ggg.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.talritia.game.activity.GameActivity;
import com.talritia.ggg.GGGApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * Three hours in milliseconds, 3 × 60 × 60 × 1000 = 10,800,000.
	 */
	static final long UNIT = 3 * 60 * 60 * 1000L;
	final Application app = RuntimeEnvironment.getApplication();
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void networkChangeSchedulesTheAlarmWhichRemindsOnceADayAfterAListedGap() throws Exception {
		// A last logon 8 units ago is 24 hours back.
		GGGApplication.editor.putLong("lastLogonTime", System.currentTimeMillis() - 8 * UNIT).commit();
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm repeats every UNIT, three hours.
		assertEquals(UNIT, alarm.interval);
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notifications().size());
		assertEquals("A day without a game! 2000 free coins are waiting for you.",
				notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// A second firing on the same day leaves the count at one notification.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notifications().size());
	}

	/** Runs the alarm with the clock's hour of day made the given one, after count starts today. */
	Intent alarmAt(int hour, int count) {
		// The offset is taken from the real UTC hour, so the faked zone puts the local hour
		// exactly at hour.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Keeps the offset in -11..12. For example, hour 8 at UTC hour 20 gives (-12 + 35) mod 24
		// = 23, minus 11 = 12, so GMT+12 makes it 8 local. Hour 23 at UTC hour 2 gives -3.
		int offset = ((hour - utcHour) % 24 + 24 + 11) % 24 - 11;
		// %+03d writes the sign and two digits, for example GMT+12:00 or GMT-03:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		// Formatted after the zone switch, so today is the date in the faked zone, the same one
		// the receiver compares against.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		Settings.System.putString(app.getContentResolver(), "Today_Survival_TEENPATTI", today + "_" + count);
		// Drains services started earlier, so the value returned below is only what this alarm
		// started.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		new AlarmReceiver().onReceive(app, new Intent(app.getPackageName() + ".AlarmAction"));
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void theServiceStartsFromEightOClockAtMostFourTimesADay() {
		assertNull(alarmAt(7, 0));
		Intent started = alarmAt(8, 0);
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_1",
				Settings.System.getString(app.getContentResolver(), "Today_Survival_TEENPATTI"));
		// The limit is per count: a stored count of 3 still starts the intent, while 4 does not.
		assertNotNull(alarmAt(23, 3));
		assertNull(alarmAt(23, 4));
	}
}
