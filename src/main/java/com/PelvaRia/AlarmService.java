package com.PelvaRia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;

public class AlarmService {
	
	public Context context;
	public AlarmManager am;
	public PendingIntent mAlarmSender;
	
	public AlarmService(Context context) {
		this.context = context;
	}
	
	public void	startAlarm() {
		
		// Fire notification after specified time span
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 1);
		
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("Clocky");
		// The same class, action and request code give back the same PendingIntent, so a later set
		// replaces the pending alarm instead of adding one.
		mAlarmSender = PendingIntent.getBroadcast(context, 0, intent, 0);
		am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// Change fire schedule according to hour of the day
		
		int delayHours;
		
		int hour = c.get(Calendar.HOUR_OF_DAY); 
		
		// Delay in hours from the hour one minute ahead. Before 10 it is 34, before 20 it is 24,
		// otherwise 14.
		if (hour < 10) 
			delayHours = 34;	
		else if (hour < 20)
			delayHours = 24;
		else 
			delayHours = 14;
		// Elapsed-realtime alarms are lost on reboot, hence the re-registration on BOOT_COMPLETED.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR*delayHours, mAlarmSender);
	}
	
	public void stopAlarm() {
		am =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// A new AlarmService has no sender yet; the same intent and request code give the pending alarm's.
		mAlarmSender = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class).setAction("Clocky"), 0);
		am.cancel(mAlarmSender);
		mAlarmSender = null;
		am = null;
	}
}
