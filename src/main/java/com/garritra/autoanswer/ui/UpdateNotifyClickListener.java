package com.garritra.autoanswer.ui;

import android.content.DialogInterface;

import com.garritra.autoanswer.util.PreferenceUtil;

/**
 * Either button records the current time in milliseconds as the update notification time, then
 * dismisses the dialog.
 */
class UpdateNotifyClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    UpdateNotifyClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceUtil.setUpdateNotificationTime(activity.getApplicationContext(), System.currentTimeMillis());
        dialog.dismiss();
    }
}
