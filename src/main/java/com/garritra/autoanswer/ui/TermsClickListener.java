package com.garritra.autoanswer.ui;

import android.app.Activity;
import android.view.View;

/** Terms click listener. */
class TermsClickListener implements View.OnClickListener {
	final AppInfoAccessTermsActivity activity;

	/** Constructor. */
	TermsClickListener(final AppInfoAccessTermsActivity activity) {
		// Initialize instance objects 
		this.activity = activity;
	}

	// implements OnClickListener
	@Override
	public void onClick(final View v) {
		// Unlike FinishClickListener, this reports RESULT_OK before closing.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
