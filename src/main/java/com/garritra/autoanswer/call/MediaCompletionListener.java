package com.garritra.autoanswer.call;

import android.media.MediaPlayer;

import com.garritra.autoanswer.util.Log;

/**
 * When the answer audio finishes, the end-call message is queued 500 ms later.
 */
class MediaCompletionListener implements MediaPlayer.OnCompletionListener
{
  final CallAnswerDialog dialog;

  MediaCompletionListener(CallAnswerDialog paramCallAnswerDialog){
    this.dialog = paramCallAnswerDialog;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    Log.d(CallAnswerDialog.LOG_TAG, "onCompletion");
    // MSG_PUSH_ENDCALL
    CallAnswerDialog.sHandler.sendEmptyMessageDelayed(4101, 500L);
  }
}
