/*
 * Robolectric tests of MainActivity's first launch and of AlarmService's scheduling. Both check
 * the alarm through the shadow AlarmManager: its type, its trigger time (elapsed start plus a
 * delay chosen from the local hour) and the Clocky broadcast to AlarmReceiver that it carries.
 * expectedDelayHours restates the delay rule, so it must change whenever AlarmService's rule does.
 */
package com.PelvaRia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import com.google.android.gms.ads.AdView;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	/** The delay in hours that AlarmService's rule gives for the hour one minute from now. */
	static long expectedDelayHours() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 1);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Before 10 the delay is 34 hours, from 10 to 19 it is 24, and from 20 on it is 14; for
		// example, 09:59 plus a minute is hour 10, which gives 24.
		return hour < 10 ? 34 : hour < 20 ? 24 : 14;
	}

	static void assertClockyAlarm(ScheduledAlarm alarm, long start, long delayHours) {
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// Exact equality needs the elapsed clock to stay still between reading start and
		// scheduling; 3600000 is the number of milliseconds in an hour.
		assertEquals(start + delayHours * 3600000, alarm.getTriggerAtMs());
		Intent sent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("Clocky", sent.getAction());
		assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());
	}

	@Test
	public void firstLaunchShowsBannerAndStartsUnlockChainOnce() {
		long delay = expectedDelayHours(), start = SystemClock.elapsedRealtime();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		AdView adView = activity.findViewById(R.id.adView);
		// Reads the stub's private field by reflection; null means loadAd was never called.
		assertNull("no Play Services here, so no ad is requested", ReflectionHelpers.getField(adView, "request"));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertClockyAlarm(alarms.getScheduledAlarms().get(0), start, delay);
		assertFalse(app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, 0).getBoolean("PrviPut", true));

		// Cancelling first lets the second launch prove, by leaving nothing scheduled, that the
		// stored PrviPut flag stops the chain from starting again.
		app.getSystemService(AlarmManager.class).cancel(alarms.getScheduledAlarms().get(0).operation);
		Robolectric.setupActivity(MainActivity.class);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmDelayFollowsTheHourOfDay() {
		TimeZone saved = TimeZone.getDefault();
		try {
			int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
			// Local hours 3, 15 and 22 fall in the three ranges of the rule.
			long[][] cases = { { 3, 34 }, { 15, 24 }, { 22, 14 } };
			for (long[] hourAndDelay : cases) {
				// Shifts the default zone so that local time reads the wanted hour: with UTC hour
				// 10 and wanted hour 3, the offset is -7 hours.
				TimeZone.setDefault(new SimpleTimeZone((int) (hourAndDelay[0] - utcHour) * 3600000, "test"));
				new AlarmService(app).startAlarm();
				assertClockyAlarm(alarms.getScheduledAlarms().get(0), SystemClock.elapsedRealtime(), hourAndDelay[1]);
			}
			assertEquals("each start replaces the pending alarm", 1, alarms.getScheduledAlarms().size());
		} finally {
			// Restores the zone so that later tests in the same JVM see the real local hour.
			TimeZone.setDefault(saved);
		}
	}
}
