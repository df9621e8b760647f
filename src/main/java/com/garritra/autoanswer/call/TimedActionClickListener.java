package com.garritra.autoanswer.call;

import android.telephony.TelephonyManager;
import android.view.View;

/**
 * On click, requests tag mode 4, but only while the dialog is shown and the call state is not
 * idle.
 */
class TimedActionClickListener implements View.OnClickListener {
    final CallAnswerDialog dialog;

    TimedActionClickListener(CallAnswerDialog paramCallAnswerDialog)
    {
      this.dialog = paramCallAnswerDialog;
    }

    @Override
    public void onClick(View view) {
      if ((this.dialog.mDialogView != null) && (this.dialog.mCallStateHelper != null) && (this.dialog.mCallStateHelper.getState() != TelephonyManager.CALL_STATE_IDLE))
      {
        // auto answer tag mode 4
        if (!CallAnswerDialog.sHandler.hasMessages(4109)) {
          CallAnswerDialog.sHandler.sendEmptyMessageDelayed(4109, 10L);
        }
      }
    }
  }
