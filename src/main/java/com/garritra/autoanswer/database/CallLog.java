/*
 * Defines the column names of the calllog table, with _id from BaseColumns, and its content URI,
 * which SmartAnswerProvider matches to route queries, inserts, updates and deletes.
 */
package com.garritra.autoanswer.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class CallLog implements BaseColumns {
	public static final String TABLE_NAME = "calllog";

	public static final String TAG_ID = "tag_id";
	public static final String CALL_TYPE = "call_type";
	public static final String MDN = "mdn";
	public static final String DEVICE_MODEL = "device_model";
	public static final String PHONE_PROVIDER = "phone_provider";
	public static final String CALLER_MDN = "caller_mdn";
	public static final String S_TIME = "s_time";
	public static final String E_TIME = "e_time";
	public static final String USER_READ = "user_read";
	public static final String SERVER_SEND = "server_send";
	public static final String S_EPOCH_TIME = "s_epoch_time";
	public static final String E_EPOCH_TIME = "e_epoch_time";
	public static final String TAG_SVC = "tag_svc";
	public static final String TAG_UID = "tag_uid";

	public static final Uri CONTENT_URI = Uri.parse("content://smartanswer/"
			+ TABLE_NAME);
}
