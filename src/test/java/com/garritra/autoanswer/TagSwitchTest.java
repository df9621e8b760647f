/*
 * Checks the ways the mode is switched on and off from outside the main screen: an NFC tag, the
 * external tag broadcast and a bonded Bluetooth car kit. The helpers replay Android's hand-offs
 * one at a time. nfcTag builds an NDEF discovery intent, and touchTag asserts the manifest sends
 * it to NFCReceiverActivity and creates that activity. runReadTag asserts the next intent reaches
 * ReadTagActivity, creates it and runs the started AutoAnswerTagPopUpService. The Bluetooth
 * helpers set up bonded devices, broadcast connection events and first make the car kit a known
 * product.
 */
package com.garritra.autoanswer;

import static com.garritra.autoanswer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.garritra.autoanswer.ble.BTAotService;
import com.garritra.autoanswer.ble.BTService;
import com.garritra.autoanswer.ble.BleProductRecord;
import com.garritra.autoanswer.ble.DeviceRegistry;
import com.garritra.autoanswer.call.CallAnswerDialog;
import com.garritra.autoanswer.nfc.AutoAnswerController;
import com.garritra.autoanswer.nfc.AutoAnswerTagPopUpService;
import com.garritra.autoanswer.nfc.NFCReceiverActivity;
import com.garritra.autoanswer.nfc.ReadTagActivity;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.DateUtil;
import com.garritra.autoanswer.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagSwitchTest {

    /**
     * Fixed id bytes for the mock tag, so every touch in these tests uses the same tag.
     */
    private static final byte[] TAG_ID = {0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};

    @After
    public void tearDown() throws Exception {
        freshProcess();
    }

    private static Intent nfcTag(String payload) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain");
        // The payload is one MIME record of type text/plain, matching the type set on the intent,
        // holding the text's UTF-8 bytes.
        NdefRecord record = NdefRecord.createMime("text/plain", payload.getBytes(StandardCharsets.UTF_8));
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(record)});
        intent.putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(TAG_ID, new int[0], new Bundle[0], 0L));
        return intent;
    }

    /** Android runs the activity that the previous step asked for, and then the popup it starts. */
    private static void runReadTag(Intent detected) {
        // Resolving through the package manager checks that the manifest routes the intent to
        // ReadTagActivity before the activity is created by hand.
        assertEquals(ReadTagActivity.class.getName(), app().getPackageManager().resolveActivity(detected, 0).activityInfo.name);
        Robolectric.buildActivity(ReadTagActivity.class, detected).create();
        runStarted(AutoAnswerTagPopUpService.class);
    }

    private static void touchTag(String payload) {
        Intent discovered = nfcTag(payload);
        assertEquals(NFCReceiverActivity.class.getName(), app().getPackageManager().resolveActivity(discovered, 0).activityInfo.name);
        NFCReceiverActivity receiver = Robolectric.buildActivity(NFCReceiverActivity.class, discovered).create().get();
        // nextActivity(receiver) gives the intent the receiver started, which runReadTag then
        // follows.
        runReadTag(nextActivity(receiver));
    }

    @Test
    public void nfcTagTurnsItsModeOnForItsMinutesAndTheSameTagTurnsItOff() {
        launchAgreed();
        startedServices();
        // The payload's fields are separated by |. The checks below tie its first field 3 to
        // status 3, 720 to the release minutes and uid-1 to the stored uid.
        touchTag("3|Library|Campus|720|||uid-1|svc-1");
        assertTrue(PreferenceUtil.getAutoAnswerOn(app()));
        assertEquals(3L, PreferenceUtil.getAutoAnswerStatus(app()).longValue());
        assertEquals("uid-1", PreferenceUtil.getAutoAnswerUid(app()));
        long release = PreferenceUtil.getAutoAnswerAlarmTime(app());
        // The release is the current minute, floored, plus 720 minutes: at 09:15:40 it is 09:15:00
        // plus 12 h, so 21:15:00.
        assertEquals(System.currentTimeMillis() / 60000 * 60000 + 720 * 60000, release);
        String label = app().getString(DateUtil.getAmPm(release) == 0 ? R.string.time_morning : R.string.time_afternoon);
        // getReleaseTimeText must be the AM or PM label for the release followed by its formatted
        // time.
        assertEquals("the release 12 h on is in the other half of the day", label + " " + DateUtil.formatTime(release),
                AutoAnswerController.getInstance(app()).getReleaseTimeText());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // Turning on also starts CallAnswerDialog, whose overlay shows the activation text.
        assertTrue(started(startedServices(), CallAnswerDialog.class));
        assertEquals(app().getString(R.string.text_nfc_tag_popup_activate), overlayText(R.id.popup_text));

        // Touching the same payload again turns the mode off and removes the notification.
        touchTag("3|Library|Campus|720|||uid-1|svc-1");
        assertFalse(PreferenceUtil.getAutoAnswerOn(app()));
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void externalTagTurnsItsModeOnAndOnlyAfterTheEula() {
        Intent external = new Intent("com.garritra.autoanswer.EXTERNAL_TAG").putExtra("TAG_ID", 4);
        app().sendBroadcast(external);
        idle(0);
        // Before launchAgreed runs, the broadcast must start no activity.
        assertNull("ignored before the EULA", shadowOf(app()).getNextStartedActivity());

        launchAgreed();
        // Starts made during launch are cleared, so the next null check sees only what the TAG_ID
        // 0 broadcast started.
        shadowOf(app()).clearNextStartedActivities();
        app().sendBroadcast(new Intent("com.garritra.autoanswer.EXTERNAL_TAG").putExtra("TAG_ID", 0));
        idle(0);
        assertNull(shadowOf(app()).getNextStartedActivity());

        app().sendBroadcast(external);
        idle(0);
        // TAG_ID 4 starts the read-tag activity, and following it turns status 4 on.
        runReadTag(shadowOf(app()).getNextStartedActivity());
        assertTrue(PreferenceUtil.getAutoAnswerOn(app()));
        assertEquals(4L, PreferenceUtil.getAutoAnswerStatus(app()).longValue());
    }

    private static BluetoothDevice bondedDevice(String name, boolean bonded) {
        // The fixed address gives each call a device with the same address, differing only in name
        // and bond state.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        BluetoothAdapter adapter = ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter's bonded set holds this device alone, or is empty when bonded is false,
        // replacing whatever an earlier call set.
        shadowOf(adapter).setBondedDevices(bonded ? new HashSet<BluetoothDevice>(Collections.singleton(device)) : new HashSet<BluetoothDevice>());
        return device;
    }

    private static void acl(String action, BluetoothDevice device) {
        app().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle(0);
    }

    /** The app's own product list, as the server sync stores it, and the BT service Android started. */
    private static void carKitKnown() throws InterruptedException {
        // One product record named CARKIT with value 4 is saved, and the registry is then reloaded
        // from storage.
        DataPersister.getInstance(app()).saveBluetoothDevices(app(), Collections.singletonList(new BleProductRecord("BT-CAR-01", "CARKIT", 4)));
        DeviceRegistry.getInstance().reloadDevices(app());
        runStarted(BTService.class);
        // The loop polls up to 50 times at 20 ms, about a second, until CARKIT has an index. It
        // ends without failing if no index appears, leaving the tests to fail at their own checks.
        for (int i = 0; i < 50 && DeviceRegistry.getInstance().getDeviceIndex("CARKIT") < 0; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void bondedCarKitAsksToTurnDrivingOnAndOff() throws Exception {
        launchAgreed();
        carKitKnown();
        BluetoothDevice carKit = bondedDevice("CARKIT", true);

        acl(BluetoothDevice.ACTION_ACL_CONNECTED, carKit);
        // The connect broadcast leads to a BTAotService start, which shows an overlay asking to
        // turn driving on. OK then starts the read-tag activity, which turns status 4 on.
        runStarted(BTAotService.class);
        assertEquals(app().getString(R.string.in_driving_message), overlayText(R.id.dialog_message));
        overlay(R.id.dialog_ok).findViewById(R.id.dialog_ok).performClick();
        runReadTag(shadowOf(app()).getNextStartedActivity());
        assertTrue(PreferenceUtil.getAutoAnswerOn(app()));
        assertEquals(4L, PreferenceUtil.getAutoAnswerStatus(app()).longValue());

        // On disconnect, OK on the same overlay turns the mode off directly, with no read-tag
        // step.
        acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, carKit);
        runStarted(BTAotService.class);
        overlay(R.id.dialog_ok).findViewById(R.id.dialog_ok).performClick();
        assertFalse(PreferenceUtil.getAutoAnswerOn(app()));
    }

    @Test
    public void unknownOrUnbondedDevicesChangeNothing() throws Exception {
        launchAgreed();
        carKitKnown();
        startedServices();
        // HEADSET is bonded but not a known product, and CARKIT is known but not bonded. Neither
        // connect starts BTAotService or turns the mode on.
        acl(BluetoothDevice.ACTION_ACL_CONNECTED, bondedDevice("HEADSET", true));
        acl(BluetoothDevice.ACTION_ACL_CONNECTED, bondedDevice("CARKIT", false));
        List<Intent> services = startedServices();
        assertFalse(started(services, BTAotService.class));
        assertFalse(PreferenceUtil.getAutoAnswerOn(app()));
    }
}
