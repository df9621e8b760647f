/*
 * Column names and content URI for the lib_support_package table; the provider serves it for
 * query, insert and delete but not update.
 */
package com.garritra.autoanswer.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class LibSupportPackage implements BaseColumns {
	public static final String TABLE_NAME = "lib_support_package";

	public static final String PK_NAME = "pk_name";
	public static final String PK_PROVIDER = "pk_provider";
	public static final String PRIORITY = "priority";

	public static final Uri CONTENT_URI = Uri.parse("content://smartanswer/"
			+ TABLE_NAME);
}
