/*
 * Runs one voice recording from the dialog's button to a stored tag sound. startRecording opens
 * the microphone at 16 kHz mono, starts the PCM writer thread and the status timer. stopRecording
 * clears the isRecording flag, waits for the writer, releases the microphone, encodes the PCM file
 * and starts a merge thread. The merge thread reports back through the MergeListener methods. Only
 * on success are the tag's length and the preference updated. stopRecording needs a prior
 * startRecording, since it uses the writer thread and AudioRecord that start creates.
 */
package com.garritra.autoanswer.voiceRecoder;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.database.RecordContract;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the voice message of the recording mode (tag 0): mono 16-bit PCM into record.pcm,
 * encoded to record.mp3 with LAME, then header_mono.mp3 and record.mp3 merged into 0.mp3.
 */
public class VoiceRecorderDialog extends Dialog implements MergeListener {
    static final String TAG = VoiceRecorderDialog.class.getSimpleName();
    /**
     * 16000 samples a second of 2-byte mono samples is 32000 bytes of PCM per recorded second.
     */
    static final int SAMPLE_RATE = 16000;

    int bufferSize;
    /**
     * Volatile because it is cleared on the UI thread and the writer thread is started with this
     * dialog.
     */
    volatile boolean isRecording = false;
    AudioRecord audioRecord;
    Handler timerHandler;
    TextView recordStatusText;
    long recordStartTime;
    Button recordButton;
    private PcmWriterThread writerThread;

    public VoiceRecorderDialog(Context context) {
        super(context);
        setContentView(R.layout.voice_recorder_dialog);
        recordStatusText = (TextView) findViewById(R.id.record_status_text);
        recordButton = (Button) findViewById(R.id.btn_record);
        recordButton.setOnClickListener(new RecordButtonListener(this));
    }

    void startRecording() {
        // getMinBufferSize gives the smallest buffer for this rate, channel and encoding. That
        // same size is then passed to the AudioRecord.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        VoiceFileUtils.getRecordDir();
        audioRecord.startRecording();
        // Set only after the microphone has started and before the writer thread starts.
        isRecording = true;
        recordStartTime = System.currentTimeMillis();
        writerThread = new PcmWriterThread(this);
        writerThread.start();

        recordStatusText.setText(getContext().getString(R.string.voice_recording));
        recordStatusText.setVisibility(View.VISIBLE);
        timerHandler = new RecordTimerHandler(this);
        // One empty message starts the timer handler, which is given this dialog.
        timerHandler.sendEmptyMessage(RecordTimerHandler.MSG_UPDATE);
    }

    void stopRecording() {
        // Cleared before the join below, so the writer thread started with this dialog is not
        // waited on while the flag still says recording.
        isRecording = false;
        timerHandler = null;
        try {
            // Waits for the writer to end before the microphone is stopped and released and before
            // record.pcm is read for encoding. If the wait is interrupted, the stack trace is
            // printed and the stop goes on anyway.
            writerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecord.stop();
        audioRecord.release();
        // Dropping the reference lets the next startRecording build a new AudioRecord, since a
        // released one cannot be restarted.
        audioRecord = null;

        String pcmPath = RecordContract.RECORD_DIR + "/record.pcm";
        String mp3Path = VoiceFileUtils.getMp3PathFor(pcmPath);
        try {
            encodeMp3(pcmPath, mp3Path);
        } catch (IOException e) {
            Log.e(TAG, "mp3 encoding failed: " + e);
            // When encoding fails, nothing is merged, so the tag's stored length and the
            // preference keep their earlier values.
            return;
        }
        File[] segments = {new File(RecordContract.RECORD_DIR + "/header_mono.mp3"), new File(mp3Path)};
        // The array order puts the header first. The 0 passed here matches tag "0", which
        // onMergeSuccess updates.
        new SegmentMergeThread(this, segments, 0).start();
    }

    private static void encodeMp3(String pcmPath, String mp3Path) throws IOException {
        // The input format is 16000 Hz, 16-bit, one channel, signed and little-endian (bigEndian
        // false). This matches the ENCODING_PCM_16BIT samples the recorder captures.
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        FileInputStream in = new FileInputStream(pcmPath);
        FileOutputStream out = new FileOutputStream(mp3Path);
        try {
            int read;
            // Each chunk read is encoded at once, and only the count of MP3 bytes that
            // encodeBuffer returns is written. The loop ends when read gives -1 at end of file.
            while ((read = in.read(pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            // encodeFinish flushes the encoder's buffered frames; without it the tail of the
            // recording would be missing from the file.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } finally {
            encoder.close();
            in.close();
            out.close();
        }
    }

    /**
     * 0.mp3, the recording tag's sound, now begins with the header: its length is stored.
     */
    @Override
    public void onMergeSuccess(SegmentMergeThread segment) {
        // The duration is read from the merged file, so it includes the header.
        long durationMs = VoiceFileUtils.getAudioDuration(segment.getPath());
        // The integer division truncates, so a 4700 ms file stores 4 seconds on the tag, while the
        // preference below keeps the full 4700 ms.
        DataPersister.getInstance(getContext().getApplicationContext()).updateTag("0", null, 0, (int) (durationMs / 1000));
        PreferenceUtil.setUserRecordTime(getContext().getApplicationContext(), durationMs);
    }

    @Override
    public void onMergeFailure(SegmentMergeThread segment) {
        // Only the merge's temporary file is removed, and the tag keeps its earlier sound and
        // length.
        segment.deleteTempFile();
    }
}
