/*
 * Exercises voice recording end to end under Robolectric. A fake microphone feeds a real-time
 * tone, and the test starts and stops recording through the record dialog. It then checks the
 * stored duration, the MP3 files written to RecordContract.RECORD_DIR and the file the play button
 * loads. The microphone source is set statically on ShadowAudioRecord, so tearDown clears it after
 * each test.
 */
package com.garritra.autoanswer;

import static com.garritra.autoanswer.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.garritra.autoanswer.database.RecordContract;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.ui.AAActivation;
import com.garritra.autoanswer.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {

    @After
    public void tearDown() throws Exception {
        // Without this, the tone source set by the test would stay installed for whatever runs
        // next.
        ShadowAudioRecord.clearSource();
        freshProcess();
    }

    /** A microphone that hears a 440 Hz tone and delivers 16 kHz mono 16-bit PCM in real time. */
    private static class ToneMicrophone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts samples across calls, so the sine phase carries on from one read to the next.
         */
        private long sample = 0;

        @Override
        public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
            // Writes little-endian 16-bit samples, low byte first. With an odd length the last
            // byte is left as it was, though the whole length is still reported as read.
            for (int i = offset; i + 1 < offset + length; i += 2, sample++) {
                // An amplitude of 8000 keeps every sample well inside the short range of ±32767.
                short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                buffer[i] = (byte) value;
                buffer[i + 1] = (byte) (value >> 8);
            }
            try {
                // At 16 kHz mono 16-bit there are 32 bytes per millisecond, so this sleeps as long
                // as the bytes would take to capture, e.g. 100 ms for 3200 bytes, and at least 1
                // ms for reads under 32 bytes.
                Thread.sleep(Math.max(1, length / 32));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return length;
        }
    }

    @Test
    public void recordedMessageBecomesTheRecordingModesSound() throws Exception {
        ShadowBuild.setModel("LG-F500K");
        ShadowAudioRecord.setSource(new ToneMicrophone());
        AAActivation mode = tapMode(launchAgreed(), 0);
        mode.findViewById(R.id.img_aamode_record).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        TextView status = (TextView) recorder.findViewById(R.id.record_status_text);

        recorder.findViewById(R.id.btn_record).performClick();
        // Real time must pass because the microphone paces itself with Thread.sleep. After about
        // 2.1 s the counter should show 2 whole seconds of the 60-second limit.
        Thread.sleep(2100);
        idle(600);
        assertEquals(app().getString(R.string.voice_recording) + " (2/60sec)", status.getText().toString());

        File sound = new File(RecordContract.RECORD_DIR, "0.mp3");
        // Robolectric's retriever reads no file, so the duration the app asks for on 0.mp3 is
        // registered here as 3500 ms.
        ShadowMediaMetadataRetriever.addMetadata(sound.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3500");
        // The second click stops the recording. The app may store the result after the click
        // returns, so the loop polls for up to 100 × 50 ms, that is 5 s.
        recorder.findViewById(R.id.btn_record).performClick();
        for (int i = 0; i < 100 && PreferenceUtil.getUserRecordTime(app()) != 3500; i++) {
            Thread.sleep(50);
        }
        assertEquals(3500, PreferenceUtil.getUserRecordTime(app()));
        // The 3500 ms are kept here in whole seconds, cut down to 3 rather than rounded to 4.
        assertEquals(3, DataPersister.getInstance(app()).getTagSoundDuration("0"));

        byte[] recorded = Files.readAllBytes(new File(RecordContract.RECORD_DIR, "record.mp3").toPath());
        // Checks the MP3 frame sync: eleven set bits at the start, which is 0xFF followed by the
        // top three bits of the next byte.
        assertTrue("an MP3 frame", recorded.length > 1000 && (recorded[0] & 0xFF) == 0xFF && (recorded[1] & 0xE0) == 0xE0);
        byte[] header;
        try (InputStream in = app().getAssets().open("header_mono.mp3")) {
            header = in.readAllBytes();
        }
        byte[] merged = Files.readAllBytes(sound.toPath());
        // The sound file must be the header_mono.mp3 asset followed by the recording byte for
        // byte. The length check below rules out anything extra.
        assertArrayEquals(header, Arrays.copyOf(merged, header.length));
        assertEquals(header.length + recorded.length, merged.length);

        DataSource recording = DataSource.toDataSource(RecordContract.RECORD_DIR + "/record.mp3");
        // ShadowMediaPlayer needs media info for a data source before it can play it. Here the
        // info is 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(recording, new ShadowMediaPlayer.MediaInfo(1000, 0));
        mode.findViewById(R.id.img_aamode_play).performClick();
        // The player is a private field of the activity, so it is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(mode, "mediaPlayer");
        assertTrue(player.isPlaying());
        // Play must load record.mp3 itself, not the merged 0.mp3.
        assertEquals(recording, ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());
    }
}
