/*
 * Column names and content URI for the support_device table, which the provider addresses only as
 * a whole table, with no per-id URI.
 */
package com.garritra.autoanswer.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class SupportDevice implements BaseColumns {
	public static final String TABLE_NAME = "support_device";

	public static final String SD_NAME = "sd_name";
	public static final String SD_PROVIDER = "sd_provider";
	public static final String SD_DEVICE_PROVIDER = "sd_device_provider";

	public static final Uri CONTENT_URI = Uri.parse("content://smartanswer/"
			+ TABLE_NAME);
}
