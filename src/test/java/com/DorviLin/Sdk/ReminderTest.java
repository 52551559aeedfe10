/*
 * Tests the reminder service: whether it posts a notification, the wakeup alarm it schedules, the
 * broadcast that restarts it and its isRunning check. Whether a reminder is due depends on the
 * local day and hour. So instead of faking the clock, localTime picks a whole-hour GMT zone that
 * puts the real current time inside or outside WINDOWS. start() waits for any threads the service
 * spawns before reading the posted notifications, and restore() resets the default zone and the
 * instance field after each test.
 */
package com.DorviLin.Sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.puzzlegamesclassic.tetris.blockpuzzle.R;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The reminder service, the alarm that restarts it and the check of whether it runs. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/** The local day and hour of each reminder window. */
	private static final int[][] WINDOWS = {
			{Calendar.SUNDAY, 10}, {Calendar.SUNDAY, 19}, {Calendar.MONDAY, 18},
			{Calendar.TUESDAY, 20}, {Calendar.WEDNESDAY, 19}, {Calendar.THURSDAY, 18},
			{Calendar.FRIDAY, 20}, {Calendar.SATURDAY, 9}, {Calendar.SATURDAY, 18}};

	/**
	 * Saved before any test changes the default zone, so that restore() can put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		DorviLinNotificTetrisBlockPuzzle.instance = null;
	}

	/** Makes the local time now fall inside a window, or outside all of them. */
	private static void localTime(boolean inWindow) {
		// Tries each whole-hour offset from GMT-12 to GMT+14 in turn and makes the first one that
		// gives the wanted result the default zone. If none fits, the test fails rather than
		// running under the wrong time.
		for (int offset = -12; offset <= 14; offset++) {
			TimeZone zone = TimeZone.getTimeZone(String.format("GMT%+d", offset));
			Calendar now = Calendar.getInstance(zone);
			boolean in = false;
			for (int[] window : WINDOWS) {
				in |= now.get(Calendar.DAY_OF_WEEK) == window[0]
						&& now.get(Calendar.HOUR_OF_DAY) == window[1];
			}
			if (in == inWindow) {
				TimeZone.setDefault(zone);
				return;
			}
		}
		throw new AssertionError("no whole-hour zone fits");
	}

	/** Starts the service as Android does and waits for the thread that it starts. */
	private List<Notification> start() throws InterruptedException {
		// Takes a snapshot of the live threads so that any thread appearing after the service
		// starts can be joined. Each join waits at most 5 seconds, so a hung thread cannot stall
		// the test forever.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildService(DorviLinNotificTetrisBlockPuzzle.class).create().startCommand(0, 1);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(5000);
			}
		}
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	private ScheduledAlarm nextAlarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/**
	 * Inside a window, exactly one notification is posted, and tapping it opens AppActivity. The
	 * next alarm is an ELAPSED_REALTIME_WAKEUP aimed at the receiver 3600000 ms, one hour, from
	 * now. The exact equality relies on Robolectric's clock standing still during the test.
	 */
	@Test
	public void reminderInAWindowOpensTheGameAndTheNextAlarmIsAnHourAhead() throws Exception {
		localTime(true);
		List<Notification> posted = start();
		assertEquals(1, posted.size());
		Notification reminder = posted.get(0);
		assertEquals("Block Puzzle Combo", reminder.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("Fun Block Combo Mode, Tap Start",
				reminder.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(R.mipmap.ic_message, reminder.getSmallIcon().getResId());
		assertNotNull(reminder.getLargeIcon());
		assertEquals(AppActivity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

		ScheduledAlarm alarm = nextAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(SystemClock.elapsedRealtime() + 3600000, alarm.triggerAtTime);
		assertEquals(DorviLinReceiveTetrisBlockPuzzle.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Outside the windows nothing is posted, but an alarm is still scheduled. Inside a window, any
	 * non-null instance, even a plain Activity, suppresses the reminder.
	 */
	@Test
	public void noReminderOutsideTheWindowsOrWhileTheGameIsOpen() throws Exception {
		localTime(false);
		assertEquals(0, start().size());
		assertNotNull(nextAlarm());

		localTime(true);
		DorviLinNotificTetrisBlockPuzzle.instance = Robolectric.buildActivity(Activity.class).get();
		assertEquals(0, start().size());
	}

	/**
	 * Firing the scheduled alarm and idling the main looper delivers the broadcast, and the
	 * receiver must then start the service again.
	 */
	@Test
	public void alarmBroadcastStartsTheServiceAgain() throws Exception {
		localTime(false);
		start();
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(nextAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DorviLinNotificTetrisBlockPuzzle.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * isRunning looks for the service's own component among the running services, so another
	 * service listed alone is not enough.
	 */
	@Test
	public void isRunningOnlyWhenTheRunningServicesListIt() {
		ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
		other.service = new ComponentName(app, "com.example.Other");
		ActivityManager.RunningServiceInfo reminders = new ActivityManager.RunningServiceInfo();
		reminders.service = new ComponentName(app, DorviLinNotificTetrisBlockPuzzle.class);
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

		assertFalse(DorviLinNotificTetrisBlockPuzzle.isRunning(app));
		shadowOf(manager).setServices(List.of(other));
		assertFalse(DorviLinNotificTetrisBlockPuzzle.isRunning(app));
		shadowOf(manager).setServices(List.of(other, reminders));
		assertTrue(DorviLinNotificTetrisBlockPuzzle.isRunning(app));

		// The game does not start the service again while it runs.
		Robolectric.buildActivity(AppActivity.class).create();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
