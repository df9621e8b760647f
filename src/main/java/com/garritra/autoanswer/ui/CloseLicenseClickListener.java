package com.garritra.autoanswer.ui;

import android.view.View;

/** License close view listener. */
class CloseLicenseClickListener implements View.OnClickListener {
	/**
	 * This holds the license screen so the close button can finish it.
	 */
	final AppInfoOpenSourceLicenseActivity activity;

	/** Constructor. */
	CloseLicenseClickListener(final AppInfoOpenSourceLicenseActivity activity) {
		// Initialize instance objects 
		this.activity = activity;
	}

	// implements View.OnClickListener
	@Override
	public void onClick(final View v) {
		// close the license screen
		activity.finish();
	}
}
