/*
 * Exposes the app's SQLite tables through a content provider under the smartanswer authority. Each
 * call first maps the URI to a table through uriMatcher; an id URI adds an _id restriction, which
 * delete and update join to the caller's selection with buildSelection. Writes run in a
 * transaction on the writable database from dbHelper, and notifyChangeFor then signals the table's
 * base URI. Tag rows also carry a file path under RecordContract.RECORD_DIR, which isInTagDir
 * checks before insert or update and which openFile opens.
 */
package com.garritra.autoanswer.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.garritra.autoanswer.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SmartAnswerProvider extends ContentProvider {

	private static final String logTag = "SmartAnswerProvider";

	/**
	 * Match codes returned by uriMatcher; each switch below maps them to a table, and the *_ID
	 * codes also to a single row.
	 */
	private static final int MATCH_CALLLOG = 0;
	private static final int MATCH_CALLLOG_ID = 1;
	private static final int MATCH_TAG = 2;
	private static final int MATCH_TAG_ID = 3;
	private static final int MATCH_MK = 4;
	private static final int MATCH_MK_ID = 5;
	private static final int MATCH_SERVICE_DESK = 6;
	private static final int MATCH_SUPPORT_BLUETOOTH = 7;
	private static final int MATCH_NOT_REPLY_NUMBER = 8;
	private static final int MATCH_SUPPORT_DEVICE = 9;
	private static final int MATCH_LIB_SUPPORT_PACKAGE = 10;

	/**
	 * MIME types returned by getType: typeDir for whole-table URIs and typeItem for single-row
	 * URIs.
	 */
	private static final String typeDir = "vnd.android-dir/smartanswer";
	private static final String typeItem = "vnd.android/smartanswer";

	/**
	 * Set in onCreate and used by every operation to open the database.
	 */
	private SQLiteOpenHelper dbHelper;

	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("smartanswer", "calllog", MATCH_CALLLOG);
		// The # wildcard matches digits only, so for the *_ID codes getLastPathSegment is numeric
		// when it is pasted into an _id= clause; e.g. calllog/7 matches, but calllog/abc gives
		// NO_MATCH.
		uriMatcher.addURI("smartanswer", "calllog/#", MATCH_CALLLOG_ID);
		uriMatcher.addURI("smartanswer", "tag", MATCH_TAG);
		uriMatcher.addURI("smartanswer", "tag/#", MATCH_TAG_ID);
		uriMatcher.addURI("smartanswer", "mk", MATCH_MK);
		uriMatcher.addURI("smartanswer", "mk/#", MATCH_MK_ID);
		uriMatcher.addURI("smartanswer", "mk/#", MATCH_MK_ID);
		// The remaining tables have no per-id pattern, so they can be addressed only as a whole
		// table with the caller's selection.
		uriMatcher.addURI("smartanswer", ServiceDesk.TABLE_NAME, MATCH_SERVICE_DESK);
		uriMatcher.addURI("smartanswer", SupportBluetooth.TABLE_NAME,
				MATCH_SUPPORT_BLUETOOTH);
		uriMatcher.addURI("smartanswer", NotReplyNumber.TABLE_NAME,
				MATCH_NOT_REPLY_NUMBER);
		uriMatcher.addURI("smartanswer", SupportDevice.TABLE_NAME,
				MATCH_SUPPORT_DEVICE);
		uriMatcher.addURI("smartanswer", LibSupportPackage.TABLE_NAME,
				MATCH_LIB_SUPPORT_PACKAGE);
	}

	@Override
	public boolean onCreate() {
		// The database file is not opened here; SQLiteOpenHelper creates or opens it on the first
		// getReadableDatabase or getWritableDatabase call. Returning true reports the provider as
		// loaded.
		this.dbHelper = SmartAnswerDbHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Picks the table and, for id URIs, an _id condition that SQLiteQueryBuilder combines with
		// the caller's selection using AND.
		switch (uriMatcher.match(uri)) {
		case MATCH_CALLLOG:
			qb.setTables(CallLog.TABLE_NAME);
			break;
		case MATCH_CALLLOG_ID:
			qb.setTables(CallLog.TABLE_NAME);
			qb.appendWhere("_id=" + uri.getLastPathSegment());
			break;
		case MATCH_TAG:
			qb.setTables(Tag.TABLE_NAME);
			break;
		case MATCH_TAG_ID:
			qb.setTables(Tag.TABLE_NAME);
			qb.appendWhere("_id=" + uri.getLastPathSegment());
			break;
		case MATCH_MK:
			qb.setTables(Mk.TABLE_NAME);
			break;
		case MATCH_MK_ID:
			qb.setTables(Mk.TABLE_NAME);
			qb.appendWhere("_id=" + uri.getLastPathSegment());
			break;
		case MATCH_SERVICE_DESK:
			qb.setTables(ServiceDesk.TABLE_NAME);
			break;
		case MATCH_SUPPORT_BLUETOOTH:
			qb.setTables(SupportBluetooth.TABLE_NAME);
			break;
		case MATCH_NOT_REPLY_NUMBER:
			qb.setTables(NotReplyNumber.TABLE_NAME);
			break;
		case MATCH_SUPPORT_DEVICE:
			qb.setTables(SupportDevice.TABLE_NAME);
			break;
		case MATCH_LIB_SUPPORT_PACKAGE:
			qb.setTables(LibSupportPackage.TABLE_NAME);
			break;
		// Unknown URIs yield a null cursor instead of an exception.
		default:
			return c;
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		c = qb.query(db, projection, selection, selectionArgs, null, null,
				sortOrder);

		// Registers the request URI so the cursor's content observers are notified through the
		// ContentResolver when that URI changes.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final String table;
		// Starts as the table's base URI; only calllog and tag inserts append the new row id, and
		// other tables return the base URI unchanged.
		Uri innerUri = null;
		switch (uriMatcher.match(uri)) {
		case MATCH_CALLLOG:
			table = CallLog.TABLE_NAME;
			innerUri = CallLog.CONTENT_URI;
			break;
		case MATCH_TAG:
			table = Tag.TABLE_NAME;
			innerUri = Tag.CONTENT_URI;
			break;
		case MATCH_MK:
			table = Mk.TABLE_NAME;
			innerUri = Mk.CONTENT_URI;
			break;
		case MATCH_SERVICE_DESK:
			table = ServiceDesk.TABLE_NAME;
			innerUri = ServiceDesk.CONTENT_URI;
			break;
		case MATCH_SUPPORT_BLUETOOTH:
			table = SupportBluetooth.TABLE_NAME;
			innerUri = SupportBluetooth.CONTENT_URI;
			break;
		case MATCH_NOT_REPLY_NUMBER:
			table = NotReplyNumber.TABLE_NAME;
			innerUri = NotReplyNumber.CONTENT_URI;
			break;
		case MATCH_SUPPORT_DEVICE:
			table = SupportDevice.TABLE_NAME;
			innerUri = SupportDevice.CONTENT_URI;
			break;
		case MATCH_LIB_SUPPORT_PACKAGE:
			table = LibSupportPackage.TABLE_NAME;
			innerUri = LibSupportPackage.CONTENT_URI;
			break;
		// Only whole-table URIs are accepted for insert; an id URI such as calllog/5 matches none
		// of these cases and returns null.
		default:
			return null;
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (table.equals(CallLog.TABLE_NAME)) {
			db.beginTransaction();
			try {
				ContentValues realValues = new ContentValues(values);
				long id = db.insert(table, null, realValues);
				// db.insert returns -1 on failure; returning inside try skips
				// setTransactionSuccessful, so the finally block rolls the transaction back and
				// nothing is notified.
				if (id <= 0) {
					return null;
				}

				innerUri = Uri.parse(innerUri + "/" + id);

				db.setTransactionSuccessful();
			} catch (Throwable ex) {
				// A thrown error is only logged; the transaction rolls back, and the method still
				// goes on to notify and return innerUri.
				Log.e(logTag, ex.getMessage());
			} finally {
				db.endTransaction();
			}
		} else if (table.equals(Tag.TABLE_NAME)) {
			db.beginTransaction();
			try {
				// Works on a copy, so adding the _data path below leaves the caller's
				// ContentValues untouched.
				ContentValues realValues = new ContentValues(values);
				String tagId = realValues.getAsString(Tag.TAG_ID);
				String tagDir = RecordContract.RECORD_DIR;
				// The directory is created before the path check so that the base resolves to an
				// existing directory.
				File file = new File(tagDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The tag_id value becomes the file name, e.g. tag_id 42 gives RECORD_DIR/42.mp3.
				String tagPath = tagDir + "/" + tagId + ".mp3";
				// Rejects a tag_id that resolves outside the record directory; e.g. ../x gives
				// RECORD_DIR/../x.mp3, whose canonical path is not below RECORD_DIR, so null is
				// returned and the transaction rolls back.
				if (!isInTagDir(tagPath)) {
					return null;
				}
				// The provider sets _data itself, replacing any _data the caller passed with the
				// checked path; openFile later opens this path.
				realValues.put(Tag.DATA, tagPath);

				long id = db.insert(table, null, realValues);
				if (id <= 0) {
					return null;
				}
				innerUri = Uri.parse(innerUri + "/" + id);

				db.setTransactionSuccessful();
			} catch (Throwable ex) {
				Log.e(logTag, ex.getMessage());
			} finally {
				db.endTransaction();
			}
		} else if (table.equals(Mk.TABLE_NAME)) {
			db.beginTransaction();
			try {
				ContentValues realValues = new ContentValues(values);
				// For the remaining tables the insert result is not checked, and innerUri stays
				// the table's base URI.
				db.insert(table, null, realValues);
				db.setTransactionSuccessful();
			} catch (Throwable ex) {
				Log.e(logTag, ex.getMessage());
			} finally {
				db.endTransaction();
			}
		} else if (table.equals(ServiceDesk.TABLE_NAME)) {
			db.beginTransaction();
			try {
				ContentValues realValues = new ContentValues(values);
				db.insert(table, null, realValues);
				db.setTransactionSuccessful();
			} catch (Throwable ex) {
				Log.e(logTag, ex.getMessage());
			} finally {
				db.endTransaction();
			}
		} else if (table.equals(SupportBluetooth.TABLE_NAME)) {
			db.beginTransaction();
			try {
				ContentValues realValues = new ContentValues(values);
				db.insert(table, null, realValues);
				db.setTransactionSuccessful();
			} catch (Throwable ex) {
				Log.e(logTag, ex.getMessage());
			} finally {
				db.endTransaction();
			}
		} else if (table.equals(NotReplyNumber.TABLE_NAME)) {
			db.beginTransaction();
			try {
				ContentValues realValues = new ContentValues(values);
				db.insert(table, null, realValues);
				db.setTransactionSuccessful();
			} catch (Throwable ex) {
				Log.e(logTag, ex.getMessage());
			} finally {
				db.endTransaction();
			}
		} else if (table.equals(SupportDevice.TABLE_NAME)) {
			db.beginTransaction();
			try {
				ContentValues realValues = new ContentValues(values);
				db.insert(table, null, realValues);
				db.setTransactionSuccessful();
			} catch (Throwable ex) {
				Log.e(logTag, ex.getMessage());
			} finally {
				db.endTransaction();
			}
		} else if (table.equals(LibSupportPackage.TABLE_NAME)) {
			db.beginTransaction();
			try {
				ContentValues realValues = new ContentValues(values);
				db.insert(table, null, realValues);
				db.setTransactionSuccessful();
			} catch (Throwable ex) {
				Log.e(logTag, ex.getMessage());
			} finally {
				db.endTransaction();
			}
		}
		// Reached after each handled insert except the calllog and tag early returns for a failed
		// insert or a rejected path.
		notifyChangeFor(uri);

		return innerUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		final String table;
		// Stays null for whole-table URIs; id URIs set it to an _id condition.
		String extraSelection = null;
		switch (uriMatcher.match(uri)) {
		case MATCH_CALLLOG:
			table = CallLog.TABLE_NAME;
			break;
		case MATCH_CALLLOG_ID:
			table = CallLog.TABLE_NAME;
			extraSelection = "_id=" + uri.getLastPathSegment();
			break;
		case MATCH_TAG:
			table = Tag.TABLE_NAME;
			break;
		case MATCH_TAG_ID:
			table = Tag.TABLE_NAME;
			extraSelection = "_id=" + uri.getLastPathSegment();
			break;
		case MATCH_MK_ID:
			table = Mk.TABLE_NAME;
			extraSelection = "_id=" + uri.getLastPathSegment();
			break;
		case MATCH_SERVICE_DESK:
			table = ServiceDesk.TABLE_NAME;
			break;
		case MATCH_MK:
			table = Mk.TABLE_NAME;
			break;
		case MATCH_SUPPORT_BLUETOOTH:
			table = SupportBluetooth.TABLE_NAME;
			break;
		case MATCH_NOT_REPLY_NUMBER:
			table = NotReplyNumber.TABLE_NAME;
			break;
		case MATCH_SUPPORT_DEVICE:
			table = SupportDevice.TABLE_NAME;
			break;
		case MATCH_LIB_SUPPORT_PACKAGE:
			table = LibSupportPackage.TABLE_NAME;
			break;
		default:
			return 0;
		}

		// With a null caller selection on a whole-table URI the result is null, and
		// SQLiteDatabase.delete then removes every row of the table.
		selection = buildSelection(selection, extraSelection);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// count stays 0 if delete throws, so nothing is notified.
			count = db.delete(table, selection, selectionArgs);
			db.setTransactionSuccessful();
		} catch (Throwable ex) {
			Log.e(logTag, ex.getMessage());
		} finally {
			db.endTransaction();
		}
		// Observers are told only when rows actually changed.
		if (count > 0) {
			notifyChangeFor(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		final String table;
		String extraSelection = null;
		switch (uriMatcher.match(uri)) {
		case MATCH_CALLLOG:
			table = CallLog.TABLE_NAME;
			break;
		case MATCH_CALLLOG_ID:
			table = CallLog.TABLE_NAME;
			extraSelection = "_id=" + uri.getLastPathSegment();
			break;
		case MATCH_TAG:
			table = Tag.TABLE_NAME;
			break;
		case MATCH_TAG_ID:
			table = Tag.TABLE_NAME;
			extraSelection = "_id=" + uri.getLastPathSegment();
			break;
		case MATCH_MK:
			table = Mk.TABLE_NAME;
			break;
		case MATCH_MK_ID:
			table = Mk.TABLE_NAME;
			extraSelection = "_id=" + uri.getLastPathSegment();
			break;
		case MATCH_SERVICE_DESK:
			table = ServiceDesk.TABLE_NAME;
			break;
		case MATCH_SUPPORT_BLUETOOTH:
			table = SupportBluetooth.TABLE_NAME;
			break;
		case MATCH_NOT_REPLY_NUMBER:
			table = NotReplyNumber.TABLE_NAME;
			break;
		case MATCH_SUPPORT_DEVICE:
			table = SupportDevice.TABLE_NAME;
			break;
		// Only the URIs listed above are updatable; any other match, lib_support_package included,
		// returns 0 without touching the database.
		default:
			return 0;
		}

		ContentValues realValues = new ContentValues(values);
		// A tag update that sets _data must keep it under the record directory, checked the same
		// way as on insert; a null _data passes.
		if (table.equals(Tag.TABLE_NAME)
				&& realValues.containsKey(Tag.DATA)) {
			String data = realValues.getAsString(Tag.DATA);
			if (data != null && !isInTagDir(data)) {
				return 0;
			}
		}
		selection = buildSelection(selection, extraSelection);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			count = db.update(table, realValues, selection, selectionArgs);
			db.setTransactionSuccessful();
		} catch (Throwable ex) {
			Log.e(logTag, ex.getMessage());
		} finally {
			db.endTransaction();
		}
		if (count > 0) {
			notifyChangeFor(uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Unmatched URIs report the wildcard type.
		String type = "*/*";
		switch (uriMatcher.match(uri)) {
		case MATCH_CALLLOG:
		case MATCH_TAG:
		case MATCH_MK:
		case MATCH_SERVICE_DESK:
		case MATCH_SUPPORT_BLUETOOTH:
		case MATCH_NOT_REPLY_NUMBER:
		case MATCH_SUPPORT_DEVICE:
		case MATCH_LIB_SUPPORT_PACKAGE:
			type = typeDir;
			break;
		case MATCH_CALLLOG_ID:
		case MATCH_TAG_ID:
		case MATCH_MK_ID:
			type = typeItem;
			break;
		}
		return type;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// openFileHelper queries this URI for the _data column, requires exactly one row, and
		// opens that file with the given mode, so a single tag row such as tag/3 is the usual
		// target.
		return openFileHelper(uri, mode);
	}

	/**
	 * Resolves both paths with getCanonicalPath, which removes .. segments and follows symbolic
	 * links, then requires the target to start with the base plus a separator. With base /r,
	 * /r/5.mp3 passes, while /r itself and /rx/5.mp3 fail. An IOException while resolving counts
	 * as outside.
	 */
	private static boolean isInTagDir(String path) {
		try {
			String base = new File(RecordContract.RECORD_DIR).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// Joins the caller's selection and the id restriction with AND.
	private static String buildSelection(String sel, String extraSel) {
		// The caller's selection comes first: sel a=1 with extra _id=5 gives a=1 AND _id=5; an
		// empty sel returns extra unchanged, which may be null.
		if (!TextUtils.isEmpty(sel)) {
			if (TextUtils.isEmpty(extraSel)) {
				extraSel = sel;
			} else {
				extraSel = sel + " AND " + extraSel;
			}
		}
		return extraSel;
	}

	private void notifyChangeFor(Uri uri) {
		// Matches by string prefix, so an id URI such as tag/4 maps to its table, and the change
		// is signaled on the table's base URI, not on the row URI.
		if (uri.toString().startsWith(
				"content://smartanswer/" + CallLog.TABLE_NAME)) {
			getContext().getContentResolver().notifyChange(CallLog.CONTENT_URI,
					null);
		} else if (uri.toString().startsWith(
				"content://smartanswer/" + Tag.TABLE_NAME)) {
			getContext().getContentResolver()
					.notifyChange(Tag.CONTENT_URI, null);
		} else if (uri.toString().startsWith("content://smartanswer/" + Mk.TABLE_NAME)) {
			getContext().getContentResolver().notifyChange(Mk.CONTENT_URI, null);
		} else if (uri.toString().startsWith(
				"content://smartanswer/" + ServiceDesk.TABLE_NAME)) {
			getContext().getContentResolver().notifyChange(
					ServiceDesk.CONTENT_URI, null);
		} else if (uri.toString().startsWith(
				"content://smartanswer/" + SupportBluetooth.TABLE_NAME)) {
			getContext().getContentResolver().notifyChange(
					SupportBluetooth.CONTENT_URI, null);
		} else if (uri.toString().startsWith(
				"content://smartanswer/" + NotReplyNumber.TABLE_NAME)) {
			getContext().getContentResolver().notifyChange(
					NotReplyNumber.CONTENT_URI, null);
		} else if (uri.toString().startsWith(
				"content://smartanswer/" + SupportDevice.TABLE_NAME)) {
			getContext().getContentResolver().notifyChange(
					SupportDevice.CONTENT_URI, null);
		} else if (uri.toString().startsWith(
				"content://smartanswer/" + LibSupportPackage.TABLE_NAME)) {
			getContext().getContentResolver().notifyChange(
					LibSupportPackage.CONTENT_URI, null);
		}
	}
}
