package com.garritra.autoanswer.ui.dialog;

import android.view.View;

import com.garritra.autoanswer.R;

import java.util.Calendar;

class AmPmToggleListener implements View.OnClickListener {
    final TimePickerDialog dialog;

    AmPmToggleListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Flips between Calendar.PM and Calendar.AM and recomputes the countdown, since the same
        // clock hour moves by 12 hours.
        if (dialog.mAmPm == Calendar.PM) {
            dialog.mAmPm = Calendar.AM;
            dialog.mAmPmText.setText(R.string.time_morning);
            dialog.updateExpectTime();
        } else if (dialog.mAmPm == Calendar.AM) {
            dialog.mAmPm = Calendar.PM;
            dialog.mAmPmText.setText(R.string.time_afternoon);
            dialog.updateExpectTime();
        }
    }
}
