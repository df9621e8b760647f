/*
 * Once asynchronous preparation completes, starts playback with looping off, so the clip plays
 * once and the completion listener then fires.
 */
package com.garritra.autoanswer.call;

import android.media.MediaPlayer;

import com.garritra.autoanswer.util.Log;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener
{
  final CallAnswerDialog dialog;

  MediaPreparedListener(CallAnswerDialog dialog){
    this.dialog=dialog;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    Log.d(CallAnswerDialog.LOG_TAG, "onPrepared");
    mp.setLooping(false);
    Log.d(CallAnswerDialog.LOG_TAG, "mp.setLooping(false);");
    mp.start();
    Log.d(CallAnswerDialog.LOG_TAG, "mp.start();");
  }
}
