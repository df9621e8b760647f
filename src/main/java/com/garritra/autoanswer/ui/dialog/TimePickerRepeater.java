/*
 * Performs one step for a held arrow button and redraws the field and the countdown. It wraps the
 * hour within 1 to 12 and the minute within 0 to 59, then reposts itself after 500 ms.
 */
package com.garritra.autoanswer.ui.dialog;

class TimePickerRepeater implements Runnable {
    final TimePickerDialog dialog;

    TimePickerRepeater(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Stops without reposting once stopRepeat cleared the flag or the direction was reset to
        // NONE.
        if (dialog.mIsRunning && dialog.mDirection != TimePickerDialog.NONE) {
            // An hour of 12 or more steps to mHour minus 11, so 12 becomes 1.
            if (dialog.mDirection == TimePickerDialog.HOUR_UP) {
                if (dialog.mHour >= 12) {
                    dialog.mHour = dialog.mHour - 11;
                } else {
                    dialog.mHour = dialog.mHour + 1;
                }
                dialog.mHourInput.setText(dialog.hourText());
            } else if (dialog.mDirection == TimePickerDialog.HOUR_DOWN) {
                // Only 1 wraps downward, to 12.
                if (dialog.mHour == 1) {
                    dialog.mHour = dialog.mHour + 11;
                } else {
                    dialog.mHour = dialog.mHour - 1;
                }
                dialog.mHourInput.setText(dialog.hourText());
            } else if (dialog.mDirection == TimePickerDialog.MINUTE_UP) {
                // Minutes wrap from 59 to 0 going up and from 0 to 59 going down.
                if (dialog.mMinute == 59) {
                    dialog.mMinute = dialog.mMinute - 59;
                } else {
                    dialog.mMinute = dialog.mMinute + 1;
                }
                dialog.mMinuteInput.setText(dialog.minuteText());
            } else if (dialog.mDirection == TimePickerDialog.MINUTE_DOWN) {
                if (dialog.mMinute == 0) {
                    dialog.mMinute = dialog.mMinute + 59;
                } else {
                    dialog.mMinute = dialog.mMinute - 1;
                }
                dialog.mMinuteInput.setText(dialog.minuteText());
            }
            dialog.updateExpectTime();
            // Each step reposts the same Runnable, so holding a button for 2 s gives the first
            // step plus about four more.
            dialog.mHandler.postDelayed(dialog.mRepeater, 500L);
        }
    }
}
