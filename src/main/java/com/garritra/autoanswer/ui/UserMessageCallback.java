package com.garritra.autoanswer.ui;

import android.view.View;

import com.garritra.autoanswer.ui.dialog.UserMessageListener;
import com.garritra.autoanswer.util.PreferenceUtil;

/** User message dialog listener: a confirmed message becomes the SMS auto-reply text. */
class UserMessageCallback implements UserMessageListener {
	final AAActivation activity;

	/** Constructor. */
	UserMessageCallback(final AAActivation activity) {
		// Initialize instance objects 
		this.activity = activity;
	}

	// implements UserMessageListener
	@Override
	public void onInput(View view, String message, boolean confirmed) {
		if (confirmed) {
			PreferenceUtil.setUserMessage(activity.getApplicationContext(), message);
		}
	}
}
