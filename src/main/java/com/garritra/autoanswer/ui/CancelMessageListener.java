package com.garritra.autoanswer.ui;

import android.content.DialogInterface;

/**
 * Cancelling the dialog only posts what 4109 to MainActivity.messageHandler, which decides what
 * follows.
 */
class CancelMessageListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;
    CancelMessageListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        MainActivity.messageHandler.sendEmptyMessage(4109);
    }
}
