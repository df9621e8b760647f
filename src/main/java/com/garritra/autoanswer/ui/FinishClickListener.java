package com.garritra.autoanswer.ui;

import android.view.View;

/** finish click listener. */
class FinishClickListener implements View.OnClickListener {
	final AppInfoAccessTermsActivity activity;

	/** Constructor. */
	FinishClickListener(final AppInfoAccessTermsActivity activity) {
		// Initialize instance objects 
		this.activity = activity;
	}

	// implements OnClickListener
	@Override
	public void onClick(final View v) {
		// This only finishes the access terms screen and sets no result.
		activity.finish();
	}
}
