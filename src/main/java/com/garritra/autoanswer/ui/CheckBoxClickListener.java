package com.garritra.autoanswer.ui;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

/**
 * With both boxes already checked, the license is agreed at once. Otherwise both boxes are ticked
 * and agreeLicense runs 500 ms later, after the ticks are drawn.
 */
class CheckBoxClickListener implements View.OnClickListener {

    final MainActivity activity;
    private final CheckBox firstBox;
    private final CheckBox secondBox;

    CheckBoxClickListener(final MainActivity mainActivity, CheckBox firstCheckBox, CheckBox secondCheckBox) {
        activity = mainActivity;
        firstBox = firstCheckBox;
        secondBox = secondCheckBox;
    }

    @Override
    public void onClick(View v) {
        if (firstBox.isChecked() && secondBox.isChecked()) {
            activity.agreeLicense();
        } else {
            firstBox.setChecked(true);
            secondBox.setChecked(true);

            // Bound to the looper of the click thread, so the delayed runnable runs on that same
            // thread.
            Handler handler = new Handler();

            handler.postDelayed(new DelayedConfirmRunnable(this), 500);
        }
    }
}
