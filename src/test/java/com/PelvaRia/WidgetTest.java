/*
 * Robolectric tests of ClockyWidgetProvider. Creating or updating widgets draws three layers: a
 * merged skin-and-digits picture, the empty dial and a hands clock. The chosen numbers are stored
 * in the default preferences, boot redraws the merged picture into AboutActivity.mergedDialBitmap,
 * and the bitmap helpers give the sizes checked here. The colour helper comes from
 * UnlockChainTest, so layers are told apart by their corner pixels.
 */
package com.PelvaRia;

import static com.PelvaRia.UnlockChainTest.colour;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * The widget's choices live in the default preferences, not in the named MainActivity file
	 * that the unlock tests read.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** The merged picture shows the digits at its top-left corner and the skin at the far one. */
	static void assertDial(Bitmap merged, int skin, int digits) {
		assertEquals(colour(digits), merged.getPixel(0, 0));
		assertEquals(colour(skin), merged.getPixel(merged.getWidth() - 1, merged.getHeight() - 1));
	}

	/** Checks the three layers of a drawn widget: merged skin and digits, the empty dial, the hands' clock. */
	private void assertWidget(int widgetId, int skin, int hands, int digits) {
		View widget = widgets.getViewFor(widgetId);
		ViewGroup home = widget.findViewById(R.id.widget_home);
		assertEquals(3, home.getChildCount());
		assertDial(((BitmapDrawable) ((ImageView) home.getChildAt(0)).getDrawable()).getBitmap(), skin, digits);
		assertEquals(R.id.createdBG, home.getChildAt(1).getId());
		// Reads the private field mHourHand of the third child by reflection, so this check breaks
		// if that view class renames the field.
		Drawable hourHand = ReflectionHelpers.getField(home.getChildAt(2), "mHourHand");
		assertEquals(colour(hands), ((BitmapDrawable) hourHand).getBitmap().getPixel(0, 0));
	}

	@Test
	public void updateDrawsLayersAndOpensAbout() {
		int id = widgets.createWidget(ClockyWidgetProvider.class, R.layout.layout_clocky);
		// With nothing stored, a new widget draws element 1 of each kind.
		assertWidget(id, R.drawable.skin_1, R.drawable.hands_1, R.drawable.digits_1);

		widgets.getViewFor(id).findViewById(R.id.widget).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.PelvaRia.AboutActivity", opened.getComponent().getClassName());
	}

	@Test
	public void newSkinIsStoredAndDrawnOnEveryWidget() {
		int[] ids = widgets.createWidgets(ClockyWidgetProvider.class, R.layout.layout_clocky, 2);
		// The static current numbers must be set before updateMyWidgets, which stores them and
		// redraws every widget id.
		ClockyWidgetProvider.curSkin = 3;
		ClockyWidgetProvider.curHands = 2;
		ClockyWidgetProvider.curDigits = 4;
		ClockyWidgetProvider.updateMyWidgets(app);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, prefs.getInt("currentSkin", 0));
		assertEquals(2, prefs.getInt("currentHands", 0));
		assertEquals(4, prefs.getInt("currentDigits", 0));
		for (int id : ids)
			assertWidget(id, R.drawable.skin_3, R.drawable.hands_2, R.drawable.digits_4);
	}

	@Test
	public void bootRedrawsMergedDialFromStoredSkin() {
		prefs.edit().putInt("currentSkin", 7).putInt("currentDigits", 2).commit();
		// Cleared first so that the check proves the boot broadcast drew a new picture rather than
		// leaving an old one.
		AboutActivity.mergedDialBitmap = null;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertDial(AboutActivity.mergedDialBitmap, R.drawable.skin_7, R.drawable.digits_2);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void bitmapHelpers() {
		// The right inset of 215 leaves blue over x 0 to 199 of the 415-pixel square; as the later
		// layer it covers red there, while red still shows at x 400.
		Drawable left = new InsetDrawable(new ColorDrawable(Color.BLUE), 0, 0, 215, 0);
		Bitmap b = new ClockyWidgetProvider().createBitmapFromDrawables(app, new Drawable[] { new ColorDrawable(Color.RED), left });
		assertEquals(415, b.getWidth());
		assertEquals(415, b.getHeight());
		assertEquals(Color.BLUE, b.getPixel(10, 10));
		assertEquals(Color.RED, b.getPixel(400, 400));

		// The example of scaleDownBitmap's comment: 200 dp at density 2.0 from 300x600 gives 200x400.
		Bitmap scaled = AlarmReceiver.scaleDownBitmap(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888), 200, app);
		assertEquals(200, scaled.getWidth());
		assertEquals(400, scaled.getHeight());
	}
}
