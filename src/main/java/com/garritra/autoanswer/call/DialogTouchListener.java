/*
 * Passes every touch on the view to onDialogTouch and returns false, leaving the event unconsumed.
 */
package com.garritra.autoanswer.call;

import android.view.MotionEvent;
import android.view.View;

class DialogTouchListener implements View.OnTouchListener {
	final CallAnswerDialog dialog;

	DialogTouchListener(CallAnswerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.dialog.onDialogTouch(v, event);
		return false;
	}
}
