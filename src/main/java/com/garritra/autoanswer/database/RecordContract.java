package com.garritra.autoanswer.database;

import android.os.Environment;

/**
 * The app's one folder on external storage. Tag sounds, the recorded message and denycall.mp3
 * all live here.
 */
public class RecordContract {
	public static final String RECORD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AutoAnswer";
}
