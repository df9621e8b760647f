/*
 * Column names and content URI for the not_reply_number table, which the provider serves only as a
 * whole table, with no per-id pattern.
 */
package com.garritra.autoanswer.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class NotReplyNumber implements BaseColumns {
	public static final String TABLE_NAME = "not_reply_number";

	public static final String NR_NUMBER = "nr_number";
	public static final String NR_VERSION_CODE = "nr_version_code";
	public static final String NR_LAST_UPDATE = "nr_last_update";

	public static final Uri CONTENT_URI = Uri.parse("content://smartanswer/"
			+ TABLE_NAME);
}
