package com.garritra.autoanswer.ui;

import android.view.View;

import com.garritra.autoanswer.ui.dialog.TimePickerDialog;

/** Release time button listener: opens the time picker on the current release time. */
class AlarmTimeClickListener implements View.OnClickListener {
	final AAActivation activity;

	/** Constructor. */
	AlarmTimeClickListener(final AAActivation activity) {
		// Initialize instance objects 
		this.activity = activity;
	}

	// implements View.OnClickListener
	@Override
	public void onClick(View v) {
		TimePickerDialog dialog = new TimePickerDialog(activity, activity.nfcHelper.getAutoReleaseTime());
		dialog.setListener(new TimeSetListener(this));
		dialog.show();
	}
}
