package com.garritra.autoanswer.ui;

import android.content.DialogInterface;

/** Cancel listener on media player bar. */
class CancelListener implements DialogInterface.OnCancelListener {
	final AAActivation activity;

	/** Constructor. */
	CancelListener(final AAActivation activity) {
		// initialize instance objects
		this.activity = activity;
	}
	
	// implements OnCancelListener
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the media player bar, for example with back, stops playback.
		activity.stopPlayback();
	}
}
