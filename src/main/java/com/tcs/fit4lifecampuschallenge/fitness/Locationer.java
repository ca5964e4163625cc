/*
 * Receives location updates and writes each qualifying fix to the SQLite store through
 * LocationDatabaseHelper, tagged with the tracking status saved in preferences. The database is
 * opened and closed around every single insert, so no connection stays open between callbacks.
 */
package com.tcs.fit4lifecampuschallenge.fitness;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.utility.Util;

public class Locationer implements LocationListener {

	// variables
	private Context ctx;
	private static final String[] Status = new String[] { "out of service",
			"temporarily unavailable", "available" };
	private long mLastLocationMillis;
	private LocationDatabaseHelper ldh;

	public Locationer(Context ctx) {
		this.ctx = ctx;
		ldh = new LocationDatabaseHelper(ctx);
	}

	@Override
	public void onLocationChanged(Location loc) {
		LocationManager locationManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// The warning appears on each update while GPS is off, but the fix is still processed
		// below.
		if (!isGpsEnabled) {
			Toast.makeText(
					ctx,
					"It seems that your GPS is turned OFF .Please Turn it ON to get proper positions. ",
					Toast.LENGTH_SHORT).show();
		}

		// Only fixes whose reported accuracy radius exceeds 2 metres are stored; smaller-radius
		// and null fixes just record the elapsed-realtime timestamp.
		if (loc != null && loc.getAccuracy() > 2) {

			// write on database
			ldh.open();
			ldh.insert(
					loc.getLatitude(),
					loc.getLongitude(),
					Util.getSavedIntDataFromPref(ctx,
							"UserFitnessTrackingStatus"));
			ldh.close();
		} else {
			mLastLocationMillis = SystemClock.elapsedRealtime();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
