package com.PelvaRia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class MainActivity extends Activity {

	AdView adView;
	/**
	 * AlarmReceiver opens the same preferences file through this field to read and store the
	 * unlock counters.
	 */
	public static String SHARED_PREFS_NAME;
	public boolean prviPut; // shows if it's the first time in PelvaRia app
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		adView = findViewById(R.id.adView);
		
		// Check if play services are installed
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

		// Ads are requested only when Play Services report SUCCESS.
		if (status == ConnectionResult.SUCCESS) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		
		// Proveri da li je prvi put pokrenuta aplikacija
		// Ako jeste, pokreni alarm
		SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		prviPut = prefs.getBoolean("PrviPut", true);
		
		// Only the first launch starts the unlock chain; from then on AlarmReceiver reschedules it
		// and restores it on boot. The stored false makes later launches skip this.
		if (prviPut == true) {
			AlarmService alarm = new AlarmService(this);
			alarm.startAlarm();
			
			prviPut = false;
			
			// Posalji dalje da je prvi put pokrenuta aplikacija
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("PrviPut", false);
			editor.commit();
			editor.apply();
					
		}
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

}
