package com.garritra.autoanswer.voiceRecoder;

import com.garritra.autoanswer.database.RecordContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 该线程在录音期间读取音频缓冲区,并写入 record.pcm 文件。
 */
class PcmWriterThread extends Thread {
    final VoiceRecorderDialog recorder;

    PcmWriterThread(VoiceRecorderDialog recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[recorder.bufferSize];
        String pcmFolder = RecordContract.RECORD_DIR;
        FileOutputStream os = null;
        try {
            File pcmFile = new File(pcmFolder + "/record.pcm");
            // Deleting first makes each recording start with an empty record.pcm.
            pcmFile.delete();
            os = new FileOutputStream(pcmFile);
        } catch (FileNotFoundException e) {
            // Without a file to write there is nothing to record; the thread ends here.
            e.printStackTrace();
            return;
        }

        while (recorder.isRecording) {
            // Only the bytes that read returned are written; an error code writes nothing.
            int read = recorder.audioRecord.read(buffer, 0, recorder.bufferSize);

            try {
                os.write(buffer, 0, Math.max(read, 0));
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached once isRecording turns false, so the file is complete when this thread ends.
        try {
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
