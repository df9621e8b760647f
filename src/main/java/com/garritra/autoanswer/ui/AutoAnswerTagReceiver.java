package com.garritra.autoanswer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.OemUtil;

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
            // A missing "tag_status" extra defaults to -1. The mode screen opens with changeTagMode 4.
            activity.launchMode(intent.getLongExtra("tag_status", -1), 4);
        } else if("support_device_info".equals(action) && MainActivity.visible) {
            Log.d(MainActivity.TAG, "ACTION_SUPPORT_DEVICE_INFO support model: " + OemUtil.isSupportedModel(activity));
            // The list is cleared before setupGallery, so entries are rebuilt for the current
            // support result instead of appended.
            activity.galleryItems.clear();
            activity.setupGallery();
        }
    }
}
