package com.garritra.autoanswer.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

class MinuteDownTouchListener implements View.OnTouchListener {
    final TimePickerDialog dialog;

    MinuteDownTouchListener(TimePickerDialog timepickerdialog) {
        dialog = timepickerdialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Action 0 is ACTION_DOWN and starts stepping the minute down; 1 is ACTION_UP and 3 is
        // ACTION_CANCEL, and both stop it. Other actions are not consumed and leave repeating as it
        // is.
        switch (motionevent.getAction()) {
            case 0:
                dialog.mDirection = 3;
                dialog.startRepeat();
                return true;

            default:
                return false;

            case 1:
            case 3:
                dialog.mDirection = -1;
                dialog.stopRepeat();
                return true;
        }
    }
}
