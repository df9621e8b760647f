/*
 * On click while a dialog view exists and the state is not IDLE, queues MSG_SET_TAG_MODE_1 after
 * 10 ms, once however often it is tapped before it runs.
 */
package com.garritra.autoanswer.call;

import android.telephony.TelephonyManager;
import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {
    final CallAnswerDialog dialog;

    SecondaryActionClickListener(CallAnswerDialog dialog) {
      this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
      if ((this.dialog.mDialogView != null) && (this.dialog.mCallStateHelper != null) && (this.dialog.mCallStateHelper.getState() != TelephonyManager.CALL_STATE_IDLE)){
        if (!CallAnswerDialog.sHandler.hasMessages(CallAnswerDialog.MSG_SET_TAG_MODE_1))
          CallAnswerDialog.sHandler.sendEmptyMessageDelayed(CallAnswerDialog.MSG_SET_TAG_MODE_1, 10L);
      }
    }
}
