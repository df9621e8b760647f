/*
 * Wraps the app's ContentResolver to read and write several provider tables: tag rows keyed by
 * tag_id, call-log rows with sent and read flags, a per-table service-desk record, and replace-all
 * lists of Bluetooth products, numbers, device models and packages. Callers share one instance
 * from getInstance, and each method runs its own query, insert, update or delete and closes its
 * cursors itself. Call records go in one at a time through insertCallRecord, come back together
 * from getUnsentRecord as semicolon-joined strings, and their row URIs are later passed to
 * markRecordsSent. ensureSdTable creates the service-desk row that updateSdVersion updates by
 * name; without it that update matches no row.
 */
package com.garritra.autoanswer.persistence;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.garritra.autoanswer.ble.BleProductRecord;
import com.garritra.autoanswer.b.ResponseEntry;
import com.garritra.autoanswer.database.CallLog;
import com.garritra.autoanswer.database.LibSupportPackage;
import com.garritra.autoanswer.database.NotReplyNumber;
import com.garritra.autoanswer.database.ServiceDesk;
import com.garritra.autoanswer.database.SupportBluetooth;
import com.garritra.autoanswer.database.SupportDevice;
import com.garritra.autoanswer.database.Tag;
import com.garritra.autoanswer.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataPersister {

	private static final String LOG_TAG = "GarriTraDataPersister";
	
	/**
	 * Joins per-row values in cursorToCallRecord and splits the URI list in markRecordsSent, so
	 * both sides must use the same character.
	 */
	private static final String SEPARATOR = ";";
	/**
	 * Stored by insertTag when the caller passes a null version.
	 */
	private static final String DEFAULT_VERSION = "0";


	/**
	 * Pattern used by currentTimeString; the locale is the device default when the class loads.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	/**
	 * Kept for asset access and compared in getInstance to decide whether the cached instance can
	 * be reused.
	 */
	private Context context;
	private ContentResolver resolver;
	
	private static DataPersister instance;
	
	private DataPersister(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	/**
	 * The cached instance is reused only while callers pass an equal Context; any other Context
	 * replaces it, so alternating calls from two contexts rebuild the instance each time.
	 */
	public static DataPersister getInstance(Context context) {
		if (instance == null || !context.equals(instance.context)) {
			instance = new DataPersister(context);
		}
		return instance;
	}

	// 插入tag信息
	public Uri insertTag(String tagTypeId, String tagName, String version, int duration) {
		// A null id inserts nothing; otherwise the result is the row URI the provider returns.
		if (tagTypeId == null) {
			return null;
		}

		version = version == null ? DEFAULT_VERSION : version;
		ContentValues cvs = new ContentValues(3);
		cvs.put("tag_id", tagTypeId);
		cvs.put("tag_name", tagName);
		cvs.put("version", version);
		cvs.put("tag_sound_duration", duration);
		return resolver.insert(Tag.CONTENT_URI, cvs);
	}

    /**
     * Opens the asset named after the id, e.g. id 12 reads "12.mp3", and streams it into the given
     * URI; any exception, including a missing asset, is printed and turns the result into false.
     */
    public boolean copyAssetToUri(long tagTypeId, Uri uri) {
        boolean success = true;

        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(String.format("%s.mp3",  String.valueOf(tagTypeId)));
            OutputStream os;
            // If the output stream cannot be opened, the input is closed before rethrowing so the
            // outer catch reports failure without leaving it open; once copyStream runs, it closes
            // both.
            try {
                os = resolver.openOutputStream(uri);
            } catch (Exception e) {
                is.close();
                throw e;
            }
            copyStream(is, os);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }
	/**
	 * Reads only the first matching row and returns null for a null cursor or no match; the URI is
	 * the table URI with the row _id appended, e.g. _id 5 gives ".../5".
	 */
	public TagInfoData getTag(String tagTypeId) {
		Cursor cursor = resolver.query(Tag.CONTENT_URI, new String[] { "_id",
				"tag_name" }, tagSelection(tagTypeId), null, null);
		TagInfoData tag = null;
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}
				
			cursor.moveToNext();
			int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
			String tagName = cursor.getString(cursor.getColumnIndexOrThrow("tag_name"));
			cursor.close();
			
			// The application context is stored so TagInfoData.toJson can read preferences later.
			tag = new TagInfoData(context.getApplicationContext(), ContentUris.withAppendedId(
					Tag.CONTENT_URI, id).toString(), tagTypeId, tagName);
		}
		return tag;
	}
	
	/**
	 * Returns the _data column of the first row with this tag id, or null when there is none.
	 */
	public String getTagDataPath(String tagTypeId) {
		Cursor cursor = resolver.query(Tag.CONTENT_URI, new String[] { "_data" }, tagSelection(tagTypeId), null, null);
		String path = null;
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}
				
			cursor.moveToNext();
			path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
			cursor.close();
		}
		return path;
	}
	
	/**
	 * Stores one call; s_time and e_time are written here, but cursorToCallRecord does not read
	 * them back.
	 */
	public Uri insertCallRecord(CallLogData callLog) {
		if (callLog == null) {
			return null;
		}
		ContentValues cvs = new ContentValues(7);
		cvs.put("call_type", callLog.getCallType());
		cvs.put("tag_id", callLog.getTagTypeIds());
		cvs.put("mdn", callLog.getReceiverMdn());
		cvs.put("device_model", callLog.getReceiverDevice());
		cvs.put("phone_provider", callLog.getReceiverProvider());
		cvs.put("caller_mdn", callLog.getCallerMdn());
		cvs.put("s_time", callLog.getStartDateTime());
		cvs.put("e_time", callLog.getEndDateTime());
		cvs.put("s_epoch_time", callLog.getStartEpochTime());
		cvs.put("e_epoch_time", callLog.getEndEpochTime());
		cvs.put("tag_svc", callLog.getTagSvc());
		cvs.put("tag_uid", callLog.getTagUid());
		return resolver.insert(CallLog.CONTENT_URI, cvs);
	}
	
	/**
	 * True when at least one call row still has server_send 0; a null cursor counts as none.
	 */
	public boolean hasUnsentRecords() {
		Cursor cursor = resolver.query(CallLog.CONTENT_URI, new String[] { "_id" },
				unsentSelection(), null, null);
		if (cursor == null) {
			return false;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return false;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return true;
		}
	}
	
	/**
	 * Merges every unsent row into one CallLogData, or returns null when there are none;
	 * cursorToCallRecord closes the cursor.
	 */
	public CallLogData getUnsentRecord(Context context) {
		Cursor cursor = resolver.query(CallLog.CONTENT_URI, null,
				unsentSelection(), null, null);
		if (cursor == null) {
			return null;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		} else {
			return cursorToCallRecord(context, cursor);
		}
	}

	/**
	 * Marks call records as sent by their uris.
	 * @param sentUris Separated by {@value #SEPARATOR}
	 */
	public void markRecordsSent(String sentUris) {
		// Each entry is a row URI whose last path segment is the _id, e.g. ".../3;.../7" builds
		// "_id = 3 OR _id = 7".
		String[] uris = sentUris.split(SEPARATOR);
		StringBuilder selection = new StringBuilder();
		for (int i = 0; i < uris.length; i++) {
			Log.i(LOG_TAG, "uri = " + uris[i]);
			selection.append("_id").append(" = ").append(Uri.parse(uris[i]).getLastPathSegment());
			// Adds OR after every entry except the last, since i <= length - 2 fails only for the
			// final index.
			if (i <= uris.length - 2) {
				selection.append(" OR ");
			}
		}
		Log.i(LOG_TAG, "selection = " + selection.toString());
		ContentValues cvs = new ContentValues(1);
		// Setting server_send to 1 takes these rows out of unsentSelection, so they are not sent
		// again.
		cvs.put("server_send", 1);
		resolver.update(CallLog.CONTENT_URI, cvs, selection.toString(), null);
	}
	
	/**
	 * Copies in 2048-byte chunks until read returns -1, flushes, then closes both buffered
	 * wrappers, which closes the wrapped streams too.
	 */
	private void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[2048];
		
		BufferedInputStream in = new BufferedInputStream(input, 2048);
        BufferedOutputStream out = new BufferedOutputStream(output, 2048);
        int len = 0;
        try {
            while ((len = in.read(buffer, 0, 2048)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            // Each close has its own try, so a failure closing the output still lets the input
            // close.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
            	in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * The id is quoted and escaped by sqlEscapeString; String.valueOf turns a null id into the
	 * text "null", which is then matched as a literal value.
	 */
	private String tagSelection(String tagTypeId) {
		return "tag_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(tagTypeId));
	}
	
	/**
	 * Matches call rows not yet marked by markRecordsSent.
	 */
	private String unsentSelection() {
		return "server_send" + " = " + 0;
	}
	
	/**
	 * Appends each per-call column to its own builder, so position k in every joined string
	 * belongs to the same row; e.g. two rows with _id 3 and 7 give ids ".../3;.../7" and call
	 * types like "1;2".
	 */
	private CallLogData cursorToCallRecord(Context context, Cursor cursor) {
		StringBuilder ids = new StringBuilder();
		StringBuilder tagIds = new StringBuilder();
		String rMdn = "";
		String rDevice = "";
		String rProvider = "";
		StringBuilder typeStr = new StringBuilder();
		StringBuilder callerMdns = new StringBuilder();
		StringBuilder sEpochTimes = new StringBuilder();
		StringBuilder eEpochTimes = new StringBuilder();
		StringBuilder tagSvc = new StringBuilder();
		StringBuilder tagUid = new StringBuilder();
		
		while (cursor.moveToNext()) {
			// Stored as a full row URI, the form markRecordsSent splits and parses.
			ids.append(ContentUris.withAppendedId(CallLog.CONTENT_URI, cursor.getInt(cursor.getColumnIndexOrThrow("_id"))).toString());
			tagIds.append(cursor.getString(cursor.getColumnIndexOrThrow("tag_id")));
			typeStr.append(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("call_type"))));
			callerMdns.append(cursor.getString(cursor.getColumnIndexOrThrow("caller_mdn")));
			sEpochTimes.append(cursor.getString(cursor.getColumnIndexOrThrow("s_epoch_time")));
			eEpochTimes.append(cursor.getString(cursor.getColumnIndexOrThrow("e_epoch_time")));
			tagSvc.append(cursor.getString(cursor.getColumnIndexOrThrow("tag_svc")));
			tagUid.append(cursor.getString(cursor.getColumnIndexOrThrow("tag_uid")));
			// The separator goes between rows but not after the last one, so splitting yields
			// exactly one entry per row.
			if (!cursor.isLast()) {
				ids.append(SEPARATOR);
				tagIds.append(SEPARATOR);
				typeStr.append(SEPARATOR);
				callerMdns.append(SEPARATOR);
				sEpochTimes.append(SEPARATOR);
				eEpochTimes.append(SEPARATOR);
				tagSvc.append(SEPARATOR);
				tagUid.append(SEPARATOR);
			}
			// These receiver fields are single values overwritten on every row, so the last row's
			// values are the ones returned.
			rMdn = cursor.getString(cursor.getColumnIndexOrThrow("mdn"));
			rDevice = cursor.getString(cursor.getColumnIndexOrThrow("device_model"));
			rProvider = cursor.getString(cursor.getColumnIndexOrThrow("phone_provider"));
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// The two date-string arguments are passed as null; only the epoch times are carried over.
		return new CallLogData(context, ids.toString(), tagIds.toString(), rMdn, rDevice, rProvider,
				typeStr.toString(), callerMdns.toString(), null, null, sEpochTimes.toString(),
				eEpochTimes.toString(), tagSvc.toString(), tagUid.toString());
	}
	
	/**
	 * Returns the first matching tag's name, or null when there is no row or no cursor.
	 */
	public String getTagName(String tagTypeId) {
		Cursor cursor = resolver.query(Tag.CONTENT_URI,
				new String[] { "tag_name" }, tagSelection(tagTypeId),
				null, null);
		String tagName = null;
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
			} else {
				cursor.moveToNext();
				tagName = cursor.getString(cursor.getColumnIndexOrThrow("tag_name"));
				cursor.close();
			}
		}
		return tagName;
	}
	
	/**
	 * Returns the stored version string of the first matching tag, or null when there is none.
	 */
	public String getTagVersion(String tagTypeId) {
		Cursor cursor = resolver.query(Tag.CONTENT_URI,
				new String[] { "version" }, tagSelection(tagTypeId),
				null, null);
		String version = null;
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
			} else {
				cursor.moveToNext();
				version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
				cursor.close();
			}
		}
		return version;
	}
	
	/**
	 * An empty name leaves tag_name unchanged; the int version is written to update_time, which
	 * getTagUpdateTime reads back. Success means exactly one row changed, and any exception is
	 * swallowed as false.
	 */
	public boolean updateTag(String tagTypeId, String tagName, int version, int duration) {
		boolean success = false;
		ContentValues cvs = new ContentValues();
		if (!TextUtils.isEmpty(tagName)) {
			cvs.put("tag_name", tagName);
		}
		cvs.put("update_time", version);
		cvs.put("tag_sound_duration", duration);
		try {
			if (1 == resolver.update(Tag.CONTENT_URI, cvs, tagSelection(tagTypeId), null)) {
				success = true;
			}
		} catch (Exception ignore) {

		}
		return success;
	}
	
	/**
	 * Gives 0 when no tag row matches, the same value as a stored duration of 0.
	 */
	public int getTagSoundDuration(String tagTypeId) {
		Cursor cursor = resolver.query(Tag.CONTENT_URI,
				new String[] { "tag_sound_duration" }, tagSelection(tagTypeId),
				null, null);
		int duration = 0;
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
			} else {
				cursor.moveToNext();
				duration = cursor.getInt(cursor.getColumnIndexOrThrow("tag_sound_duration"));
				cursor.close();
			}
		}
		return duration;
	}
	
	/**
	 * Gives 0 when no tag row matches.
	 */
	public int getTagUpdateTime(String tagTypeId) {
		Cursor cursor = resolver.query(Tag.CONTENT_URI,
				new String[] { "update_time" }, tagSelection(tagTypeId),
				null, null);
		int updateTime = 0;
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
			} else {
				cursor.moveToNext();
				updateTime = cursor.getInt(cursor.getColumnIndexOrThrow("update_time"));
				cursor.close();
			}
		}
		return updateTime;
	}
	
	/**
	 * A null path writes nothing and returns false; success needs exactly one updated row.
	 */
	public boolean updateTagDataPath(String tagTypeId, String path) {
		boolean success = false;
		ContentValues cvs = new ContentValues();
		if (path != null) {
			cvs.put("_data", path);
			try {
				if (1 == resolver.update(Tag.CONTENT_URI, cvs, tagSelection(tagTypeId), null)) {
					success = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	/**
	 * Counts call rows with user_read 0; any exception or a null cursor leaves the count at 0.
	 */
	public int getUnreadCount() {
		int count = 0;
		try {
			Cursor c = resolver.query(CallLog.CONTENT_URI, new String[]{"user_read"}, " user_read = 0 ", null, null);
			if (c != null) {
				count = c.getCount();
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Sets user_read to 1 on every unread call row, which brings getUnreadCount to 0.
	 */
	public void markAllRead() {
		ContentValues cv = new ContentValues();
		cv.put("user_read", 1);
		try {
			resolver.update(CallLog.CONTENT_URI, cv, " user_read = 0 ", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets update_status to 0 on each tag row where it is not already 0.
	 */
	public void resetUpdateStatus() {
		String selection = String.format(" %s <> 0 ", "update_status");
		ContentValues cv = new ContentValues();
		cv.put("update_status", 0);
		resolver.update(Tag.CONTENT_URI, cv, selection, null);
	}

	/**
	 * Current time in date format: yyyy-MM-dd HH:mm:ss
	 */
	private String currentTimeString() {
		Date now = new Date();
		return DATE_FORMAT.format(now);
	}

	
	
	/**
	 * Looks up the service-desk row by escaped table name; when it exists, a refresh is needed
	 * only if the stored sd_last_update is older, e.g. stored 100 with 120 passed gives true, with
	 * 100 passed gives false.
	 */
	public boolean ensureSdTable(Context context, String sdTableName,
			int versionCode, int updateTime) {
		String selection = "sd_table_name = " + DatabaseUtils.sqlEscapeString(String.valueOf(sdTableName));
		Cursor cursor = resolver.query(ServiceDesk.CONTENT_URI, null, selection, null, null);
		boolean needUpdate = true;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int oldVersion = cursor.getInt(cursor.getColumnIndexOrThrow("sd_last_version_code"));
			int oldUpdateTime = cursor.getInt(cursor.getColumnIndexOrThrow("sd_last_update"));
			cursor.close();
			
			if (oldUpdateTime < updateTime) {
				needUpdate = true;
			} else {
				needUpdate = false;
			}
		} else {
			// With no row, one is inserted with zero version and update time, and true is returned
			// so the caller loads the table and then records it through updateSdVersion.
			if (cursor != null) {
				cursor.close();
			}
			ContentValues cv = new ContentValues(3);
			cv.put("sd_table_name", sdTableName);
			cv.put("sd_last_version_code", 0);
			cv.put("sd_last_update", 0);
			resolver.insert(ServiceDesk.CONTENT_URI, cv);
			needUpdate = true;
		}
		return needUpdate;
	}
	
	/**
	 * Returns the number of rows changed, which is 0 when ensureSdTable has not created the row
	 * for this name.
	 */
	public int updateSdVersion(Context context, String sdTableName,
			int versionCode, int updateTime) {
		String selection = "sd_table_name = " + DatabaseUtils.sqlEscapeString(String.valueOf(sdTableName));
		ContentValues cv = new ContentValues(2);
		cv.put("sd_last_version_code", versionCode);
		cv.put("sd_last_update", updateTime);
		return resolver.update(ServiceDesk.CONTENT_URI, cv, selection, null);
	}
	
	/**
	 * 保存蓝牙信息
	 * @return entries 数量
	 */
	public int saveBluetoothDevices(Context context, List<BleProductRecord> data) {
		resolver.delete(SupportBluetooth.CONTENT_URI, null, null); // 先删除原有的数据
		// One ContentValues per record; tagId is stored as bt_type, which loadBluetoothDevices
		// reads back as the type. The result is the bulkInsert count.
		ContentValues[] cvsArr = new ContentValues[data.size()]; 
		for (int i = 0; i < data.size(); i++) {
			BleProductRecord btpt = data.get(i);
			ContentValues cvs = new ContentValues(3);
			cvs.put("bt_product", btpt.product);
			cvs.put("bt_name", btpt.name);
			cvs.put("bt_type", btpt.tagId);
			cvsArr[i] = cvs;
		}
		
		return resolver.bulkInsert(SupportBluetooth.CONTENT_URI, cvsArr);
	}
	
	/**
	 * load数据库已存在的蓝牙信息
	 */
	public void loadBluetoothDevices(Context context, List<BleProductRecord> data) {
		// Appends to the caller's list without clearing it, so calling twice on the same list
		// duplicates entries.
		Cursor cursor = resolver.query(SupportBluetooth.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
				return;
			}
			while (cursor.moveToNext()) {
				String product = cursor.getString(cursor.getColumnIndexOrThrow("bt_product"));
				String name = cursor.getString(cursor.getColumnIndexOrThrow("bt_name"));
				int type = cursor.getInt(cursor.getColumnIndexOrThrow("bt_type"));

				data.add(new BleProductRecord(product, name, type));
			}
			cursor.close();
		}
	}
	
	/**
	 * Replaces the whole table.
	 */
	public int saveNumbers(Context context, List<ResponseEntry> data) {
		// All rows are deleted before the insert, so an empty list leaves the table empty.
		resolver.delete(NotReplyNumber.CONTENT_URI, null, null);
		ContentValues[] cvsArr = new ContentValues[data.size()];
		for (int i = 0; i < data.size(); i++) {
			ResponseEntry nre = data.get(i);
			ContentValues cvs = new ContentValues(3);
			cvs.put("nr_number", nre.number);
			cvs.put("nr_version_code", nre.versionCode);
			cvs.put("nr_last_update", nre.lastUpdate);
			cvsArr[i] = cvs;
		}
		return resolver.bulkInsert(NotReplyNumber.CONTENT_URI, cvsArr);
	}
	
	/**
	 * Only nr_number is read back; the version and update columns are ignored here, and results
	 * are appended to the caller's list.
	 */
	public void loadNumbers(Context context, List<String> data) {
		Cursor cursor = resolver.query(NotReplyNumber.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
				return;
			}
			while (cursor.moveToNext()) {
				String number = cursor.getString(cursor.getColumnIndexOrThrow("nr_number"));
				data.add(new String(number));
			}
			cursor.close();
		}
	}
	
	/**
	 * 表为空时插入默认机型号
	 */
	public void seedModelList(Context context) {
		// Seeds only when the table is empty or the cursor is null; an existing list is left
		// untouched.
		Cursor cursor = resolver.query(SupportDevice.CONTENT_URI, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return;
		}
		if (cursor != null) {
			cursor.close();
		}
		List<String> data = new ArrayList<String>();
		
		data.add("SM-G935K");
		data.add("SM-G930K");
		data.add("SM-G925K");
		data.add("SM-G928K");
		data.add("SM-G920K");
		data.add("SM-N920K");
		data.add("LG-F500K");
		data.add("LG-F600K");
		data.add("LG-F620K");
		data.add("SM-A710K");
		data.add("SM-A510K");
		data.add("LG-F670K");
		data.add("LG-F720K");
		data.add("LG-F650K");
		data.add("LG-F690K");
		data.add("LG-F700K");
		data.add("SM-J710K");
		data.add("LG-F800K");
		data.add("LG-F750K");
		data.add("SM-J510K");
		data.add("SM-J320K");
		data.add("LGM-K120K");
		
		// Every name in the fixed list is non-empty, so each array slot gets a value before
		// bulkInsert.
		ContentValues[] cvsArr = new ContentValues[data.size()];
		
		for (int i = 0; i < data.size(); i++) {
			String name = data.get(i);
			if (!TextUtils.isEmpty(name)) {
				ContentValues cvs = new ContentValues(1);
				cvs.put("sd_name", name.toUpperCase());
				cvsArr[i] = cvs;
			}
		}
		resolver.bulkInsert(SupportDevice.CONTENT_URI, cvsArr);
		data.clear();
	}
	
	/**
	 * Replaces all device names; each is stored upper-cased, e.g. "sm-g930k" becomes "SM-G930K".
	 */
	public int saveSdNames(Context context, List<String> data) {
		resolver.delete(SupportDevice.CONTENT_URI, null, null);
		ContentValues[] cvsArr = new ContentValues[data.size()];
		for (int i = 0; i < data.size(); i++) {
			String name = data.get(i);
			if (!TextUtils.isEmpty(name)) {
				ContentValues cvs = new ContentValues(1);
				cvs.put("sd_name", name.toUpperCase());
				cvsArr[i] = cvs;
			}
			
		}
		return resolver.bulkInsert(SupportDevice.CONTENT_URI, cvsArr);
	}
	
	/**
	 * Appends stored device names to the caller's list without clearing it first.
	 */
	public void loadSdNames(Context context, List<String> data) {
		Cursor cursor = resolver.query(SupportDevice.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
				return;
			}
			while (cursor.moveToNext()) {
				String number = cursor.getString(cursor.getColumnIndexOrThrow("sd_name"));
				data.add(new String(number));
			}
			cursor.close();
		}
	}
	
	/**
	 * Replaces the whole table.
	 */
	public int savePackages(Context context, List<TagEntry> data) {
		// Deletes all package rows before inserting, so the table ends up holding exactly the
		// given list.
		resolver.delete(LibSupportPackage.CONTENT_URI, null, null);
		ContentValues[] cvsArr = new ContentValues[data.size()];
		for (int i = 0; i < data.size(); i++) {
			TagEntry pkg = data.get(i);
			ContentValues cvs = new ContentValues(1);
			cvs.put("pk_name", pkg.name);
			cvs.put("pk_provider", pkg.provider);
			cvs.put("priority", pkg.priority);
			cvsArr[i] = cvs;
		}
		return resolver.bulkInsert(LibSupportPackage.CONTENT_URI, cvsArr);
	}
	
	/**
	 * True when at least one row has exactly this escaped name; a null cursor counts as absent.
	 */
	public boolean hasPackage(Context context, String pkgName) {
		String selection = "pk_name = " + DatabaseUtils.sqlEscapeString(String.valueOf(pkgName));
		Cursor cursor = resolver.query(LibSupportPackage.CONTENT_URI,
				new String[]{"pk_name"}, selection, null, null);
		if (cursor == null) {
			return false;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return false;
		} else {
			cursor.close();
			return true;
		}
	}
}
