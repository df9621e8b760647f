/*
 * Turns an external broadcast that carries a positive integer TAG_ID into an ACTION_TAG_DETECTED
 * activity start, with that id passed as TAG_EXT_ID. It does nothing while no license agreement is
 * stored.
 */
package com.garritra.autoanswer.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garritra.autoanswer.util.PreferenceUtil;

public class ExternalMsgReceiver extends BroadcastReceiver{
    public static final String ACTION_TAG_DETECTED = "com.garritra.autoanswer.TAG_DETECTED";
    public static final String EXTRA_TAG_EXT_ID = "TAG_EXT_ID";
    public static final String EXTRA_TAG_UUID = "TAG_UUID";
    public static final String EXTRA_RAW_PAYLOAD = "TAG_RAW_PAYLOAD";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PreferenceUtil.getAutoAnswerLicenseAgree(context.getApplicationContext())) { return; }
        if (intent.getAction().equals("com.garritra.autoanswer.EXTERNAL_TAG")) {
            int ext_id = intent.getIntExtra("TAG_ID", 0);
            // A missing TAG_ID reads as 0, so only positive ids are forwarded.
            if (ext_id>0) {
                Intent i = new Intent(ACTION_TAG_DETECTED);
                i.putExtra(EXTRA_TAG_EXT_ID, ext_id);
                // A receiver's context is not an activity, so the new-task flag is needed to start
                // one; a failed start is only printed.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(i);
                } catch ( Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
