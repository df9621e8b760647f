/*
 * Receives broadcasts for AAActivation: a release time refresh redraws the time button and unread
 * count, and a release action closes the activity.
 */
package com.garritra.autoanswer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.persistence.DataPersister;

/** Refresh service action receiver. */
class RefreshReceiver extends BroadcastReceiver {
	final AAActivation activity;
	
	/** Constructor. */
	RefreshReceiver(final AAActivation activity) {
		super();

		// Initialize instance objects 
		this.activity = activity;
	}

	// implements BroadcastReceiver
	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the literal means a broadcast with no action matches neither branch
		// instead of throwing.
		if ("refresh_release_time".equals(intent.getAction())) {
			// refresh UI
			activity.timeButton.setText(activity.nfcHelper.getReleaseTimeText());
			// The count is read again from DataPersister, so the badge follows stored read state.
			activity.showNewCallCount(DataPersister.getInstance(activity.getApplicationContext()).getUnreadCount());
		} else if ("refresh_release_auto_answer".equals(intent.getAction())) {
			// close activity
			activity.finish();
			activity.overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_finish_activity);
		}
	}
}
