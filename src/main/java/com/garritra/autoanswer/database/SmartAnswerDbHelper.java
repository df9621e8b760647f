/*
 * Opens the local SQLite database through one shared helper and brings its schema up to
 * DB_VERSION. A new database gets the three first-version tables from createTables and then
 * replays every upgrade step from 2 to DB_VERSION, so new and upgraded installs pass through the
 * same steps. An existing database replays only the steps above its stored version. Steps run
 * strictly in ascending order because later steps read columns that earlier ones add, and the
 * version-7 step also writes a preference through the stored context.
 */
package com.garritra.autoanswer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garritra.autoanswer.util.DateUtil;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

import java.text.ParseException;

/**
 * Helper class for opening the smartanswer database
 * and managing database consistency.
 */
public class SmartAnswerDbHelper extends SQLiteOpenHelper {
	private static final String TAG = SmartAnswerDbHelper.class.getSimpleName();

	/**
	 * Latest database version.
	 */
	private static final int DB_VERSION = 10;

	/**
	 * The database name.
	 */
	private static final String DB_NAME = "smartanswer.db";

	/**
	 * Singleton instance.
	 */
	private static SmartAnswerDbHelper instance = null;

	/**
	 * Read only by the version-7 step, which writes a preference during an upgrade.
	 */
	private Context context = null;

