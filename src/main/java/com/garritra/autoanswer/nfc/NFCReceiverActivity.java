/*
 * Entry activity for system NFC and external-tag intents that repackages them and finishes at
 * once. Without a stored license agreement it opens MainActivity instead. An NDEF discovery
 * becomes an ACTION_TAG_DETECTED intent carrying an 8-byte UUID built from the tag id and the
 * first record's raw payload. An external tag becomes the same action with TAG_EXT_ID.
 * ReadTagActivity reads these extras.
 */
package com.garritra.autoanswer.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;

import com.garritra.autoanswer.ui.MainActivity;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

/**
 * This activity receives the backgrounded NDEF notification from the system
 * NFC scanning service to wake up the app.
 */
public class NFCReceiverActivity extends Activity {

    public static final String EXTRA_TAG_UUID = "TAG_UUID";
    public static final String EXTRA_RAW_PAYLOAD = "TAG_RAW_PAYLOAD";

    public static final String ACTION_TAG_DETECTED = "com.garritra.autoanswer.TAG_DETECTED";
    public static final String EXTRA_TAG_EXT_ID = "TAG_EXT_ID";

    static final String TAG = NFCReceiverActivity.class.getSimpleName();

    /**
     * Process NDEF tag detected notifications from the system NFC service and forward
     * to AutoAnswer UI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            if (!PreferenceUtil.getAutoAnswerLicenseAgree(getApplicationContext())) { startActivity(new Intent(getApplicationContext(), MainActivity.class)); } else {
                Intent i = getIntent();
                if (i.getAction() != null) {
                    Log.d(TAG, "ACTION = " + i.getAction());
                    if (i.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                        Log.d(TAG, " tagging ");
                        Parcelable[] messages = i
                                .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

                        Tag tag = (Tag) i.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                        // Only the first NDEF message and its first record are used; a missing
                        // message, record or Tag ends the activity without forwarding anything.
                        if (messages == null || messages.length <= 0 || tag == null) {
                            finish();
                            return;
                        }

                        NdefMessage ndefMessage = (NdefMessage) messages[0];

                        NdefRecord[] records = ndefMessage.getRecords();
                        if (records == null || records.length <= 0) {
                            finish();
                            return;
                        }

                        byte[] ndefPayload = records[0].getPayload();
                        // Needs a tag id of at least 7 bytes: id bytes 0 to 2 go to payload bytes
                        // 0 to 2, and id bytes 3 to 6 go to payload bytes 4 to 7. A shorter id
                        // makes arraycopy throw, and the outer catch prints the error before
                        // finishing.
                        byte[] payload = new byte[8];
                        byte[] tagId = tag.getId();

                        // First three id bytes, a check byte, then the next four id bytes.
                        System.arraycopy(tagId, 0, payload, 0, 3);
                        // The cast keeps the low 8 bits of the XOR of 0x88 with the first three id
                        // bytes.
                        payload[3] = (byte) (0x88 ^ tagId[1] ^ tagId[0] ^ tagId[2]);
                        System.arraycopy(tagId, 3, payload, 4, 4);

                        Intent tagDetectedIntent = new Intent(ACTION_TAG_DETECTED);
                        tagDetectedIntent.putExtra(EXTRA_TAG_UUID, payload);
                        tagDetectedIntent.putExtra(EXTRA_RAW_PAYLOAD,
                                ndefPayload);
                        startActivity(tagDetectedIntent);
                    } else if (i.getAction().equals("com.garritra.autoanswer.EXTERNAL_TAG")) {
                        int ext_id = i.getIntExtra("TAG_ID", 0);
                        if (ext_id > 0) {
                            Intent intent = new Intent(ACTION_TAG_DETECTED);
                            intent.putExtra(EXTRA_TAG_EXT_ID, ext_id);
                            startActivity(intent);
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Always silently shutdown.
        finish();
    }

}
