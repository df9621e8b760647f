package com.garritra.autoanswer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.nfc.TagPayload;
import com.garritra.autoanswer.notification.AutoAnswerNotification;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.OemUtil;
import com.garritra.autoanswer.util.PreferenceUtil;

/**
 * Handles two actions, and only while MainActivity.visible is true. Otherwise the broadcast is
 * ignored.
 */
class AutoAnswerTagReceiver extends BroadcastReceiver {

    final MainActivity activity;

    AutoAnswerTagReceiver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("autoanswer_on".equals(action) && MainActivity.visible) {
            String payload = new String();
            long status = -1;

            // A missing "tag_status" extra defaults to -1. The status sent on is the tag id parsed
            // back from the built payload.
            payload = activity.buildPayload(intent.getLongExtra("tag_status", -1));
            TagPayload tp = new TagPayload(payload, null, null);
            status = tp.getTagId();

            // This path has no device uid or service, so both are stored as empty strings and the
            // notification gets null for each.
            PreferenceUtil.setBluetoothDeviceDetected(activity.getApplicationContext(), false);

            Intent launchIntent = new Intent(activity.getApplicationContext(), AAActivation.class);
            // Extras carry changeTagMode 4, the payload, and the tag id under "mode".
            launchIntent.putExtra("changeTagMode", 4);
            launchIntent.putExtra("payload", payload);
            launchIntent.putExtra("mode", status);

            PreferenceUtil.setAutoAnswerUid(activity.getApplicationContext(), "");
            PreferenceUtil.setAutoAnswerSvc(activity.getApplicationContext(), "");
            PreferenceUtil.setAutoAnswerNfcPayloadData(activity.getApplicationContext(), payload);
            AutoAnswerNotification.showOnNotification(activity, payload, status, null, null);

            // Request code 1. AAActivation sets RESULT_CANCELED when it finds auto answer off.
            activity.startActivityForResult(launchIntent, 1);
            activity.overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_finish_activity);
        } else if("support_device_info".equals(action) && MainActivity.visible) {
            Log.d(MainActivity.TAG, "ACTION_SUPPORT_DEVICE_INFO support model: " + OemUtil.isSupportedModel(activity));
            // The list is cleared before setupGallery, so entries are rebuilt for the current
            // support result instead of appended.
            activity.galleryItems.clear();
            activity.setupGallery();
        }
    }
}
