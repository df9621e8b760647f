/*
 * Toggles MainActivity's call log dialog on each click, ignoring clicks that come within 500 ms of
 * the previous one, and on dismiss marks all calls read.
 */
package com.garritra.autoanswer.ui;

import android.view.View;

import com.garritra.autoanswer.ui.calllog.CallLogDialog;

/** Dialog view listener. */
class DialogClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	/** Constructor. */
	DialogClickListener(final MainActivity activity) {
		// Initialize instance variables 
		this.activity = activity;
	}
	
	// implements View.OnClickListener
	@Override
	public void onClick(View v) {
		final long now = System.currentTimeMillis();
		// prevent rapid double clikc
		if (now - activity.timestamp < 500) {
			// The timestamp moves even on an ignored click, so after one accepted click at 0, taps
			// at 300 and 600 are both dropped because each gap is under 500.
			activity.timestamp = now;
			return;
		}
		activity.timestamp = now;

		if (activity.callLogDialog != null && activity.callLogDialog.isShowing()) {
			activity.callLogDialog.dismiss();
		} else {
			if (activity.callLogDialog != null) {
				activity.callLogDialog.dismiss();
				activity.callLogDialog = null;
			}
			activity.callLogDialog = new CallLogDialog(activity);
			activity.callLogDialog.show();		
			activity.callLogDialog.setOnDismissListener(new MainDialogDismissListener(DialogClickListener.this));
		}
	}
}
