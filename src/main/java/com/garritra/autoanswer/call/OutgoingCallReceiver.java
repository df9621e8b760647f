/*
 * For an outgoing call, enables the SMS session with the dialed number and sets the tracked call
 * state to 3.
 */
package com.garritra.autoanswer.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garritra.autoanswer.sms.SmsSessionState;
import com.garritra.autoanswer.util.Log;

class OutgoingCallReceiver extends BroadcastReceiver
{
	final CallAnswerDialog dialog;

	OutgoingCallReceiver(CallAnswerDialog callAnswerDialog){
		this.dialog=callAnswerDialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
		{
			String outgoing_mo_no = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);

			Log.d(CallAnswerDialog.LOG_TAG, "ACTION_NEW_OUTGOING_CALL Outgoing call : " + outgoing_mo_no);
			SmsSessionState smsSession = SmsSessionState.getInstance();
			smsSession.setEnabled(true);
			smsSession.setPendingNumber(outgoing_mo_no);
			// 3 matches none of TelephonyManager's IDLE, RINGING or OFFHOOK values, so the click
			// listeners' not-IDLE checks pass and CallStateListener's RINGING branch does not
			// treat the next ring as call waiting.
			this.dialog.mCallStateHelper.setState(3);
		}
	}
}
