/*
 * Column names and content URI for the tag table. DATA is the _data column holding each tag's .mp3
 * path; the provider sets it on insert, checks it on update, and openFileHelper reads it to open
 * the file.
 */
package com.garritra.autoanswer.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class Tag implements BaseColumns {
	public static final String TABLE_NAME = "tag";

	public static final String TAG_ID = "tag_id";
	public static final String TAG_NAME = "tag_name";
	public static final String VERSION = "version";
	public static final String TAG_DURATION = "tag_duration";
	public static final String TAG_SOUND_DURATION = "tag_sound_duration";
	public static final String DATA = "_data";
	public static final String UPDATE_STATUS = "update_status";
	public static final String UPDATE_TIME = "update_time";

	public static final Uri CONTENT_URI = Uri.parse("content://smartanswer/"
			+ TABLE_NAME);
}
