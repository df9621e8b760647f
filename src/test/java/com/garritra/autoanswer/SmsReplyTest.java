/*
 * Checks the app's automatic replies to texts and its location SMS. With a mode on, each sender
 * gets one reply that starts with the app's reply prefix and holds that mode's message, and the
 * exchange is logged in the call log with call_type "1". The second test lists the texts that get
 * no reply. MMS senders are found through PhoneMmsProvider, and LocationSmsSender is checked both
 * with and without a GPS fix.
 */
package com.garritra.autoanswer;

import static com.garritra.autoanswer.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.garritra.autoanswer.database.CallLog;
import com.garritra.autoanswer.sms.LocationSmsSender;
import com.garritra.autoanswer.sms.MMSReceiver;
import com.garritra.autoanswer.sms.SmsSessionState;
import com.garritra.autoanswer.ui.AAActivation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsReplyTest {

    @After
    public void tearDown() throws Exception {
        freshProcess();
    }

    @Test
    public void eachSenderGetsOneReplyWhileTheModeIsOn() throws Exception {
        AAActivation mode = tapMode(launchAgreed(), 1);
        receiveSms("01055556666", "are you there?");
        ShadowSmsManager.TextSmsParams reply = sentText(3000);
        assertEquals("01055556666", reply.getDestinationAddress());
        // Mode 1's reply starts with the English prefix and carries a message containing
        // "meeting".
        assertTrue(reply.getText().startsWith(app().getString(R.string.auto_answering_prev_string_en)));
        assertTrue(reply.getText().contains("meeting"));
        awaitAppThreads();
        Cursor rows = app().getContentResolver().query(CallLog.CONTENT_URI, null, "caller_mdn = ?", new String[] {"01055556666"}, null);
        assertTrue(rows.moveToFirst());
        assertEquals("1", rows.getString(rows.getColumnIndexOrThrow("call_type")));
        rows.close();

        receiveSms("01055556666", "hello again");
        // A second text from the same sender, while the same mode stays on, gets nothing.
        assertNull("one reply to each sender", sentText(500));

        turnOff(mode);
        // Turning the mode off and mode 2 on lets that sender be answered again, now with mode 2's
        // message containing "work".
        tapMode(launchAgreed(), 2);
        receiveSms("01055556666", "and now?");
        assertTrue(sentText(3000).getText().contains("work"));
    }

    @Test
    public void noReplyToAutoRepliesEmptyTextsRefusedNumbersOrWithTheModeOff() throws Exception {
        // With no mode turned on yet, a text gets no reply.
        receiveSms("01055556666", "mode is off");
        assertNull(sentText(300));

        tapMode(launchAgreed(), 1);
        Thread.sleep(200);
        // A text beginning with the Korean reply prefix counts as an auto reply. The three texts
        // after it are an empty text, a landline number, and the number the test text calls its
        // own.
        receiveSms("01077778888", app().getString(R.string.auto_answering_prev_string_kr) + " busy");
        receiveSms("01077778889", "");
        receiveSms("0212345678", "landline");
        receiveSms("01012345678", "my own number");
        // One null check covers all four texts, so a reply to any of them fails the test.
        assertNull(sentText(500));
    }

    @Test
    public void theNewestMmsSenderGetsTheReply() throws Exception {
        // PhoneMmsProvider is registered under the "mms" authority, so the app's queries there
        // reach it.
        Robolectric.setupContentProvider(PhoneMmsProvider.class, "mms");
        tapMode(launchAgreed(), 4);
        Intent push = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED");
        push.setType("application/vnd.wap.mms-message");
        // Robolectric does not match a manifest filter by MIME type: the push goes to the
        // manifest's receiver as Android would hand it on.
        new MMSReceiver().onReceive(app(), push);
        ShadowSmsManager.TextSmsParams reply = sentText(15000);
        // The reply goes to 01033334444, the address the provider gives for message 8, not to
        // message 7's sender.
        assertEquals("01033334444", reply.getDestinationAddress());
        assertTrue(reply.getText().contains("driving"));
    }

    @Test
    public void locationSmsGoesToTheNumberOnTheCallWithAMapLink() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The destination comes from SmsSessionState's pending number, which is set before the
        // sender is built.
        SmsSessionState.getInstance().setPendingNumber("01022223333");
        LocationSmsSender sender = new LocationSmsSender(app());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.0);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated before the body is set and the request made, and one idle pass is
        // then enough for the SMS to be sent.
        shadowOf(lm).simulateLocation(here);
        idle(0);
        sender.setMessageBody("I am here");
        sender.requestLocationSms();
        idle(0);
        ShadowSmsManager.TextSmsParams sent = sentText(0);
        assertEquals("01022223333", sent.getDestinationAddress());
        // The text is the body, a newline, then a map query link carrying the latitude 37.5.
        assertTrue(sent.getText().startsWith("I am here\nhttp://maps.google.com/maps?f=q&q="));
        assertTrue(sent.getText().contains("37.5"));
    }

    @Test
    public void locationSmsWithoutAFixGivesUpAfterItsRetries() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SmsSessionState.getInstance().setPendingNumber("01022223333");
        LocationSmsSender sender = new LocationSmsSender(app());
        sender.setMessageBody("I am here");
        sender.requestLocationSms();
        // Without a fix, the sender registers for location updates.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // idle(100 * 100 + 100), 10,100 in all, passes with no fix simulated. Afterwards no SMS is
        // sent, the failure toast is shown and every location listener is removed.
        idle(100 * 100 + 100);
        assertNull(sentText(0));
        assertEquals(app().getString(R.string.send_lbs_failed), ShadowToast.getTextOfLatestToast());
        assertTrue("location updates stop", shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /** Stands in for the phone's MMS store: two messages, the newer one from 01033334444. */
    public static class PhoneMmsProvider extends PhoneProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A URI with no path segments is the message list, ids 7 and 8. Any other URI is a
            // per-message address query whose first segment is the message id.
            if (uri.getPathSegments().size() == 0) {
                MatrixCursor messages = new MatrixCursor(new String[] {"_id"});
                messages.addRow(new Object[] {"7"});
                messages.addRow(new Object[] {"8"});
                return messages;
            }
            MatrixCursor addresses = new MatrixCursor(new String[] {"_id", "address"});
            // Message 7 maps to 01011110000; every other id, here 8, maps to 01033334444.
            addresses.addRow(new Object[] {1, "7".equals(uri.getPathSegments().get(0)) ? "01011110000" : "01033334444"});
            return addresses;
        }
    }
}
