/*
 * Robolectric tests of the unlock chain. A Clocky broadcast to AlarmReceiver raises the stored
 * unlock counters, posts notification 1250 with a picture of the newest skin, hands and digits,
 * and schedules the next alarm until ten are unlocked. Boot re-registers the alarm, and the
 * notification opens AboutActivity. Each test starts from empty preferences and no alarms, and
 * uses send or an idle main looper so that receivers run before the checks.
 */
package com.PelvaRia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class UnlockChainTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
	private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
	private final SharedPreferences prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, 0);

	static int colour(int drawable) {
		// A layer is known by the top-left pixel of its drawable, so these checks can only tell
		// layers apart while their corner colours differ.
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
	}

	/** The picture shows digits at its top-left corner, hands beside them and the skin at the far corner. */
	static void assertLayers(Bitmap picture, int skin, int hands, int digits) {
		assertEquals(colour(digits), picture.getPixel(0, 0));
		assertEquals(colour(hands), picture.getPixel(40, 40));
		assertEquals(colour(skin), picture.getPixel(picture.getWidth() - 1, picture.getHeight() - 1));
	}

	private void send(String action) {
		app.sendBroadcast(new Intent(action).setClass(app, AlarmReceiver.class));
		// Runs the queued receiver on the main looper, so its work is done before the caller
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void clockyAlarmNotifiesUnlocksAndSchedulesNext() {
		new AlarmService(app).startAlarm();
		// Firing sends the alarm's pending broadcast, so this exercises the same intent that the
		// device would deliver.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();

		Notification n = notifications.getNotification(1250);
		assertEquals(app.getString(R.string.notification_from_skin_elements), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.notification_main_text), n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(app.getString(R.string.notification_icon_text), n.actions[0].title);
		// With no counters stored, one alarm leaves each counter at 6 and shows element 6, as
		// checked below.
		assertLayers(n.extras.getParcelable(Notification.EXTRA_PICTURE), R.drawable.skin_6, R.drawable.hands_6, R.drawable.digits_6);
		assertEquals(AboutActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Tapping the notification and tapping its one action both use the same pending intent to
		// AboutActivity.
		assertEquals(n.contentIntent, n.actions[0].actionIntent);

		for (String counter : new String[] { "numOfUnlockedSkins", "numOfUnlockedHands", "numOfUnlockedDigits" })
			assertEquals(6, prefs.getInt(counter, 0));
		assertEquals(1, prefs.getInt("currTab", 0));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals("Clocky", shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getAction());
	}

	@Test
	public void lastUnlockEndsTheChain() {
		// From 9, the next alarm unlocks element 10, the last table entry, and schedules nothing
		// further.
		prefs.edit().putInt("numOfUnlockedSkins", 9).putInt("numOfUnlockedHands", 9).putInt("numOfUnlockedDigits", 9).commit();
		send("Clocky");

		assertLayers(notifications.getNotification(1250).extras.getParcelable(Notification.EXTRA_PICTURE),
				R.drawable.skin_10, R.drawable.hands_10, R.drawable.digits_10);
		assertEquals(10, prefs.getInt("numOfUnlockedSkins", 0));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void bootReRegistersTheAlarmUntilAllAreUnlocked() {
		// An implicit boot broadcast reaches only receivers that declare it, unlike send, which
		// names AlarmReceiver.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals("Clocky", shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getAction());
		assertTrue(notifications.getAllNotifications().isEmpty());

		new AlarmService(app).stopAlarm(); // a new instance, as the boot receiver makes, cancels the pending alarm
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// Only the skins counter reaches 10 while hands and digits stay at 0, yet boot schedules
		// nothing, so that counter is enough to end the chain.
		prefs.edit().putInt("numOfUnlockedSkins", 10).commit();
		send(Intent.ACTION_BOOT_COMPLETED);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void notificationOpensAboutScreen() throws Exception {
		send("Clocky");
		// Sending the content intent starts the activity, which the shadow application records
		// instead of launching.
		notifications.getNotification(1250).contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		// The about layout's root is taken to be a TextView holding about_text.
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.about_text), text.getText().toString());
	}
}
