/*
 * Turns the countdown into an absolute time, hands it to the TimeSetListener and closes the
 * dialog.
 */
package com.garritra.autoanswer.ui.dialog;

import android.view.View;

import com.garritra.autoanswer.util.Log;

class ConfirmClickListener implements View.OnClickListener {
    final TimePickerDialog dialog;

    ConfirmClickListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Log.d("TimePickerDialog",
                " expect hour : " + dialog.mExpectHour + ", minute : " + dialog.mExpectMinute);
        long countdown = dialog.mExpectHour * 3600000 + dialog.mExpectMinute * 60000;
        // Floors now to the start of the current minute, so a countdown of 1 h 30 m adds 5,400,000
        // ms to that boundary.
        long currentMinute = (System.currentTimeMillis() / 60000L) * 60000L;
        dialog.mAlarmTime = countdown + currentMinute;
        dialog.mListener.onTimeSet(dialog.mAlarmTime);
        dialog.dismiss();
    }
}
