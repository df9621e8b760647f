/*
 * On click queues MSG_PUSH_ONCALL after 500 ms unless one is already queued; the handler runs
 * handleCallEnded for it.
 */
package com.garritra.autoanswer.call;

import android.view.View;

class OnCallClickListener implements View.OnClickListener {
    final CallAnswerDialog dialog;

    OnCallClickListener(CallAnswerDialog dialog){
      this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
      if (!CallAnswerDialog.sHandler.hasMessages(CallAnswerDialog.MSG_PUSH_ONCALL)) {
        CallAnswerDialog.sHandler.sendEmptyMessageDelayed(CallAnswerDialog.MSG_PUSH_ONCALL, 500L);
      }
    }
}
