package com.garritra.autoanswer.ui.dialog;

/**
 * One press-and-hold step. It moves the hour or minute by one in mDirection, wrapping hours 12→1
 * and 1→12 and minutes 59→0 and 0→59. It then refreshes the text and summary and reposts itself
 * after 500 ms.
 */
class TimePickerRepeater implements Runnable {
    final TimePickerDialog dialog;

    TimePickerRepeater(TimePickerDialog timepickerdialog) {
        dialog = timepickerdialog;
    }

    @Override
    public void run() {
        // Stops without reposting once stopRepeat cleared the flag or the direction was reset to
        // -1.
        if (dialog.mIsRunning && dialog.mDirection != -1) {
            if (dialog.mDirection == 0) {
                if (dialog.mHour >= 12) {
                    dialog.mHour = dialog.mHour - 11;
                } else {
                    dialog.mHour = dialog.mHour + 1;
                }
                dialog.mHourInput.setText(dialog.hourText());
            } else if (dialog.mDirection == 1) {
                if (dialog.mHour == 1) {
                    dialog.mHour = dialog.mHour + 11;
                } else {
                    dialog.mHour = dialog.mHour - 1;
                }
                dialog.mHourInput.setText(dialog.hourText());
            } else if (dialog.mDirection == 2) {
                if (dialog.mMinute == 59) {
                    dialog.mMinute = dialog.mMinute - 59;
                } else {
                    dialog.mMinute = dialog.mMinute + 1;
                }
                dialog.mMinuteInput.setText(dialog.minuteText());
            } else if (dialog.mDirection == 3) {
                if (dialog.mMinute == 0) {
                    dialog.mMinute = dialog.mMinute + 59;
                } else {
                    dialog.mMinute = dialog.mMinute - 1;
                }
                dialog.mMinuteInput.setText(dialog.minuteText());
            }
            dialog.updateExpectTime();
            dialog.mHandler.postDelayed(dialog.mRepeater, 500L);
        }
    }
}
