package com.garritra.autoanswer.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class ModeItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    ModeItemClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first tap clears resumed, so further taps are dropped until it is set true again.
        // The clicked position travels in arg1 with what 4106.
        if (activity.resumed) {
            activity.resumed = false;
            Message message = new Message();

            message.what = 4106;
            message.arg1 = position;
            MainActivity.messageHandler.sendMessage(message);
        }
    }
}
