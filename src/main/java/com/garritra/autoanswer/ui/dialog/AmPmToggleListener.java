package com.garritra.autoanswer.ui.dialog;

import android.view.View;

import com.garritra.autoanswer.R;

class AmPmToggleListener implements View.OnClickListener {
    final TimePickerDialog dialog;

    AmPmToggleListener(TimePickerDialog timepickerdialog) {
        dialog = timepickerdialog;
    }

    @Override
    public void onClick(View view) {
        // Flips between Calendar.PM (1) and Calendar.AM (0) and recomputes the countdown, since
        // the same clock hour moves by 12 hours.
        if (dialog.mAmPm == 1) {
            dialog.mAmPm = 0;
            dialog.mAmPmText.setText(R.string.time_morning);
            dialog.updateExpectTime();
        } else if (dialog.mAmPm == 0) {
            dialog.mAmPm = 1;
            dialog.mAmPmText.setText(R.string.time_afternoon);
            dialog.updateExpectTime();
        }
    }
}
