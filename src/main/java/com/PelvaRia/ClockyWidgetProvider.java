/*
 * Renders the home-screen clock widget from a skin, digits and hands choice kept in the default
 * shared preferences. Callers set the static curSkin, curHands and curDigits fields and call
 * updateMyWidgets. The broadcast reaches onReceive, which saves those fields and runs onUpdate,
 * and onUpdate reads the values back for each widget. For every widget it composes the dial and
 * digits into AboutActivity.mergedDialBitmap through createMergedBitmap, then stacks that image,
 * an empty dial layout and the chosen hands layout in the widget container. The stored values are
 * 1-based and index the 0-based lists in SkinsListClass.
 */
package com.PelvaRia;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

public class ClockyWidgetProvider extends AppWidgetProvider {

	public static final String ACTION_NEW_SKIN = "ACTION_NEW_SKIN";
	/**
	 * Shared by all instances in the process; onUpdate and createMergedBitmap overwrite them from
	 * preferences, so they hold the last values read or set.
	 */
	public static int curSkin = 1;
	public static int curHands = 1;
	public static int curDigits = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Saving before onUpdate matters, because onUpdate reloads every value from preferences
		// and would otherwise discard the new choice.
		if (intent.getAction().equals(ACTION_NEW_SKIN)) {

			// Store new values
			SharedPreferences sharedPref =
					PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt("currentSkin", curSkin);
			editor.putInt("currentHands", curHands);
			editor.putInt("currentDigits", curDigits);
			editor.commit();

			// trigger update, which will retrieve current values
			onUpdate(context, AppWidgetManager.getInstance(context),
					AppWidgetManager.getInstance(context)
							.getAppWidgetIds(new ComponentName(context, ClockyWidgetProvider.class)));
		} else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
			// On boot only the merged bitmap is rebuilt; this branch pushes no views to the
			// widgets.
			createMergedBitmap(context); // draw again on boot
		}

		// Lets AppWidgetProvider dispatch the standard widget broadcasts to onUpdate and the other
		// callbacks.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		ComponentName thisWidget = new ComponentName(context, ClockyWidgetProvider.class);

		// The passed appWidgetIds are not used; every widget of this provider is redrawn, so a
		// call for one id refreshes all of them.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		for (int widgetId : allWidgetIds) {

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			curSkin = sharedPref.getInt("currentSkin", 1);
			curHands = sharedPref.getInt("currentHands", 1);
			curDigits = sharedPref.getInt("currentDigits", 1);

			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.layout_clocky);
			
			// Clearing the container first keeps the added layers from piling up across updates.
			views.removeAllViews(R.id.widget_home);

			// Runs once per widget and stores its result in a static field on AboutActivity, which
			// the next statement reads.
			createMergedBitmap(context);

			RemoteViews bg = new RemoteViews(context.getPackageName(),
					R.layout.layout_skin_empty);
			bg.setImageViewBitmap(R.id.createdBG, AboutActivity.mergedDialBitmap);

			RemoteViews dial = new RemoteViews(context.getPackageName(),
					SkinsListClass.skinEmpty);
			
			// A stored value of 1 selects handsLayoutList[0].
			RemoteViews hands = new RemoteViews(context.getPackageName(),
					SkinsListClass.handsLayoutList[curHands - 1]);

			// ako je main layout linear layout
			views.addView(R.id.widget_home, bg);
			views.addView(R.id.widget_home, dial);
			// Children are added in order, so the merged image is at the bottom, the empty dial
			// above it and the hands on top.
			views.addView(R.id.widget_home, hands);

			// Intent to bring to info activity
			Intent infoIntent = new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_INFO)
					.setComponent(new ComponentName("com." + "PelvaRia",
							"com." + "PelvaRia" + ".AboutActivity"));

			// With request code 0 and flags 0, every instance shares one PendingIntent that opens
			// com.PelvaRia.AboutActivity.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, infoIntent, 0);
			views.setOnClickPendingIntent(R.id.widget, pendingIntent);

			appWidgetManager.updateAppWidget(widgetId, views);

		}
	}

	/**
	 * Updates all widgets
	 */
	public static void updateMyWidgets(Context contextWidget) {

		Intent updateIntent = new Intent(contextWidget,
				ClockyWidgetProvider.class);
		// This action routes the broadcast to the ACTION_NEW_SKIN branch of onReceive, which saves
		// the static fields before refreshing.
		updateIntent.setAction(ACTION_NEW_SKIN);
		contextWidget.sendBroadcast(updateIntent);

	}

	public FrameLayout createFrameLayoutFromDrawables(Context context,
													  Drawable[] drawables) {

		FrameLayout layout = new FrameLayout(context);

		// sve je u pikselima
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(415, 415,
				Gravity.CENTER);


		layout.setLayoutParams(layoutparams);
		// drawables must hold at least two entries: index 0 becomes the background and index 1 the
		// foreground, drawn over a 415 by 415 pixel frame.
		layout.setBackgroundDrawable(drawables[0]);
		layout.setForeground(drawables[1]);

		return layout;
	}

	public Bitmap createBitmapFromView(View v) {
		v.setDrawingCacheEnabled(true);

		// Measuring and laying out at exactly 415 pixels gives a view that was never attached to a
		// window a size to draw at.
		v.measure(View.MeasureSpec.makeMeasureSpec(415,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(415,
				View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

		v.buildDrawingCache(true);
		Bitmap tmpBitmap = v.getDrawingCache();
		Bitmap snapshot = null;
		try {
			// The cache bitmap is copied because disabling the cache in finally releases it;
			// finally runs even if the copy throws.
			snapshot = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());
		} finally {
			v.setDrawingCacheEnabled(false);
		}

		return snapshot;
	}

	/**
	 * Chains the two helpers: the drawables are stacked in a frame, which is then rendered to a
	 * 415 pixel square bitmap.
	 */
	public Bitmap createBitmapFromDrawables(Context context, Drawable[] drs) {
		FrameLayout fl = createFrameLayoutFromDrawables(context, drs);
		return createBitmapFromView(fl);
	}
	

	public void createMergedBitmap(Context context) {
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Hands are not read here; they come from a layout in onUpdate rather than from the merged
		// image.
		curSkin = sharedPref.getInt("currentSkin", 1);
		curDigits = sharedPref.getInt("currentDigits", 1);
		
		Bitmap bmp1 = BitmapFactory.decodeResource(
				context.getResources(), SkinsListClass.skinsDrawablesList[curSkin-1]);
		Bitmap bmp2 = BitmapFactory.decodeResource(
				context.getResources(), SkinsListClass.digitsDrawablesList[curDigits-1]);
		// Dohvataw vise bitmapa, lepis ih u jedan bitmapsku
		AboutActivity.mergedDialBitmap = AlarmReceiver.overlay2(bmp1, bmp2);
		
		// Before Ice Cream Sandwich the image is scaled to 200 dp tall with its aspect ratio kept,
		// for example 400 pixels at density 2.0.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			AboutActivity.mergedDialBitmap = AlarmReceiver.scaleDownBitmap(AboutActivity.mergedDialBitmap, 200, context); //200 is the target height in dp
		}
	}
}
