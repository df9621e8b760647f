package com.garritra.autoanswer.ui;

import android.content.Intent;
import android.view.View;

/** Settings view listener. */
class OpenSettingsClickListener implements View.OnClickListener {
	final AAActivation activity;

	/** Constructor. */
	OpenSettingsClickListener(final AAActivation activity) {
		// Initialize instance objects 
		this.activity = activity;
	}
	
	// implements View.OnClickListener
	@Override
	public void onClick(View v) {
		// open settings
		final Intent i = new Intent(activity.getApplicationContext(), AppInfoAndSettings.class);
		// Unlike the main screen's settings listener, this one has no double-tap guard, so every
		// tap calls startActivity.
		activity.startActivity(i);
	}
}
