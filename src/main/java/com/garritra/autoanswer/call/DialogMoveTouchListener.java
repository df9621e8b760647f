/*
 * Forwards each touch to the dialog's onDialogTouch and returns false, so the event is not
 * consumed.
 */
package com.garritra.autoanswer.call;

import android.view.MotionEvent;
import android.view.View;

class DialogMoveTouchListener implements View.OnTouchListener {
    final CallAnswerDialog dialog;

    DialogMoveTouchListener(CallAnswerDialog dialog)
    {
      this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
      this.dialog.onDialogTouch(view, event);
      return false;
    }
  }
