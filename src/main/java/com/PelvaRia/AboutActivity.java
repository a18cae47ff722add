/*
 * Shows the about screen by inflating activity_about, and keeps a static picture field that any
 * class can read or replace.
 */
package com.PelvaRia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

public class AboutActivity extends Activity {

	/**
	 * The merged skin and digits picture, drawn by ClockyWidgetProvider.createMergedBitmap.
	 */
	public static Bitmap mergedDialBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
