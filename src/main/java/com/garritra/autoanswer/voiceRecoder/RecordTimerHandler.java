/*
 * Updates the recording status text with elapsed seconds out of a 60-second limit, and stops
 * recording when the limit is reached. Each MSG_UPDATE it handles posts the next one after
 * UPDATE_DELAY_MS. A single first message therefore keeps the loop running until 60 seconds pass,
 * the status text is hidden, or timerHandler is null.
 */
package com.garritra.autoanswer.voiceRecoder;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garritra.autoanswer.R;

class RecordTimerHandler extends Handler {
    static final public int UPDATE_DELAY_MS = 300; //300 milliseconds
    static final public int MSG_UPDATE = 0;
    final VoiceRecorderDialog recorder;

    RecordTimerHandler(VoiceRecorderDialog recorder) {
        this.recorder = recorder;
    }

    @Override
    public void handleMessage(Message msg) {
        // When timerHandler is null or the text is not visible, no new message is posted, and this
        // is how the update loop stops.
        if(msg.what==MSG_UPDATE && recorder.timerHandler!=null && recorder.recordStatusText.getVisibility()==View.VISIBLE) {
            long timeElapsed = System.currentTimeMillis()-recorder.recordStartTime;
            int elapsedSec = (int)(timeElapsed/1000);
            // The elapsed time is truncated to whole seconds: 2500 ms gives 2. During the first
            // second the value is 0, so the text keeps its current content.
            if(elapsedSec>0) {
                String text = recorder.getContext().getString(R.string.voice_recording);
                text += " (";
                text += elapsedSec;
                text += "/";
                text += 60;
                text += "sec)";
                recorder.recordStatusText.setText(text);
            }

            // At 60 seconds recording stops, the button label is reset, and no further update is
            // posted.
            if(elapsedSec>=60) {
                recorder.stopRecording();
                recorder.recordButton.setText(recorder.getContext().getString(R.string.start_voice_record));
            } else {
                recorder.timerHandler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_DELAY_MS);
            }
        }
    }
}
