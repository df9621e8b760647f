/*
 * Column names and content URI for the mk table; the provider also matches mk/<id> for single-row
 * query, update and delete.
 */
package com.garritra.autoanswer.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class Mk implements BaseColumns {
	public static final String TABLE_NAME = "mk";

	public static final String MK_INDEX = "mk_index";
	public static final String MK_PROP = "mk_prop";
	public static final String MK_VALUE = "mk_value";

	public static final Uri CONTENT_URI = Uri.parse("content://smartanswer/"
			+ TABLE_NAME);
}
