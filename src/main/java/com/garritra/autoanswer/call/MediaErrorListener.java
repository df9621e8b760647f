/*
 * On a playback error, stops and releases the player, clears the dialog's reference to it and
 * schedules the end-call message 500 ms later.
 */
package com.garritra.autoanswer.call;

import android.media.MediaPlayer;

import com.garritra.autoanswer.util.Log;

class MediaErrorListener implements MediaPlayer.OnErrorListener
{
  final CallAnswerDialog dialog;

  MediaErrorListener(CallAnswerDialog dialog){
    this.dialog=dialog;
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    mp.stop();
    Log.d(CallAnswerDialog.LOG_TAG,"mp.stop();");
    mp.release();
    Log.d(CallAnswerDialog.LOG_TAG, "mp.release();");
    this.dialog.mMediaPlayer = null;
    CallAnswerDialog.sHandler.sendEmptyMessageDelayed(CallAnswerDialog.MSG_PUSH_ENDCALL, 500L);

    // Returning true marks the error as handled, so MediaPlayer does not also call the completion
    // listener and schedule a second end-call.
    return true;
  }
}
