package com.garritra.autoanswer.ui;

import android.os.Handler;
import android.os.Message;

/** Message handler to clean up tap counter. */
class CounterResetHandler extends Handler {
	/** Resets the tap counter on the reset message. */
	@Override
	public void handleMessage(final Message m) {
		switch (m.what) {
			// 4096 is the reset message posted by PreferenceTapListener. Other codes are ignored.
			case 4096:
				// reset counter
				AppInfoAndSettings.tapCount = 0;
				break;
			default:
				break;
		}
	}
}
