/*
 * Counts taps on a settings entry within a 5 second window kept alive by a pending message 4096 on
 * AppInfoAndSettings.handler.
 */
package com.garritra.autoanswer.ui;

import android.preference.Preference;

/** Preferenece tap listener. */
class PreferenceTapListener implements Preference.OnPreferenceClickListener {
	final AppInfoAndSettings activity;

	/** Constructor. */
	PreferenceTapListener(final AppInfoAndSettings activity) {
		// initialize object
		this.activity = activity;
	}

	// implements OnPreferenceClickListener
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (AppInfoAndSettings.handler.hasMessages(4096)) {
			AppInfoAndSettings.tapCount++;
			// The first tap sets 0, so the twelfth tap in the window makes the count 11 and sends
			// the reset message at once.
			if (AppInfoAndSettings.tapCount > 10) {
				// reset the counter right away
				AppInfoAndSettings.handler.removeMessages(4096);
				AppInfoAndSettings.handler.sendEmptyMessage(4096);
			}
		} else {
			AppInfoAndSettings.tapCount = 0;
			AppInfoAndSettings.handler.sendEmptyMessageDelayed(4096, 5000L);
		}
		return true;
	}
}
