/*
 * Column names and content URI for the service_desk table; the provider handles it only as a whole
 * table, with no per-id URI.
 */
package com.garritra.autoanswer.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class ServiceDesk implements BaseColumns {

	public static final String TABLE_NAME = "service_desk";

	public static final String SD_TABLE_NAME = "sd_table_name";
	public static final String SD_LAST_VERSION_CODE = "sd_last_version_code";
	public static final String SD_LAST_UPDATE = "sd_last_update";

	public static final Uri CONTENT_URI = Uri.parse("content://smartanswer/"
			+ TABLE_NAME);

}
