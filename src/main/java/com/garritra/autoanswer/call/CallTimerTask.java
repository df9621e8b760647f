/*
 * Polls every 100 ms until the dialog sets mEndCallRequested or the time limit passes, and posts
 * MSG_PUSH_ENDCALL only on timeout. The limit is the current tag's sound duration in seconds times
 * 1000, e.g. 8 s gives 8000 ms, about 80 polls; for status 0 the user record time is used as is.
 */
package com.garritra.autoanswer.call;

import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

class CallTimerTask implements Runnable
{
  final CallAnswerDialog dialog;

  CallTimerTask(CallAnswerDialog dialog)
  {
    this.dialog=dialog;
  }
  
  @Override
  public void run() {
    long auto_answer_state = PreferenceUtil.getAutoAnswerStatus(dialog.getApplicationContext());
    long time_out = DataPersister.getInstance(dialog.getApplicationContext()).getTagSoundDuration(String.valueOf(auto_answer_state)) * 1000L;

    if ((0L == auto_answer_state))
      time_out = PreferenceUtil.getUserRecordTime(dialog.getApplicationContext());

    long start_time =System.currentTimeMillis();

    boolean is_timeout = true;
    Log.d(CallAnswerDialog.LOG_TAG, "Call Timer Started");

    // Cleared at start, so a request made before this runs is ignored; an interrupt is printed and
    // does not stop the loop.
    this.dialog.mEndCallRequested = false;
    while (true)
    {
      if (this.dialog.mEndCallRequested) {
        is_timeout = false;
        break;
      }
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      if (System.currentTimeMillis() - start_time >= time_out) {
        break;
      }
    }
    if (is_timeout) {
      CallAnswerDialog.sHandler.sendEmptyMessage(CallAnswerDialog.MSG_PUSH_ENDCALL);
    }
    Log.d(CallAnswerDialog.LOG_TAG, "proc_offhook_samsung timer end");
  }
}
