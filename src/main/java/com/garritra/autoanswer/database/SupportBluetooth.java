/*
 * Column names and content URI for the support_bluetooth table; the provider serves it as a whole
 * table for query, insert, update and delete.
 */
package com.garritra.autoanswer.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class SupportBluetooth implements BaseColumns {
	public static final String TABLE_NAME = "support_bluetooth";

	public static final String BT_PRODUCT = "bt_product";
	public static final String BT_NAME = "bt_name";
	public static final String BT_TYPE = "bt_type";
	public static final String BT_VERSION_CODE = "bt_version_code";
	public static final String BT_LAST_UPDATE = "bt_last_update";

	public static final Uri CONTENT_URI = Uri.parse("content://smartanswer/"
			+ TABLE_NAME);
}
