/*
 * On click while a dialog view exists and the state is not IDLE, queues MSG_SET_TAG_MODE_4 after
 * 10 ms; the hasMessages check stops quick repeated taps from queuing it twice.
 */
package com.garritra.autoanswer.call;

import android.telephony.TelephonyManager;
import android.view.View;

class TimedActionClickListener implements View.OnClickListener {
    final CallAnswerDialog dialog;

    TimedActionClickListener(CallAnswerDialog dialog)
    {
      this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
      if ((this.dialog.mDialogView != null) && (this.dialog.mCallStateHelper != null) && (this.dialog.mCallStateHelper.getState() != TelephonyManager.CALL_STATE_IDLE))
      {
        if (!CallAnswerDialog.sHandler.hasMessages(CallAnswerDialog.MSG_SET_TAG_MODE_4)) {
          CallAnswerDialog.sHandler.sendEmptyMessageDelayed(CallAnswerDialog.MSG_SET_TAG_MODE_4, 10L);
        }
      }
    }
  }
