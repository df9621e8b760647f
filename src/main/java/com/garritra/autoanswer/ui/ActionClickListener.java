package com.garritra.autoanswer.ui;

import android.view.View;

/** On click listener for play button. */
class ActionClickListener implements View.OnClickListener {
	final AAActivation activity;

	/** Constructor. */
	ActionClickListener(final AAActivation activity) {
		// Initialize instance objects 
		this.activity = activity;
	}
	
	// implements OnClickListener
	@Override
	public void onClick(final View v) {
		// Playback is left entirely to the activity, and the clicked view is not used.
		activity.playRecording();
	}
}
