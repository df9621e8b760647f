/*
 * On confirmation, turns auto answer off through nfcHelper and closes AAActivation with a custom
 * transition.
 */
package com.garritra.autoanswer.ui;

import android.view.View;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.ui.dialog.TwoButtonListener;

/** User confirm dialog listener. */
class ConfirmDialogListener implements TwoButtonListener {
	final AAActivation activity;

	/** Constructor. */
	ConfirmDialogListener(final AAActivation activity) {
		// Initialize instance objects 
		this.activity = activity;
	}
	
	// implements TwoButtonListener
	@Override
	public void onResult(View cv, boolean confirmed) {
		if (confirmed) {
			// user confirmed
			activity.nfcHelper.deactivateAutoAnswer(true);
			activity.finish();
			activity.overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_finish_activity);
		}
		
		// Runs for either answer, so the mode dialog closes and its reference is cleared even on
		// cancel.
		if (activity.modeDialog != null) {
			activity.modeDialog.dismiss();
			activity.modeDialog = null;
		}
	}
}
