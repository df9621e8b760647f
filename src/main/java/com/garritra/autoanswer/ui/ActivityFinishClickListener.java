package com.garritra.autoanswer.ui;

import android.view.View;

/**
 * A click on any view this is set on closes MainActivity.
 */
class ActivityFinishClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActivityFinishClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
