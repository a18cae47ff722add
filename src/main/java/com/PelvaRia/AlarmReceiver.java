/*
 * Drives a chain of timed unlocks. Each "Clocky" broadcast shows a notification whose large
 * picture is the skin, hands and digits images stacked into one bitmap. It then raises the three
 * unlock counts in the shared preferences and, while the skin count stays under 10, schedules the
 * next broadcast through AlarmService. A boot broadcast only re-arms that alarm, because alarms do
 * not survive a restart. The static overlay helpers also build the widget's dial image for
 * ClockyWidgetProvider.
 */
package com.PelvaRia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {

	
	public Bitmap pozadina;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		SharedPreferences prefs = context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		
		// A missing key reads as 5, so before any unlock is saved the first notification shows
		// list entry 5 and stores 6.
		int numOfUnlockedSkins = prefs.getInt("numOfUnlockedSkins", 5);
		int numOfUnlockedHands = prefs.getInt("numOfUnlockedHands", 5);
		int numOfUnlockedDigits = prefs.getInt("numOfUnlockedDigits", 5);
				
		// Only the boot action and the "Clocky" action set by AlarmService are handled; any other
		// action does nothing.
		if (intent.getAction().equalsIgnoreCase(
				Intent.ACTION_BOOT_COMPLETED)) {
			
			// Re-register the alarm after boot while skins are still left to unlock
			if (numOfUnlockedSkins<10) {
				AlarmService alarm = new AlarmService(context);
				alarm.stopAlarm(); // primer duple registracije zbog svakog pokreta, restartovanja, itd.. prethodni alarm se prvo gasi
				alarm.startAlarm();
			}
				
		} else {
			if (intent.getAction().equalsIgnoreCase("Clocky")) {
							
				// Make notification open AboutActivity
				Intent resultIntent = new Intent(context, AboutActivity.class);
				// NEW_TASK is required to start an activity from a receiver's context, and
				// CLEAR_TASK makes AboutActivity the only activity in that task.
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				PendingIntent resultPendingIntent = PendingIntent.getActivity(
				        context,
				        0,
				        resultIntent,
				        PendingIntent.FLAG_UPDATE_CURRENT
				);
				
				NotificationManager mNM = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				String notificationText = context
						.getString(R.string.notification_from_skin_elements);

				// Dohvataw vise bitmapa, lepis ih u jedan bitmapsku
				Bitmap bmp1 = BitmapFactory.decodeResource(
						context.getResources(), SkinsListClass.skinsDrawablesList[numOfUnlockedSkins]);
				// All three lists are read at the position of the skin count, so with the default
				// 5 each gives its entry 5.
				Bitmap bmp2 = BitmapFactory.decodeResource(
						context.getResources(), SkinsListClass.handsDrawablesList[numOfUnlockedSkins]);
				Bitmap bmp3 = BitmapFactory.decodeResource(
						context.getResources(), SkinsListClass.digitsDrawablesList[numOfUnlockedSkins]);
				// The skin bitmap sets the canvas size, and the hands and then the digits are
				// drawn over it.
				pozadina = overlay(bmp1, bmp2, bmp3);

//				Working with notification
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						context)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(notificationText)
						.setContentText(context.getString(R.string.notification_main_text))
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_ALL)
						.setStyle(new NotificationCompat.BigPictureStyle()
								.bigPicture(pozadina));

				builder.setContentIntent(resultPendingIntent);

				// Add an action button that opens the same activity
				builder.addAction(R.drawable.ic_launcher, context.getString( R.string.notification_icon_text),
						resultPendingIntent);

				// The fixed id 1250 makes each new unlock replace the previous notification
				// instead of adding another.
				mNM.notify(1250, builder.build());

//				Set new alarm to come after specified time span from current alarm

				AlarmService alarm = new AlarmService(context);
				
				// The counts rise only after the picture for the current count is shown, so the
				// saved value is one past the entry just displayed.
				numOfUnlockedSkins++;
				numOfUnlockedHands++;
				numOfUnlockedDigits++;
				
				// At 9 the notification shows entry 9, the count becomes 10 and no further alarm
				// is set, which ends the chain; the boot branch checks the same limit.
				if (numOfUnlockedSkins<10) {
				alarm.stopAlarm(); // primer duple registracije zbog svakog pokreta, restartovanja, itd.. prethodni alarm se prvo gasi
				alarm.startAlarm();
				}
				
				
//				 Sacuvaj novi skin
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("numOfUnlockedSkins", numOfUnlockedSkins);
				editor.putInt("numOfUnlockedHands", numOfUnlockedHands);
				editor.putInt("numOfUnlockedDigits", numOfUnlockedDigits);
				
				editor.putInt("currTab", 1);
				editor.commit();
				editor.apply();
			}
		}

	}
	
//	Lepljenje bitmapa
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2, Bitmap bmp3) {
        // The result takes its size and pixel config from bmp1, and the layers are drawn unscaled
        // at the top-left, so any part of bmp2 or bmp3 beyond bmp1's bounds is cut off.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        // An identity Matrix places bmp1 at the origin, the same as drawing it at 0, 0.
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        canvas.drawBitmap(bmp3, 0, 0, null);
        return bmOverlay;
    }
    
    //	Lepljenje bitmapa
    public static Bitmap overlay2(Bitmap bmp1, Bitmap bmp2) {
        // Works like overlay with two layers; ClockyWidgetProvider uses it to join the dial and
        // digits.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
  }
    
   
    // Scales the bitmap to the given height in dp, keeping the aspect ratio
   public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {
      final float densityMultiplier = context.getResources().getDisplayMetrics().density;
      // Example: newHeight 200 at density 2.0 gives h 400; a 300 by 600 photo then gets w = 400 *
      // 300 / 600 = 200, and both casts drop any fraction.
      int h= (int) (newHeight*densityMultiplier);
      int w= (int) (h * photo.getWidth()/((double) photo.getHeight()));
      photo= Bitmap.createScaledBitmap(photo, w, h, true);
      return photo;
   }
}