	/**
	 * Default constructor.
	 *
	 * Creates a database helper object which will
	 * allow on demand opening and closing of the database;
	 * does not actually open the database connection.
	 */
	private SmartAnswerDbHelper(final Context context) {
		// onCreate or onUpgrade run lazily on the first getReadableDatabase or getWritableDatabase
		// call.
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Public access to the current database version.
	 *
	 * @return the current database version.
	 */
	public static int getDatabaseVersion() {
		return DB_VERSION;
	}

	/**
	 * Gets access to the singleton SmartAnswerDbHelper instance.
	 *
	 * @return the instance
	 */
	synchronized static SmartAnswerDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SmartAnswerDbHelper(context);
		}
		return instance;
	}

	/**
	 * Database creation and update callbacks.
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		createTables(db);
		// Replays steps 2 through DB_VERSION on top of the version-1 tables; with DB_VERSION 10
		// that is nine steps, including the version-7 step that clears the stored license
		// agreement.
		upgradeTables(db, 1, DB_VERSION );
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
		// SQLiteOpenHelper runs this inside a transaction, so if a step throws the stored version
		// stays unchanged.
		upgradeTables(db, oldVersion, newVersion);
	}

    /**
     * Creates the tables of the first database version.
     */
    private void createTables(final SQLiteDatabase db) {

        db.execSQL(
                "CREATE TABLE IF NOT EXISTS tag ( " +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "tag_id LONG, " +
                        "tag_name TEXT, " +
                        "version TEXT, " +
                        "_data TEXT " +
                        " ) " );

        db.execSQL(
                "CREATE TABLE IF NOT EXISTS calllog ( " +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"tag_id TEXT, " +
                        "mdn TEXT, " +
                        "device_model TEXT, " +
                        "phone_provider TEXT, " +
                        "caller_mdn TEXT, " +
                        "s_time TEXT, " +
                        "e_time TEXT, " +
                        "user_read INTEGER DEFAULT 0, " +
                        "server_send INTEGER DEFAULT 0" +

                        " ) " );

		db.execSQL(
				"CREATE TABLE IF NOT EXISTS mk ( " +
						"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"mk_index INTEGER , " +
						"mk_prop INTEGER , " +
						"mk_value TEXT " +
						" ) " );


    }

	private void dropTables(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS tag");
		db.execSQL("DROP TABLE IF EXISTS calllog");
		db.execSQL("DROP TABLE IF EXISTS mk");
		db.execSQL("DROP TABLE IF EXISTS service_desk");
		db.execSQL("DROP TABLE IF EXISTS support_bluetooth");
		db.execSQL("DROP TABLE IF EXISTS lib_support_package");
	}

    private void upgradeTables( final SQLiteDatabase db,
                                final int oldVersion,
                                final int newVersion ) {

		// Runs each version above oldVersion up to newVersion once, in order; for example
		// oldVersion 7 and newVersion 10 runs steps 8, 9 and 10. Versions without a case do
		// nothing, and when newVersion is not above oldVersion the body never runs.
		for (int version = oldVersion+1; version <= newVersion; ++version) {
			switch (version) {
				case 2:
					upgradeToVersion2(db);
					break;
				case 3:
					upgradeToVersion3( db );
					break;
				case 4:
					upgradeToVersion4(db);
					break;
				case 5:
					upgradeToVersion5(db);
					break;
				case 6:
					upgradeToVersion6(db);
					break;
				case 7:
					upgradeToVersion7(db);
					break;
				case 8:
					upgradeToVersion8(db);
					break;
				case 9:
					upgradeToVersion9(db);
					break;
				case 10:
					upgradeToVersion10(db);
				default:
					break;
			}
		}
    }

	/*
		 *
		 * AutoAnswerDB Schedme Version update
		 * param : SQLiteDatabase
		 *
		 * ver1     :   smartAnswer inital
		 *
		 * ver2     :   s_time(char) => s_epoch_time(long)
		 * 				e_time(char) => e_epoch_time(long)
		 *
		 * ver3		:	s_time, e_time => 1/1000 개선
		 *
		 */

    private void upgradeToVersion2(final SQLiteDatabase db ) {

		Log.i( TAG , "Start Upgrade DB Version_2..." );

		// ALTER TABLE ADD COLUMN fails if the column already exists, so this step must run only
		// once per database; every existing row starts with 0 in the new epoch columns.
		String queryCol1 = "ALTER TABLE calllog"
				+ " ADD COLUMN s_epoch_time"
				+ " INTEGER DEFAULT 0";
		db.execSQL( queryCol1 );

		String queryCol2 = "ALTER TABLE calllog"
				+ " ADD COLUMN e_epoch_time"
				+ " INTEGER DEFAULT 0";
		db.execSQL( queryCol2 );

		// Converts each row's text s_time and e_time with DateUtil.parseDateTimeMillis and writes
		// both values back by _id. If either text fails to parse, the row is logged and keeps 0 in
		// both epoch columns, and the loop moves on to the next row.
		Cursor srcCallLogCursor = db.query("calllog",
				null,
				null,
				null,
				null,
				null,
				null);

		if (srcCallLogCursor != null) {
			if (srcCallLogCursor.getCount() == 0) {
				srcCallLogCursor.close();
			} else {

				int idIdx = srcCallLogCursor.getColumnIndex("_id");
				int sIdx = srcCallLogCursor.getColumnIndex("s_time");
				int eIdx = srcCallLogCursor.getColumnIndex("e_time");

				while (srcCallLogCursor.moveToNext()) {
					String s_time = srcCallLogCursor.getString(sIdx);
					String e_time = srcCallLogCursor.getString(eIdx);
					try {
						ContentValues epochCv = new ContentValues();
						long s_epoch_time = DateUtil.parseDateTimeMillis(s_time);
						long e_epoch_time = DateUtil.parseDateTimeMillis(e_time);
						epochCv.put("s_epoch_time", s_epoch_time );
						epochCv.put("e_epoch_time", e_epoch_time );
						db.update("calllog", epochCv,
								"_id="+srcCallLogCursor.getInt(idIdx), null);
					}catch (ParseException e) {
						Log.w( TAG , "upgrade to db ver 2....\n\ttime update fail....");
						e.printStackTrace();
					}
				}

				srcCallLogCursor.close();
			}
		}
	}
	/*
	 * 1/1000 을 뺌
	 */
	private void upgradeToVersion3 (SQLiteDatabase db){
		Log.i( TAG , "Start Upgrade DB Version_3..." );
		// Depends on step 2 having added and filled the epoch columns. Integer division truncates,
		// so 1500000000999 becomes 1500000000, and rows left at 0 by a failed parse stay 0.
		// Running this step twice would divide again.
		Cursor srcCallLogCursor = db.query("calllog",
				null,
				null,
				null,
				null,
				null,
				null);

		if( srcCallLogCursor != null ) {
			if( srcCallLogCursor.getCount() == 0 ) {
				srcCallLogCursor.close();
			} else {

				int idIdx = srcCallLogCursor.getColumnIndex("_id");
				int sIdx = srcCallLogCursor.getColumnIndex("s_epoch_time");
				int eIdx = srcCallLogCursor.getColumnIndex("e_epoch_time");

				while( srcCallLogCursor.moveToNext() ) {
					long s_time = srcCallLogCursor.getLong( sIdx );
					long e_time = srcCallLogCursor.getLong( eIdx );

					ContentValues epochCv = new ContentValues();
					epochCv.put( "s_epoch_time", s_time/1000 );
					epochCv.put( "e_epoch_time", e_time/1000 );
					db.update("calllog", epochCv,
							"_id="+srcCallLogCursor.getInt(idIdx), null);

				}

				srcCallLogCursor.close();
			}
		}

	}
