/*
 * Toggles AAActivation's call log dialog, debounced on lastRefreshTime, and on dismiss marks calls
 * read and clears the new call count through PopupDismissListener.
 */
package com.garritra.autoanswer.ui;

import android.view.View;

import com.garritra.autoanswer.ui.calllog.CallLogDialog;

/** Auto answer log dialog view listener. */
class DialogToggleClickListener implements View.OnClickListener {
	final AAActivation activity;
	
	/** Constructor. */
	DialogToggleClickListener(final AAActivation activity) {
		// Initialize instance variables 
		this.activity = activity;
	}
	
	// implements View.OnClickListener
	@Override
	public void onClick(View v) {
		final long now = System.currentTimeMillis();
		// prevent rapid double clikc
		if (now - activity.lastRefreshTime < 500) {
			activity.lastRefreshTime = now;
			return;
		}
		activity.lastRefreshTime = now;

		if (activity.callLogDialog != null && activity.callLogDialog.isShowing()) {
			activity.callLogDialog.dismiss();
		} else {
			// A dialog that exists but is no longer showing is dismissed and dropped, so each
			// opening builds a fresh CallLogDialog.
			if (activity.callLogDialog != null) {
				activity.callLogDialog.dismiss();
				activity.callLogDialog = null;
			}
			activity.callLogDialog = new CallLogDialog(activity);
			activity.callLogDialog.show();		
			// Set after show(), so a later dismiss from the branch above also runs this listener.
			activity.callLogDialog.setOnDismissListener(new PopupDismissListener(DialogToggleClickListener.this));
		}
	}
}
