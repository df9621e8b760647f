/*
 * Toggles recording from one button: the dialog's isRecording flag picks stop or start, and the
 * label is then set to the next action the tap will take.
 */
package com.garritra.autoanswer.voiceRecoder;

import android.view.View;

import com.garritra.autoanswer.R;

/**
 * The record button: a tap starts recording, the next one stops it.
 */
class RecordButtonListener implements View.OnClickListener {
    final VoiceRecorderDialog recorder;

    RecordButtonListener(VoiceRecorderDialog recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onClick(View v) {
        // The flag is set by the dialog's startRecording and cleared by stopRecording, so a second
        // tap always reaches the other branch.
        if (recorder.isRecording) {
            recorder.stopRecording();
            recorder.recordButton.setText(recorder.getContext().getString(R.string.start_voice_record));
        } else {
            recorder.startRecording();
            recorder.recordButton.setText(recorder.getContext().getString(R.string.stop_voice_record));
        }
    }
}
