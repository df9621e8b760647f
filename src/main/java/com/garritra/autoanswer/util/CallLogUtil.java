/*
 * Static helpers over the app's call-log and tag content providers and the system contacts lookup.
 * queryCallLogs wraps a cursor of call rows in a CallLogAdapter. The two delete methods remove
 * rows one id at a time or the whole table at once. lookupContactName and getTagName turn a phone
 * number or a tag id into display text. Each method gets its own ContentResolver from the passed
 * Context, and the methods share no state.
 */
package com.garritra.autoanswer.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.garritra.autoanswer.database.CallLog;
import com.garritra.autoanswer.database.Tag;
import com.garritra.autoanswer.ui.calllog.CallLogAdapter;

import java.util.Iterator;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class CallLogUtil {

    @SuppressWarnings("unused")
    private static final String TAG = CallLogUtil.class.getSimpleName();

    /**
     * Rows come back ordered by s_time descending, and the cursor goes straight to the adapter; it
     * is not closed here, so its lifetime follows whoever holds the adapter.
     */
    public static CallLogAdapter queryCallLogs(Context context) {
        Cursor c = null;
        String cols[] = {
                BaseColumns._ID,
                "user_read",
                "tag_id",
                "call_type",
                "caller_mdn",
                "s_time",
                "s_epoch_time",
                "e_epoch_time"
        };
        c = context.getContentResolver().query(
                CallLog.CONTENT_URI,
                cols,
                null,
                null,
                "s_time desc");
        CallLogAdapter adapter = new CallLogAdapter(context, c);
        return adapter;
    }

    /**
     * Starts from the number itself and replaces it only when the lookup returns a non-empty
     * cursor. A number with no contact therefore comes back unchanged, and a number shared by two
     * contacts gives whichever row the provider lists first.
     */
    public static String lookupContactName(Context context, String phoneNumber) {
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        String[] projection = new String[] {
                ContactsContract.PhoneLookup.DISPLAY_NAME
        };
        Cursor cur = context.getContentResolver().query(lookupUri,
                projection, null, null, null);
        String name = phoneNumber;
        if (cur != null && cur.getCount()!=0) {
            cur.moveToFirst();
            name = cur.getString(0);
        }
        if (cur != null) {
            cur.close();
        }
        return name;
    }

    /**
     * Only the map's keys are used, and each must be an Integer or the cast throws
     * ClassCastException; values are ignored. One delete runs per key and the counts are summed,
     * so for keys {3, 7} where only row 7 exists the result is 1. An empty map returns 0 without
     * touching the resolver.
     */
    public static int deleteCallLogs(Context context, Map deleteIds) {
        int deleteResult = 0;
        if (deleteIds.size() > 0) {
            ContentResolver resolver = context.getContentResolver();
            Iterator iterator = deleteIds.keySet().iterator();
            while (iterator.hasNext()) {
                String[] ids = { String.valueOf((Integer) iterator.next()) };
                deleteResult += resolver.delete(
                        CallLog.CONTENT_URI,
                        BaseColumns._ID + " = ?",
                        ids);
            }
        }

        return deleteResult;
    }

    /**
     * A null selection deletes every row in the call-log table, and the provider's count of
     * removed rows is returned.
     */
    public static int deleteAllCallLogs(Context context) {
        int deleteResult = 0;
        ContentResolver resolver = context.getContentResolver();
        deleteResult = resolver.delete(
                CallLog.CONTENT_URI,
                null,
                null);
        return deleteResult;
    }

    /**
     * The result stays null unless exactly one tag row matches: zero or duplicate matches, a null
     * cursor, or any thrown exception all leave it null.
     */
    public static String getTagName(Context context, long tagId) {
        String tagName = null;
        String cols[] = {
                "tag_id",
                "tag_name"
        };
        // The id is formatted straight into the selection, so tagId 5 gives "tag_id = 5 "; the
        // class-level DefaultLocale suppression covers this format call.
        String whereClause = String.format("%s = %d ",
                "tag_id",
                tagId);
        try {
            ContentResolver resolver = context.getContentResolver();
            Cursor c = resolver.query(
                    Tag.CONTENT_URI,
                    cols,
                    whereClause,
                    null,
                    null);
            if (c != null) {
                try {
                    if (c.getCount() == 1) {
                        int tag_name_col = c.getColumnIndex("tag_name");
                        // With exactly one row, moveToNext moves from before-first onto that row.
                        c.moveToNext();
                        tagName = c.getString(tag_name_col);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tagName;
    }

}
