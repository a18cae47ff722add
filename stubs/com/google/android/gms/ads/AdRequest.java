/*
 * Unlike the SDK's AdRequest, this one carries no settings; its Builder offers only build.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the AdRequest of Google's ads SDK, which no open registry serves: an empty request
 * made by its Builder.
 */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
