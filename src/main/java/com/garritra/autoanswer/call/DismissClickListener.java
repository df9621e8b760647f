/*
 * Removes the dialog view on click, but only while a dialog view exists and the tracked call state
 * is not IDLE; otherwise the click does nothing.
 */
package com.garritra.autoanswer.call;

import android.telephony.TelephonyManager;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final CallAnswerDialog dialog;

	DismissClickListener(CallAnswerDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if ((this.dialog.mDialogView != null) && (this.dialog.mCallStateHelper != null) && (this.dialog.mCallStateHelper.getState() != TelephonyManager.CALL_STATE_IDLE))
		{
			this.dialog.removeDialogView();
		}
	}
}
