package com.garritra.autoanswer.ui;

import android.content.DialogInterface;

/**
 * Any button closes MainActivity, since which is ignored.
 */
class CloseDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    CloseDialogClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
