/*
 * Feeds location fixes into the owning LocationSmsSender and shows toasts for provider problems.
 */
package com.garritra.autoanswer.sms;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.widget.Toast;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.util.Log;

class LocationUpdateListener implements LocationListener {
	final LocationSmsSender owner;

	LocationUpdateListener(LocationSmsSender owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		String msg = "";
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			msg = "Out of service";
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			msg = "Temporarily unavailable";
			break;
		case LocationProvider.AVAILABLE:
			break;
		}
		// Any status but AVAILABLE shows a toast, and a status not listed in the switch shows an
		// empty one.
		if (status != LocationProvider.AVAILABLE) {
			Toast.makeText(owner.context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onProviderDisabled(String provider) { 
		// Only a toast is shown; the sender keeps retrying until its attempt count runs out.
		Toast.makeText(owner.context.getApplicationContext(), owner.context.getString(R.string.unabled_gps), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLocationChanged(Location location) { 
		// hasLocation is set last, after both coordinates, so a send never sees the flag without
		// them.
		owner.latitude = location.getLatitude();
		owner.longitude = location.getLongitude();
		Log.i(owner.TAG, "onLocationChanged : " + owner.latitude +", " + owner.longitude);
		owner.hasLocation = true;
	}
}
