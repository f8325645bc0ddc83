/*
 * Drives the boot receiver under Robolectric. Each test writes today's rows into readings.db,
 * sends the boot-completed broadcast and runs queued work to rest. It then checks the single
 * notification posted, whose text comes from today's memorials, and the alarm that is set.
 */
package com.valdarel.catholicdaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bootPostsTodaysMemorialsAndSetsTomorrowsAlarm() throws Exception {
		// The day has empty readings and two memorials, and the notification text joins the
		// memorials with a newline.
		UIContentActivityTest.writeDay(DataBaseHelper.getTodayDates(), new String[0], "Saint Peter, Apostle", "Saint Paul, Apostle");
		Notification notification = boot();
		assertEquals("Solemnities for Today", shadowOf(notification).getContentTitle());
		assertEquals("Saint Peter, Apostle\nSaint Paul, Apostle", shadowOf(notification).getContentText());
		assertEquals(UIContentActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Calendar.getInstance keeps the current milliseconds and only hour, minute and second are
		// reset, so both sides are divided by 1000 to compare whole seconds; for example
		// 05:00:00.437 and 05:00:00.000 tomorrow give the same second.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DATE, 1);
		next.set(Calendar.HOUR_OF_DAY, 5);
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		assertEquals(next.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		ShadowPendingIntent fired = shadowOf(alarm.operation);
		// The alarm's pending intent is a broadcast aimed at BootReceiver by component name.
		assertTrue(fired.isBroadcast());
		assertEquals(BootReceiver.class.getName(), fired.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootWithoutMemorialsSaysSo() throws Exception {
		// Rows for readings are written but none for memorials.
		UIContentActivityTest.writeDay(DataBaseHelper.getTodayDates(), UIContentActivityTest.WEEKDAY);
		assertEquals("No solemnities found for today.", shadowOf(boot()).getContentText());
	}

	// sends the boot broadcast to the app and returns the one notification it posted
	private Notification boot() throws InterruptedException {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		StartApp.idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one; a second posted notification would also fail here.
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		return shadowOf(manager).getAllNotifications().get(0);
	}
}
