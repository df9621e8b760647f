/*
 * Joins a list of segment files, in order, into temp_<index>.mp3 in the record directory on its
 * own thread. It then renames that file to <index>.mp3 and reports the result to the
 * MergeListener. The rename and the callback happen only when a listener is set; with a null
 * listener the data stays under the temp name. getPath returns the temp path until the rename
 * succeeds and the final path afterwards, so callers should read it inside the callback. If the
 * segments hold zero bytes in total, or an I/O error occurs, failure is reported and no rename is
 * attempted.
 */
package com.garritra.autoanswer.voiceRecoder;

import com.garritra.autoanswer.database.RecordContract;
import com.garritra.autoanswer.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SegmentMergeThread extends Thread {
    static final String LOG_TAG = SegmentMergeThread.class.getSimpleName();
    MergeListener listener = null;
    File[] segments = null;
    int index = -1;
    String path = null;

    public SegmentMergeThread(MergeListener listener, File[] segments, int index) {
        this.listener = listener;
        this.segments = segments;
        this.index = index;
        this.path = RecordContract.RECORD_DIR + "/temp_" + String.valueOf(index) + ".mp3";
    }

    public String getPath() {
        return path;
    }

    @Override
    public void run() {
        boolean mergeSuccessful = false;
        try {
            // The whole output is held in memory. Segments of 1000 and 500 bytes give a single
            // 1500-byte array.
            int totalBytes = 0;
            for(int i=0;i<segments.length;i++) {
                totalBytes += segments[i].length();
            }

            // When there are no bytes, nothing is written and mergeSuccessful stays false.
            if(totalBytes>0) {
                byte[] fileBytes = new byte[totalBytes];
                FileInputStream fis = null;
                int offset = 0;
                for(int i=0;i<segments.length;i++) {
                    fis = new FileInputStream(segments[i]);
                    try {
                        // Each segment is read with one read call at the running offset. The
                        // offset advances by the count returned, so the segments end up
                        // back-to-back in array order.
                        offset += fis.read(fileBytes, offset, (int) segments[i].length());
                    } finally {
                        fis.close();
                    }
                }

                FileOutputStream fos = new FileOutputStream(path);
                try {
                    fos.write(fileBytes);
                } finally {
                    fos.close();
                }
                mergeSuccessful = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(listener!=null) {
            if(mergeSuccessful) {
                String fromFilePath = path;
                String toFilePath = RecordContract.RECORD_DIR + "/"+String.valueOf(index)+".mp3";
                try {
                    File fromFile = new File(fromFilePath);
                    // A failed rename goes to the failure callback below.
                    if (!fromFile.renameTo(new File(toFilePath))) {
                        throw new IOException("rename failed");
                    }
                    path = toFilePath;
                    listener.onMergeSuccess(this);
                    Log.d(LOG_TAG, "File rename success:"+fromFilePath+" to "+toFilePath);
                } catch(Exception ex) {
                    Log.d(LOG_TAG, "File rename failed:"+fromFilePath+" to "+toFilePath);
                    listener.onMergeFailure(this);
                }
            } else {
                Log.d(LOG_TAG, "File merge failed");
                listener.onMergeFailure(this);
            }
        }
    }

    /**
     * The temp name is rebuilt from index instead of taken from path, because path points to the
     * final file once the rename has succeeded.
     */
    public void deleteTempFile() {
        String file = RecordContract.RECORD_DIR + "/temp_" + String.valueOf(index) + ".mp3";
        File tempFile = new File(file);
        tempFile.delete();
    }
}
