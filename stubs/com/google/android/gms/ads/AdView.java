/*
 * Needs no ad size or unit id, which the SDK's AdView requires before loadAd, and its loadAd never
 * contacts the network; the stored request is what tests read.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdView of Google's ads SDK, which no open registry serves: a plain view that
 * inflates from a layout. loadAd keeps the request and shows no ad; destroy drops it.
 */
public class AdView extends View {

	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public void destroy() {
		request = null;
	}
}
