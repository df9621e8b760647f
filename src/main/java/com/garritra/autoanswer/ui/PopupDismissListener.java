package com.garritra.autoanswer.ui;

import android.content.DialogInterface;

import com.garritra.autoanswer.persistence.DataPersister;

/** Popup dismiss listener. */
class PopupDismissListener implements DialogInterface.OnDismissListener {
	final DialogToggleClickListener listener;
	
	/** Constructor. */
	PopupDismissListener(final DialogToggleClickListener listener) {
		// Initialize instance variables 
		this.listener = listener;
	}
	
	// implements OnDismissListener
	@Override
	public void onDismiss(DialogInterface dialog) {
		// mark all as read
		DataPersister.getInstance(listener.activity.getApplicationContext()).markAllRead();
		// This runs on every dismissal, including a tap that toggles the dialog off. The badge is
		// set to zero without re-reading the count.
		listener.activity.showNewCallCount(0);
	}
}
