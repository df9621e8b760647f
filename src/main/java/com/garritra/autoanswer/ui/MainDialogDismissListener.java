package com.garritra.autoanswer.ui;

import android.content.DialogInterface;

import com.garritra.autoanswer.persistence.DataPersister;

/** Dialog dismiss listener. */
class MainDialogDismissListener implements DialogInterface.OnDismissListener {
	final DialogClickListener listener;
	
	/** Constructor. */
	MainDialogDismissListener(final DialogClickListener listener) {
		// Initialize instance variables 
		this.listener = listener;
	}
	
	// implements OnDismissListener
	@Override
	public void onDismiss(DialogInterface dialog) {
		// mark all as read
		DataPersister.getInstance(listener.activity.getApplicationContext()).markAllRead();
		// This runs on every dismissal. The count is set to zero directly rather than re-read from
		// DataPersister.
		listener.activity.updateNewCallCount(0);
	}
}
