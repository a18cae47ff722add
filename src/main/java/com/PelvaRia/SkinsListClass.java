/*
 * Holds resource id tables that map a skin, hands or digits number to its picture, and a hands
 * number to its widget layout; every table keeps ten entries in one order.
 */
package com.PelvaRia;

/**
 * The unlockable elements. Entry i of each drawable list is element i+1; handsLayoutList holds the
 * widget's hands layer for each hands element.
 */
public class SkinsListClass {

	/**
	 * Public, static and not final, so any class can replace the array or its entries; the tests
	 * expect number 6 to show skin_6.
	 */
	public static int[] skinsDrawablesList = { R.drawable.skin_1, R.drawable.skin_2, R.drawable.skin_3,
			R.drawable.skin_4, R.drawable.skin_5, R.drawable.skin_6, R.drawable.skin_7, R.drawable.skin_8,
			R.drawable.skin_9, R.drawable.skin_10 };

	public static int[] handsDrawablesList = { R.drawable.hands_1, R.drawable.hands_2, R.drawable.hands_3,
			R.drawable.hands_4, R.drawable.hands_5, R.drawable.hands_6, R.drawable.hands_7, R.drawable.hands_8,
			R.drawable.hands_9, R.drawable.hands_10 };

	public static int[] digitsDrawablesList = { R.drawable.digits_1, R.drawable.digits_2, R.drawable.digits_3,
			R.drawable.digits_4, R.drawable.digits_5, R.drawable.digits_6, R.drawable.digits_7,
			R.drawable.digits_8, R.drawable.digits_9, R.drawable.digits_10 };

	// The empty skin layout is the widget's dial layer
	public static int skinEmpty = R.layout.layout_skin_empty;

	/**
	 * Must match handsDrawablesList in length and order.
	 */
	public static int[] handsLayoutList = { R.layout.hands_1, R.layout.hands_2, R.layout.hands_3,
			R.layout.hands_4, R.layout.hands_5, R.layout.hands_6, R.layout.hands_7, R.layout.hands_8,
			R.layout.hands_9, R.layout.hands_10 };
}
