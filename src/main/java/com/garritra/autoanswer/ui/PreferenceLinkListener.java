/*
 * Opens the access terms or open source license screen, or the LAME license page, by the tapped
 * preference's key; other keys do nothing.
 */
package com.garritra.autoanswer.ui;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/** Preferenece tap listener. */
class PreferenceLinkListener implements Preference.OnPreferenceClickListener {
	final AppInfoAndSettings activity;

	/** Constructor. */
	PreferenceLinkListener(final AppInfoAndSettings activity) {
		// initialize object
		this.activity = activity;
	}

	// implements OnPreferenceClickListener
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals("preference_access_terms")) {
			activity.startActivity(new Intent(activity.getApplicationContext(), AppInfoAccessTermsActivity.class));
		} else if (preference.getKey().equals("preference_open_source_license")) {
			activity.startActivity(new Intent(activity.getApplicationContext(), AppInfoOpenSourceLicenseActivity.class));
		} else if (preference.getKey().equals("preference_lame_license")) {
			// ACTION_VIEW with a web address lets the system pick an app, such as a browser, to
			// show the page.
			final Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.mp3dev.org/"));
			activity.startActivity(i);
		}
		// Returning false leaves the click unhandled, so the preference's default handling still
		// runs.
		return false;
	}
}
