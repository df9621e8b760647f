package com.garritra.autoanswer.ui.dialog;

import android.view.View;

import com.garritra.autoanswer.util.Log;

class ConfirmClickListener implements View.OnClickListener {
    final TimePickerDialog dialog;

    ConfirmClickListener(TimePickerDialog timepickerdialog) {
        dialog = timepickerdialog;
    }

    @Override
    public void onClick(View view) {
        Log.d("TimePickerDialog",
                (new StringBuilder()).append(" expect hour : ").append(dialog.mExpectHour)
                        .append(", minute : ").append(dialog.mExpectMinute).toString());
        // The countdown is added to the current time floored to the minute. For example, 2 h 5 m
        // is 7,500,000 ms, added to 12:34:00.000 for a tap at 12:34:56.
        long l = dialog.mExpectHour * 3600000 + dialog.mExpectMinute * 60000;
        long l1 = (System.currentTimeMillis() / 60000L) * 60000L;
        dialog.mAlarmTime = l + l1;
        // setListener must be called before OK is tapped; mListener is not null-checked.
        dialog.mListener.onTimeSet(dialog.mAlarmTime);
        dialog.dismiss();
    }
}
