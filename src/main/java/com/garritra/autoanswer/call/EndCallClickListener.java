package com.garritra.autoanswer.call;

import android.telephony.TelephonyManager;
import android.view.View;

/**
 * Requests tag mode 0 after 10 ms, only while the dialog is shown and the call is not idle. Repeat
 * taps collapse into one request.
 */
class EndCallClickListener implements View.OnClickListener {
	final CallAnswerDialog dialog;

	EndCallClickListener(CallAnswerDialog paramCallAnswerDialog)
	{
		this.dialog = paramCallAnswerDialog;
	}

	@Override
	public void onClick(View view) {
		if ((this.dialog.mDialogView != null) && (this.dialog.mCallStateHelper != null) && (this.dialog.mCallStateHelper.getState() != TelephonyManager.CALL_STATE_IDLE))
		{
			// auto answer tag mode 0
			if (!CallAnswerDialog.sHandler.hasMessages(4105)) {
				CallAnswerDialog.sHandler.sendEmptyMessageDelayed(4105, 10L);
			}
		}
	}
}
