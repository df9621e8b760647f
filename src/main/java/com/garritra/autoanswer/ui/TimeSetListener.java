/*
 * Applies a time picked in the dialog: it sets the alarm through the activity's nfcHelper, updates
 * the time button, logs the hour and minute, and shows a notification with that time, the stored
 * NFC payload and the current tag type.
 */
package com.garritra.autoanswer.ui;

import com.garritra.autoanswer.notification.AutoAnswerNotification;
import com.garritra.autoanswer.util.DateUtil;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

/** Alarm time set listener. */
class TimeSetListener implements com.garritra.autoanswer.ui.dialog.TimeSetListener {
	final AlarmTimeClickListener listener;
	
	/** Constructor. */
	TimeSetListener(final AlarmTimeClickListener listener) {
		// Initialize instance variables 
		this.listener = listener;
	}
	
	// implements com.garritra.autoanswer.ui.dialog.TimeSetListener
	@Override
	public void onTimeSet(final long timeInMillis) {
		listener.activity.nfcHelper.setAlarm(timeInMillis, 0, 0, true);
		Log.d(AAActivation.TAG, "Calendar hour = " + DateUtil.getHour12(timeInMillis));
		Log.d(AAActivation.TAG, "Calendar minute = " + DateUtil.getMinute(timeInMillis));
		// The label comes from nfcHelper rather than timeInMillis, so it shows what setAlarm
		// stored.
		listener.activity.timeButton.setText(listener.activity.nfcHelper.getReleaseTimeText());
		
		// show notification
		final String nfcId = PreferenceUtil.getAutoAnswerNfcPayloadData(listener.activity.getApplicationContext());
		// The notification names the mode that nfcHelper holds.
		final long tagType = listener.activity.nfcHelper.getTagTypeId();
		// The hour is given in 12-hour form by DateUtil.getHour12.
		AutoAnswerNotification.showOnNotificationWithTime(listener.activity.appContext, DateUtil.getHour12(timeInMillis),
				DateUtil.getMinute(timeInMillis), nfcId, tagType, null, null);
	}
}