/**
 * calllog table Add "tag_svc", "tag_uid"
 * */
	private void upgradeToVersion4(SQLiteDatabase db) {

		Log.i( TAG , "Start Upgrade DB Version_4..." );

		// Existing calllog rows get an empty string in both new columns.
		String queryCol1 = "ALTER TABLE calllog"
				+ " ADD COLUMN tag_svc"
				+ " TEXT DEFAULT \'\'";
		db.execSQL( queryCol1 );

		String queryCol2 = "ALTER TABLE calllog"
				+ " ADD COLUMN tag_uid"
				+ " TEXT DEFAULT \'\'";
		db.execSQL( queryCol2 );
	}

	private void upgradeToVersion5(SQLiteDatabase db) {

		Log.i( TAG , "Start Upgrade DB Version_5..." );

		String queryCol1 = "ALTER TABLE tag"
				+ " ADD COLUMN tag_duration"
				+ " INTEGER DEFAULT 3600 ";
		db.execSQL( queryCol1 );

	}

	/**
	 * Version 6 makes no schema change; the upgrade loop still passes through it.
	 */
	private void upgradeToVersion6(SQLiteDatabase db) {
	}

	private void upgradeToVersion7(SQLiteDatabase db) {
		// Clears the stored license agreement, so the receiver and tag activities ignore or
		// redirect tags until the user agrees again. This also runs from onCreate on a new
		// database.
		PreferenceUtil.getInstance(context);
		PreferenceUtil.setAutoAnswerLicenseAgree(context.getApplicationContext(), false);

		Log.d( TAG , "REQ AGREE TO EULA AGAIN");
	}

	private void upgradeToVersion8(SQLiteDatabase db) {
		Log.d( TAG, "upgradeDBVersion8" );
		// Adds three tag columns whose defaults of 0, 0 and 27 fill existing rows.
		String queryCol = "ALTER TABLE tag"
				+ " ADD COLUMN update_status"
				+ " INTEGER DEFAULT 0 ";
		db.execSQL( queryCol );

		queryCol = "ALTER TABLE tag"
				+ " ADD COLUMN update_time"
				+ " INTEGER DEFAULT 0 ";
		db.execSQL( queryCol );

		queryCol = "ALTER TABLE tag"
				+ " ADD COLUMN tag_sound_duration"
				+ " INTEGER DEFAULT 27 ";
		db.execSQL( queryCol );
	}

	private void upgradeToVersion9(SQLiteDatabase db) {

		Log.d( TAG , "upgradeDBVersion9");

		// The calllog ALTER cannot be repeated, while the four CREATE statements below use IF NOT
		// EXISTS and tolerate reruns.
		String queryCol = "ALTER TABLE calllog"
				+ " ADD COLUMN call_type"
				+ " INTEGER DEFAULT 0 ";
		db.execSQL( queryCol );

		String query = "CREATE TABLE IF NOT EXISTS service_desk ( " +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"sd_table_name TEXT , " +
				"sd_last_version_code INTEGER , " +
				"sd_last_update INTEGER " +
				" ) ";
		db.execSQL( query );


		query = "CREATE TABLE IF NOT EXISTS support_bluetooth ( " +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"bt_product TEXT , " +
				"bt_name TEXT , " +
				"bt_type INTEGER , " +
				"bt_version_code INTEGER , " +
				"bt_last_update INTEGER " +
				" ) ";

		db.execSQL( query );

		query = "CREATE TABLE IF NOT EXISTS not_reply_number ( " +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"nr_number TEXT , " +
				"nr_version_code INTEGER , " +
				"nr_last_update INTEGER " +
				" ) ";

		db.execSQL( query );

        query = "CREATE TABLE IF NOT EXISTS support_device ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sd_name TEXT , " +
                "sd_provider TEXT , " +
                "sd_device_provider TEXT " +
                " ) ";

        db.execSQL( query );
	}

	private void upgradeToVersion10(SQLiteDatabase db) {
		Log.d( TAG , "upgradeDBVersion10");

		// Last step in the chain; it is reached only while DB_VERSION is at least 10.
		String query = "CREATE TABLE IF NOT EXISTS lib_support_package ( " +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"pk_name TEXT , " +
				"pk_provider TEXT , " +
				"priority INTEGER " +
				" ) ";
		db.execSQL( query );
	}
}
