/*
 * File-system helpers for copying an app asset to a file, writing a byte array, measuring free
 * external storage, reading an audio file's duration and building a recording path. The copy and
 * write helpers print failures and return false, and the audio helper returns 0, so none of them
 * throws to the caller.
 */
package com.garritra.autoanswer.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;

import com.garritra.autoanswer.database.RecordContract;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * Copies the asset into the directory "path" under the asset's own name. Returns true on a
	 * whole copy; failures are only printed and return false.
	 */
	public static boolean copyAssetToFile(Context context,
			String assetName,
			String path) {
		AssetManager assetManager = context.getAssets();
		try {
			InputStream in = assetManager.open(assetName);
			OutputStream out;
			try {
				out = new FileOutputStream(path + "/" + assetName);
			} catch (IOException e) {
				// Closes the asset stream before rethrowing, because copyStream, which would
				// otherwise close it, is never reached.
				in.close();
				throw e;
			}
			copyStream(in, out);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	
	/**
	 * Copies until read returns -1, and the finally closes both streams, so callers must not reuse
	 * them; a failure while closing is printed, not thrown.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[2048];
        int n = -1;
        final int BUFFER_SIZE = 2048;
        BufferedInputStream tin = new BufferedInputStream(in, BUFFER_SIZE);
        BufferedOutputStream tout = new BufferedOutputStream(out, BUFFER_SIZE);
        try {
            while ((n = tin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                tout.write(buffer, 0, n);
            }
            tout.flush();
        } finally {
            try { tout.close(); } catch (IOException e1) { e1.printStackTrace(); }
            try { tin.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }
	
	public static long getFreeStorageBytes() {
	    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
	    long freeBlocks = stat.getFreeBlocks();
	    // Free bytes are block size times free blocks: 4096-byte blocks with 1000 free give
	    // 4,096,000.
	    return stat.getBlockSize() * freeBlocks;
	}
	
	public static boolean writeBytesToFile(byte[] content, String file) {
		boolean result = false;
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(content);
			} finally {
				out.close();
			}
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static int getAudioDurationSeconds(String file) {
	    int durationSeconds = 0;
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    try {
	        retriever.setDataSource(file);
	        // The duration metadata is in milliseconds, and integer division truncates it, so
	        // 61999 ms gives 61. An unreadable file or missing metadata leaves the result at 0.
	        durationSeconds = (int) (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
	    } catch (Exception e) {
	    } finally {
	        try { retriever.release(); } catch (Exception e) { }
	    }

        return durationSeconds;
    }
	
	/**
	 * The phone number becomes the file name as given: "12345" gives RECORD_DIR + "/12345.mp3".
	 */
	public static String buildRecordPath(String phoneNumber) {
		return RecordContract.RECORD_DIR + "/" + phoneNumber + ".mp3";
	}
	
}
