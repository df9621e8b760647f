package com.garritra.autoanswer.call;

import android.view.View;

/**
 * Queues PUSH_ONCALL, which calls handleCallEnded, 500 ms later. Further taps inside that window
 * are dropped.
 */
class OnCallClickListener implements View.OnClickListener {
    final CallAnswerDialog dialog;

    OnCallClickListener(CallAnswerDialog paramCallAnswerDialog){
      this.dialog = paramCallAnswerDialog;
    }

    @Override
    public void onClick(View view) {
      // MSG_PUSH_ONCALL
      if (!CallAnswerDialog.sHandler.hasMessages(4100)) {
        CallAnswerDialog.sHandler.sendEmptyMessageDelayed(4100, 500L);
      }
    }
}
