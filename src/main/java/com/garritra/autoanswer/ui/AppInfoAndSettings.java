package com.garritra.autoanswer.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.util.FileLogger;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.UpdateUtil;

/**
 * Settings screen with license links and a version entry. Taps on the version entry go to
 * PreferenceTapListener.
 */
public class AppInfoAndSettings extends PreferenceActivity {
    private static final String TAG = AppInfoAndSettings.class.getSimpleName();

    private static final int MENU_ITEM_ID = 4096;

    /**
     * Assigned in onCreate.
     */
    private static AppInfoAndSettings instance = null;

    /**
     * Static, so the count is shared by all instances and survives recreation of the activity. The
     * handler is static for the same reason.
     */
    static int tapCount = 0;

    static Handler handler = new CounterResetHandler();

    private Preference.OnPreferenceClickListener clickListener = new PreferenceLinkListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        addPreferencesFromResource(R.xml.app_info_and_settings);

        // These keys must match R.xml.app_info_and_settings. A missing key makes findPreference
        // return null, and the next call then throws.
        Preference eula = findPreference("preference_access_terms");
        eula.setOnPreferenceClickListener(clickListener);

        Preference oss = findPreference("preference_open_source_license");
        oss.setOnPreferenceClickListener(clickListener);

        Preference lame = findPreference("preference_lame_license");
        lame.setOnPreferenceClickListener(clickListener);

        Preference versionInfo = findPreference("preference_version_info");
        versionInfo.setOnPreferenceClickListener(new PreferenceTapListener(this));

        // The up arrow is handled in onOptionsItemSelected through android.R.id.home.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume. If the package lookup fails, the summary shows "Unknown".
        String version = null;
        try {
            version = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "Unknown";
        }

        findPreference("preference_version_info").setSummary(version);

        UpdateUtil.applyUpdateSchedule(getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The disable message is logged before turning logging off, and the enable message after
     * turning it on. Both messages are therefore written while file logging is on.
     */
    private void toggleFileLog() {
        if(FileLogger.isLogEnabled()) {
            Log.d(TAG, "LOG DISABLED");
            FileLogger.setLogEnabled(false);
            Toast.makeText(getApplicationContext(), "FileLog Disabled", Toast.LENGTH_SHORT).show();
        } else {
            FileLogger.setLogEnabled(true);
            Log.d(TAG, "LOG ENABLED");
            Toast.makeText(getApplicationContext(), "FileLog Enabled", Toast.LENGTH_SHORT).show();
        }
    }
}
