/*
 * Sends one text with a map link to the current location. The constructor starts location updates
 * at once, and LocationUpdateListener fills latitude, longitude and hasLocation.
 * requestLocationSms posts a message to the handler, which sends as soon as a fix exists or else
 * reposts itself every 100 ms. Updates are removed after a send or when the retries run out. The
 * handler binds to the constructing thread's looper, so construction needs a thread that has one.
 */
package com.garritra.autoanswer.sms;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * to send sms with location informations
 */
public class LocationSmsSender {
	/**
	 * Package-visible so LocationUpdateListener can log under the same tag.
	 */
	final String TAG = LocationSmsSender.class.getSimpleName();
	Context context = null;
	
	private String messageBody = null;
	
	private LocationManager locationManager;
	private String bestProvider = null;
	
	/**
	 * Written by LocationUpdateListener and read when the handler runs; once set, hasLocation
	 * stays true.
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	boolean hasLocation = false;
	
	
	private final Handler handler = new LocationMessageHandler(this);
	
	LocationListener locationListener = new LocationUpdateListener(this);
	
	public LocationSmsSender(Context context) {
		this.context = context;
		
		// get locations
		startLocationUpdates();
	}
	
	/**
	 * set messageBody
	 * @param messageBody
	 */
	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}
	
	/**
	 * invoke sending messages after sometimes
	 */
	public void requestLocationSms() {
		if (messageBody != null && messageBody.length() != 0) {
			// The destination is read now, so a later change to the pending number does not affect
			// this request.
			String number = SmsSessionState.getInstance().getPendingNumber();
			Message msg = Message.obtain(handler);
			Bundle data = new Bundle();
			data.putString("number", number);
			data.putString("msg", messageBody);
			// cnt counts attempts, starting at 1.
			data.putInt("cnt", 1);
			msg.setData(data);
			handler.sendMessage(msg);
		} else {
			return;
		}
	}
	
	/**
	 * handling message sending procedure
	 * @param msg
	 */
	void handleLocationMessage(Message msg) {
		if (hasLocation) {
			SmsManager manager = SmsManager.getDefault();
			String number = msg.getData().getString("number");
			String msgText = msg.getData().getString("msg");
			msgText = msgText + "\n" + buildMapUrl();
			Toast.makeText(context.getApplicationContext(), context.getString(R.string.send_sms)+"\n( "+msgText+" )", Toast.LENGTH_SHORT).show();
			manager.sendTextMessage(number, null, msgText, null, null);
			// Updates stop after a send, or when the retries give up below.
			locationManager.removeUpdates(locationListener);
		} else {
			Message nextMsg = Message.obtain(handler);
			
			// count
			Bundle data = msg.getData();
			int cnt = data.getInt("cnt");
			// cnt runs from 1 to 100, so there are at most 99 delayed retries, about 9.9 s, before
			// the failure toast.
			if (cnt < 100) {
				cnt++;
				data.putInt("cnt", cnt);
				nextMsg.setData(data); // current message bundle
				handler.sendMessageDelayed(nextMsg, 100); // retry after 100 ms
			} else {
				Toast.makeText(context.getApplicationContext(), context.getString(R.string.send_lbs_failed), Toast.LENGTH_SHORT).show();
				locationManager.removeUpdates(locationListener);
				return;
			}
			
		}
	}
	
	/**
	 * set the message body and send it with the location
	 * @param text
	 */
	public void sendLocationSms(String text) {
		setMessageBody(text);
		requestLocationSms();
	}

	/**
	 * build google map location url
	 * @return
	 */
	private String buildMapUrl() {
		
		// Only an exact 0.0, 0.0 reading is replaced, with the fixed pair below.
		if (longitude == 0.0 && latitude == 0.0) {
			latitude = 37.515382;
			longitude = 127.102514;
		}
		
		String mapUrl = "(" + latitude + "," + longitude + ")";
		try {
			// The "(lat,lng)" text is URL-encoded into the query. If encoding fails, the bare pair
			// is returned without the URL.
			mapUrl = "http://maps.google.com/maps?f=q&q=" + URLEncoder.encode(mapUrl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mapUrl; 
	}
	
	/**
	 * start location updates from the best enabled provider
	 */
	private void startLocationUpdates() {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		
		// Default Criteria, enabled providers only. Null means none is enabled and no updates are
		// requested, so hasLocation stays false and every request ends in the failure toast.
		bestProvider = locationManager.getBestProvider(criteria, true);
		if (bestProvider == null) {
			Toast.makeText(context.getApplicationContext(), "LocationProvider is null", Toast.LENGTH_LONG).show();
		} else {
			Log.i(TAG, "LocationProvider : " + bestProvider);
			// Asks for updates at most every 10 ms and every 5 m of movement.
			locationManager.requestLocationUpdates(bestProvider, 10, 5, locationListener);
		}
	}
}
