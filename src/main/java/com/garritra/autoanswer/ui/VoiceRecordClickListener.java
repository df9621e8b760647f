package com.garritra.autoanswer.ui;

import android.view.View;

import com.garritra.autoanswer.util.OemUtil;
import com.garritra.autoanswer.voiceRecoder.VoiceRecorderDialog;

/** On click listener for voice record button. */
class VoiceRecordClickListener implements View.OnClickListener {
	final AAActivation activity;

	/** Constructor. */
	VoiceRecordClickListener(final AAActivation activity) {
		// Initialize instance objects 
		this.activity = activity;
	}
	
	// implements OnClickListener
	@Override
	public void onClick(final View v) {
		// check device first
		if (OemUtil.isSupportedModel(activity)) {
			// On supported models each tap creates a new recorder dialog. Other models get the
			// confirm dialog instead.
			activity.voiceRecorder = new VoiceRecorderDialog(activity);
			activity.voiceRecorder.show();
		} else {
			// show confirm dialog
			activity.showConfirmDialog();
		}
	}
}
