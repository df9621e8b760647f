package com.garritra.autoanswer.call;

import android.telephony.TelephonyManager;
import android.view.View;

/**
 * Requests tag mode 1 after 10 ms, only while the dialog is shown and the call is not idle. The
 * hasMessages check drops repeat taps.
 */
class SecondaryActionClickListener implements View.OnClickListener {
    final CallAnswerDialog dialog;

    SecondaryActionClickListener(CallAnswerDialog paramCallAnswerDialog) {
      this.dialog = paramCallAnswerDialog;
    }
    @Override
    public void onClick(View view) {
      if ((this.dialog.mDialogView != null) && (this.dialog.mCallStateHelper != null) && (this.dialog.mCallStateHelper.getState() != TelephonyManager.CALL_STATE_IDLE)){
        // auto answer tag mode 1
        if (!CallAnswerDialog.sHandler.hasMessages(4106))
          CallAnswerDialog.sHandler.sendEmptyMessageDelayed(4106, 10L);
      }
    }
}
