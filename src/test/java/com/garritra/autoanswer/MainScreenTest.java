/*
 * Robolectric tests of the app's start and main screen. They cover what the Application seeds when
 * it is created: tags, sound files, services and the phone number taken from the SIM. They also
 * cover the EULA gate, gallery taps that turn a mode on, reopening a mode that is already on, and
 * the call-log dialog with its unread badge. Each test drives the app through AppDriver and reads
 * results from preferences, DataPersister, the content resolver and started services. freshProcess
 * after each test clears the static singletons, so one test's state does not carry into the next.
 */
package com.garritra.autoanswer;

import static com.garritra.autoanswer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.garritra.autoanswer.ble.BTService;
import com.garritra.autoanswer.call.CallAnswerDialog;
import com.garritra.autoanswer.database.RecordContract;
import com.garritra.autoanswer.database.Tag;
import com.garritra.autoanswer.persistence.CallLogData;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.transaction.TransactionService;
import com.garritra.autoanswer.ui.AAActivation;
import com.garritra.autoanswer.ui.MainActivity;
import com.garritra.autoanswer.ui.calllog.CallLogDialog;
import com.garritra.autoanswer.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() throws Exception {
        // Clears static singletons and waits for the app's threads after each test, so the next
        // starts as a fresh process.
        freshProcess();
    }

    @Test
    public void appStartSeedsDefaultTagsAndRecordFolder() {
        // No activity is launched. Robolectric has already created the Application, so the seeding
        // checked here is its own work.
        DataPersister dp = DataPersister.getInstance(app());
        // Tags "0" to "5" each need a name and a non-empty sound file named after the tag.
        for (int i = 0; i < 6; i++) {
            assertNotNull("tag " + i, dp.getTagName(String.valueOf(i)));
            assertTrue(new File(RecordContract.RECORD_DIR, i + ".mp3").length() > 0);
        }
        assertTrue(new File(RecordContract.RECORD_DIR, "header_mono.mp3").exists());
        assertTrue(new File(RecordContract.RECORD_DIR, "denycall.mp3").exists());
        assertTrue(PreferenceUtil.getDefaultTagInit(app()));
        // These starts come from Application creation alone. The call service is not among them
        // until the EULA is agreed.
        List<Intent> services = startedServices();
        assertTrue(started(services, BTService.class));
        assertFalse("the call service waits for the EULA", started(services, CallAnswerDialog.class));

        // A tag row's own path deletes that tag alone.
        Cursor tag = app().getContentResolver().query(Tag.CONTENT_URI, new String[] {"_id"}, "tag_id = '5'", null, null);
        assertTrue(tag.moveToFirst());
        // Deleting through the row's appended _id removes exactly one row. The checks below show
        // that tag "4" is left alone.
        assertEquals(1, app().getContentResolver().delete(ContentUris.withAppendedId(Tag.CONTENT_URI, tag.getLong(0)), null, null));
        tag.close();
        assertNull(dp.getTagName("5"));
        assertNotNull(dp.getTagName("4"));
    }

    @Test
    public void aSimWithAShortLineNumberStartsTheApp() {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("1234");
        // onCreate is run again so the app reads the SIM state set above.
        app().onCreate();
        // A four-digit line number "1234" is stored as "01234", with a leading 0 added.
        assertEquals("01234", PreferenceUtil.getAutoAnswerMyPhoneNumber(app()));
    }

    @Test
    public void firstLaunchShowsOnlyTheEula() {
        MainActivity main = launch();
        // 3000 ms is past the splash, and still only the EULA shows, with no gallery adapter and
        // no server sync started.
        idle(3000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.eula_layout).getVisibility());
        assertNull(((Gallery) main.findViewById(R.id.main_gallery)).getAdapter());
        assertFalse(started(startedServices(), TransactionService.class));

        main.findViewById(R.id.btn_eula_close).performClick();
        // Closing the EULA finishes the activity and leaves the agreement unset, so the next
        // launch shows the EULA again.
        assertTrue(main.isFinishing());
        assertFalse(PreferenceUtil.getAutoAnswerLicenseAgree(app()));
    }

    @Test
    public void agreeingStartsTheCallServiceAndShowsTheGallery() {
        MainActivity main = launchAgreed();
        assertTrue(PreferenceUtil.getAutoAnswerLicenseAgree(app()));
        assertEquals(View.GONE, main.findViewById(R.id.eula_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.splash_layout).getVisibility());
        // Six gallery items, one for each seeded tag.
        assertEquals(6, ((Gallery) main.findViewById(R.id.main_gallery)).getAdapter().getCount());
        List<Intent> services = startedServices();
        assertTrue(started(services, CallAnswerDialog.class));
        assertTrue("device check starts the server sync", started(services, TransactionService.class));
    }

    @Test
    public void galleryTapTurnsThatModeOn() {
        MainActivity main = launchAgreed();
        AAActivation mode = tapMode(main, 1);
        // Gallery position 1 opens the mode screen with changeTagMode 2 and mode 1, and sets
        // status 1.
        assertEquals(2, mode.getIntent().getIntExtra("changeTagMode", 0));
        assertEquals(1L, mode.getIntent().getLongExtra("mode", -1));
        assertTrue(PreferenceUtil.getAutoAnswerOn(app()));
        assertEquals(1L, PreferenceUtil.getAutoAnswerStatus(app()).longValue());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning a mode on posts exactly one notification.
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void aModeAlreadyOnReopensItsScreen() {
        tapMode(launchAgreed(), 3);
        // A second launch, made while the mode tapped at position 3 is still on.
        MainActivity again = launch();
        // After the splash time, the main screen starts the mode screen itself, with changeTagMode
        // 5 and mode 3.
        idle(2000);
        Intent reopened = nextActivity(again);
        assertEquals(AAActivation.class.getName(), reopened.getComponent().getClassName());
        assertEquals(5, reopened.getIntExtra("changeTagMode", 0));
        assertEquals(3L, reopened.getLongExtra("mode", -1));
    }

    @Test
    public void callLogDialogListsStoredCallsAndMarksThemRead() {
        // Registered before launch so the call-log rows can look up the caller's name through this
        // provider.
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        // One stored call, still unread, so the badge on the main screen shows 1.
        DataPersister.getInstance(app()).insertCallRecord(new CallLogData(app(), "1", "01012345678", "LG-F400", "wow",
                "0", "01055556666", "2026-12-17 10:00:00", "2026-12-17 10:01:00", 1000L, 2000L, "", ""));
        MainActivity main = launchAgreed();
        TextView badge = (TextView) main.findViewById(R.id.new_call_log_count);
        assertEquals("1", badge.getText().toString());

        main.findViewById(R.id.img_main_list).performClick();
        CallLogDialog dialog = (CallLogDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.aamode_call_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kim", ((TextView) row.findViewById(R.id.call_list_caller_name)).getText().toString());
        // The row's name lookup must close its contacts cursor, which this provider keeps for the
        // check.
        assertTrue("the contacts cursor is closed", PhoneContactsProvider.lastCursor.isClosed());

        dialog.dismiss();
        idle(0);
        // Dismissing the dialog marks every stored call read, and the badge is then hidden.
        assertEquals(0, DataPersister.getInstance(app()).getUnreadCount());
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    /** Stands in for the phone's contacts: every number belongs to Kim. */
    public static class PhoneContactsProvider extends PhoneProvider {
        /**
         * Holds only the cursor from the latest query, so the test can check that the app closed
         * it.
         */
        static Cursor lastCursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its URI or selection, returns a new one-row cursor with a
            // single display-name column.
            MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME});
            contacts.addRow(new Object[] {"Kim"});
            lastCursor = contacts;
            return contacts;
        }
    }
}
