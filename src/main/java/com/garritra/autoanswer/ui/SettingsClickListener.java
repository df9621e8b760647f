package com.garritra.autoanswer.ui;

import android.content.Intent;
import android.view.View;

/** Settings view listener. */
class SettingsClickListener implements View.OnClickListener {
	final MainActivity activity;

	/** Constructor. */
	SettingsClickListener(final MainActivity activity) {
		// Initialize instance objects 
		this.activity = activity;
	}
	
	// implements View.OnClickListener
	@Override
	public void onClick(View v) {
		// activity.timestamp is shared with DialogClickListener, so a tap on either button within
		// 500 ms of the other is also ignored.
		final long now = System.currentTimeMillis();
		// prevent rapid double clikc
		if (now - activity.timestamp < 500) {
			activity.timestamp = now;
			return;
		}
		activity.timestamp = now;
		
		// open settings
		final Intent i = new Intent(activity.getApplicationContext(), AppInfoAndSettings.class);
		activity.startActivity(i);
	}
}
