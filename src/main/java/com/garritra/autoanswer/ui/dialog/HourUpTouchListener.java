package com.garritra.autoanswer.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

class HourUpTouchListener implements View.OnTouchListener {
    final TimePickerDialog dialog;

    HourUpTouchListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN starts stepping the hour up; ACTION_UP and ACTION_CANCEL both stop it.
        // Other actions are not consumed and leave repeating as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dialog.mDirection = TimePickerDialog.HOUR_UP;
                dialog.startRepeat();
                return true;

            default:
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dialog.mDirection = TimePickerDialog.NONE;
                dialog.stopRepeat();
                return true;
        }
    }
}
