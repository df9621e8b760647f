/*
 * When playback finishes, schedules MSG_PUSH_ENDCALL 500 ms later, which the handler turns into
 * endCall.
 */
package com.garritra.autoanswer.call;

import android.media.MediaPlayer;

import com.garritra.autoanswer.util.Log;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener
{
  final CallAnswerDialog dialog;

  MediaCompletionListener(CallAnswerDialog dialog){
    this.dialog = dialog;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    Log.d(CallAnswerDialog.LOG_TAG, "onCompletion");
    CallAnswerDialog.sHandler.sendEmptyMessageDelayed(CallAnswerDialog.MSG_PUSH_ENDCALL, 500L);
  }
}
