package com.garritra.autoanswer.call;

import android.telephony.TelephonyManager;

/**
 * Feeds a synthetic IDLE into the phone listener so its reset path runs, but only while the phone
 * is still idle, so a call that began meanwhile keeps its state. The null number is not read by
 * the IDLE branch.
 */
class StateResetTask implements Runnable
{
  final CallAnswerDialog dialog;

  StateResetTask(CallAnswerDialog callAnswerDialog){
    this.dialog=callAnswerDialog;
  }

  @Override
  public void run() {
    if ((this.dialog.mCallStateHelper != null) && (this.dialog.mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE))
    {
      if (this.dialog.mPhoneStateListener != null)
        this.dialog.mPhoneStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
    }
  }
}
