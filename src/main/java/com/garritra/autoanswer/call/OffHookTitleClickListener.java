/*
 * On click, unless an end-call message is already queued, shows the off-hook title when a message
 * view exists and schedules MSG_PUSH_ENDCALL 500 ms later.
 */
package com.garritra.autoanswer.call;

import android.view.View;

import com.garritra.autoanswer.R;

class OffHookTitleClickListener implements View.OnClickListener {
    final CallAnswerDialog dialog;

    OffHookTitleClickListener(CallAnswerDialog dialog)
    {
      this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
      if (!CallAnswerDialog.sHandler.hasMessages(CallAnswerDialog.MSG_PUSH_ENDCALL)) {
        if (this.dialog.mMessageView != null) {
          this.dialog.mMessageView.setText(R.string.overlay_title_off_hook);
        }
        CallAnswerDialog.sHandler.sendEmptyMessageDelayed(CallAnswerDialog.MSG_PUSH_ENDCALL, 500L);
      }
    }
  }
