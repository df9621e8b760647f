/*
 * Robolectric tests of how the app answers calls. Each test builds the app's state through
 * AppDriver: launch and agree, tap a mode, then run the call service. It then feeds call states to
 * the TelephonyManager listener that service registered. Results are read from overlay windows,
 * the shadow SmsManager, the app's call-log provider, MediaPlayer state and started services. The
 * static service field ties runCallService to phone, so phone only works after runCallService in
 * the same test. Looper time is moved by idle, while SMS replies come from worker threads and are
 * polled in real time.
 */
package com.garritra.autoanswer;

import static com.garritra.autoanswer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.garritra.autoanswer.ble.BTService;
import com.garritra.autoanswer.call.CallAnswerDialog;
import com.garritra.autoanswer.call.CallStatusPopupService;
import com.garritra.autoanswer.database.CallLog;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.persistence.TagEntry;
import com.garritra.autoanswer.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @After
    public void tearDown() throws Exception {
        // Clears every singleton and waits for the app's worker threads after each test. Without
        // it, a mode turned on or a record written here would leak into the next test.
        freshProcess();
    }

    /** The call service as Android runs it once the app has asked for it. */
    private static CallAnswerDialog service;

    /**
     * Also stores the service in the static field that phone reads, so it must run before any call
     * to phone.
     */
    private static CallAnswerDialog runCallService() {
        service = Robolectric.buildService(CallAnswerDialog.class).create().startCommand(0, 1).get();
        // The phone reports its idle state to a new listener at once; the service's answer to it
        // runs half a second later, before any call comes in.
        idle(1000);
        return service;
    }

    /** The phone reports a call state to the listener the call service registered. */
    private static void phone(int state, String number) {
        // Takes the TelephonyManager from the service's context, the one on which its listener was
        // registered.
        TelephonyManager tm = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow passes the new state and number to the registered listeners. idle(0) then
        // runs whatever they posted to the main looper.
        shadowOf(tm).setCallState(state, number);
        idle(0);
    }

    private static Cursor callRecords(String caller) {
        // Selects rows of the given caller whose call_type is '0'. moveToFirst positions the
        // cursor so callers can read columns directly, and each caller closes it.
        Cursor rows = app().getContentResolver().query(CallLog.CONTENT_URI, null, "caller_mdn = ? AND call_type = '0'", new String[] {caller}, null);
        rows.moveToFirst();
        return rows;
    }

    @Test
    public void unsupportedModelRepliesBySmsEndsTheCallAndStoresIt() throws Exception {
        // Gallery position 1 turns on the mode whose SMS reply the test expects to contain
        // "meeting".
        tapMode(launchAgreed(), 1);
        runCallService();
        phone(TelephonyManager.CALL_STATE_RINGING, "01055556666");
        // Half a second of looper time is enough for the overlay to show its delayed-sending
        // message.
        idle(500);
        assertEquals(app().getString(R.string.delay_sending_message),
                overlayText(R.id.call_answer_dialog_message));

        // With the 500 ms above, 5000 ms of looper time have passed since ringing. The reply goes
        // out on a worker thread, so sentText polls for up to 3 seconds of real time.
        idle(4500);
        assertTrue(sentText(3000).getText().contains("meeting"));
        // 100 ms more lets the main looper end the call and remove the overlay after the reply is
        // sent.
        idle(100);
        assertNull("the call is ended and its overlay removed", overlay(R.id.call_answer_dialog_message));
        Cursor record = callRecords("01055556666");
        assertEquals(1, record.getCount());
        record.close();
    }

    @Test
    public void refusedNumberGetsNoSms() throws Exception {
        tapMode(launchAgreed(), 1);
        runCallService();
        // The test treats this number as refused: its overlay shows the call-off message instead
        // of the delayed-sending one.
        phone(TelephonyManager.CALL_STATE_RINGING, "0212345678");
        idle(500);
        assertEquals(app().getString(R.string.delay_call_off),
                overlayText(R.id.call_answer_dialog_message));
        idle(5000);
        // Polls only 500 ms of real time, after the same 5000 ms that were enough for the reply in
        // the test above.
        assertNull(sentText(500));
    }

    @Test
    public void supportedModelAnswersPlaysTheModeMessageAndEndsWhenItCompletes() throws Exception {
        // Set before launch so the app sees the supported model from the start.
        ShadowBuild.setModel("LG-F500K");
        tapMode(launchAgreed(), 2);
        // The data source is built from the same path the app plays for the active mode. The
        // equality check further down then proves the mode's own file is played.
        DataSource mp3 = DataSource.toDataSource(app(), Uri.parse("file://" + PreferenceUtil.getAutoAnswerMp3Path(app())));
        // Without media info ShadowMediaPlayer cannot prepare the file. A 2000 ms duration lets
        // completion fire after 2000 ms of looper time.
        ShadowMediaPlayer.addMediaInfo(mp3, new ShadowMediaPlayer.MediaInfo(2000, 0));
        CallAnswerDialog service = runCallService();
        phone(TelephonyManager.CALL_STATE_RINGING, "01055556666");
        // 600 ms rather than 500 lets the supported-model ringing overlay appear before it is
        // checked.
        idle(600);
        assertEquals(app().getString(R.string.overlay_title_ringing),
                overlayText(R.id.call_answer_dialog_message));

        // Going off-hook is what the service treats as the call being answered, and so it starts
        // playback.
        phone(TelephonyManager.CALL_STATE_OFFHOOK, "01055556666");
        idle(200);
        // The player is read from the private mMediaPlayer field, since the service exposes no
        // getter.
        MediaPlayer player = ReflectionHelpers.getField(service, "mMediaPlayer");
        assertTrue("the mode's message plays", player.isPlaying());
        assertEquals(mp3, ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());

        // The 200 ms above and these 2600 ms make 2800 ms since playback began. That is past the
        // 2000 ms duration, so completion has ended the call.
        idle(2600);
        assertNull("ended when the message completes", overlay(R.id.call_answer_dialog_message));
        // The idle state is reported before the record is read. The asserts below expect one row
        // whose end time is not before a positive start time.
        phone(TelephonyManager.CALL_STATE_IDLE, null);
        Cursor record = callRecords("01055556666");
        assertEquals(1, record.getCount());
        assertTrue(record.getLong(record.getColumnIndexOrThrow("e_epoch_time")) >= record.getLong(record.getColumnIndexOrThrow("s_epoch_time")));
        assertTrue(record.getLong(record.getColumnIndexOrThrow("s_epoch_time")) > 0);
        record.close();
    }

    @Test
    public void withTheModeOffARingingCallOffersModesForThisCall() {
        // No mode is tapped, so auto answer is off when the call rings.
        launchAgreed();
        runCallService();
        phone(TelephonyManager.CALL_STATE_RINGING, "01055556666");
        idle(500);
        View picker = overlay(R.id.image_meeting);
        picker.findViewById(R.id.image_meeting).performClick();
        // 20 ms lets the click's posted work set the mode on with status 1.
        idle(20);
        assertTrue(PreferenceUtil.getAutoAnswerOn(app()));
        assertEquals(1L, PreferenceUtil.getAutoAnswerStatus(app()).longValue());

        phone(TelephonyManager.CALL_STATE_IDLE, null);
        // The mode chosen during a call is turned off when the phone returns to idle.
        assertFalse("off again when the phone goes idle", PreferenceUtil.getAutoAnswerOn(app()));
    }

    @Test
    public void aDestroyedCallServiceNoLongerHearsThePhone() {
        launchAgreed();
        // A service created and then destroyed must leave no listener behind on the phone or on
        // broadcasts.
        Robolectric.buildService(CallAnswerDialog.class).create().destroy();
        Intent dial = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "01055556666");
        app().sendBroadcast(dial);
        idle(0);
        // freshProcess leaves the state at 0, so a 0 here means the outgoing-call broadcast
        // changed nothing.
        assertEquals(0, com.garritra.autoanswer.call.CallStateHelper.getInstance().getState());
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Rings on the application's TelephonyManager, because the destroyed service is no longer
        // reachable.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "01055556666");
        // 600 ms is at least as long as the ringing overlays above needed to appear.
        idle(600);
        assertNull("no overlay from a destroyed service", overlay(R.id.image_meeting));
    }

    @Test
    public void bootStartsTheServicesTheReceiverNames() {
        launchAgreed();
        // Drains the starts made by launch, so the list read after the broadcast holds only what
        // boot started.
        startedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        List<Intent> services = startedServices();
        assertTrue(started(services, CallAnswerDialog.class));
        assertTrue(started(services, BTService.class));
    }

    @Test
    public void onEventFromAListedPackageTurnsTheModeOffButTheAppsOwnIsIgnored() {
        tapMode(launchAgreed(), 4);
        // Stores com.example.navi as the listed package that the second broadcast names.
        DataPersister.getInstance(app()).savePackages(app(), Collections.singletonList(new TagEntry("com.example.navi", "Example", 5)));
        Intent own = new Intent("com.garritra.action.autoanswer_on_event").addCategory("com.garritra.category.autoanswer_event");
        own.putExtra("package_name", app().getPackageName()).putExtra("type", 4);
        // The same action, category and type, but from the app's own package, leave the mode on.
        app().sendBroadcast(own);
        idle(0);
        assertTrue(PreferenceUtil.getAutoAnswerOn(app()));

        // A copy of the first intent that differs only in package_name, so the package is the only
        // cause of the mode turning off.
        Intent other = new Intent(own).putExtra("package_name", "com.example.navi");
        app().sendBroadcast(other);
        idle(0);
        assertFalse(PreferenceUtil.getAutoAnswerOn(app()));
    }

    @Test
    public void callStatusPopupShowsTheModeAndStopsWhenItsDrawerIsOpened() {
        tapMode(launchAgreed(), 2);
        Intent start = new Intent(app(), CallStatusPopupService.class);
        // Two starts, with ids 1 and 2, check that a repeated start does not stack a second
        // overlay.
        CallStatusPopupService popup = Robolectric.buildService(CallStatusPopupService.class, start).create()
                .startCommand(0, 1).startCommand(0, 2).get();
        ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        assertEquals("a second start replaces the overlay", 1, wm.getViews().stream().filter(v -> v.findViewById(R.id.slidingDrawer) != null).count());
        View bar = overlay(R.id.slidingDrawer);
        // Measured at 480 pixels wide with free height, then laid out, so the background and
        // drawer work on real sizes.
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 480, bar.getMeasuredHeight());
        // The green background the popup shows for the mode tapped at gallery position 2.
        assertEquals(0xFF69CD6D, ((ColorDrawable) bar.getBackground()).getColor());
        ImageView status = (ImageView) bar.findViewById(R.id.incoming_call_status);
        assertEquals(R.drawable.icon_status_working, shadowOf(status.getDrawable()).getCreatedFromResId());

        ((SlidingDrawer) bar.findViewById(R.id.slidingDrawer)).open();
        assertEquals(View.GONE, bar.findViewById(R.id.icon_green_call).getVisibility());
        // Opening the drawer hides the call icon at once. The service stops itself only after 500
        // ms of looper time.
        idle(500);
        assertTrue(shadowOf(popup).isStoppedBySelf());
    }
}
