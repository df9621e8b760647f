package com.garritra.autoanswer.database;

import android.os.Environment;

/**
 * The app's one folder on external storage. Tag sounds, the recorded message and denycall.mp3
 * all live here, so every name below points at the same path.
 */
public class RecordContract {
	public static final String RECORD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AutoAnswer";
	public static final String STORAGE_DIR = RECORD_DIR;
	public static final String BASE_DIR = RECORD_DIR;
	public static final String CONTENT_URI = RECORD_DIR;
}
