package com.stream.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for copying and draining streams. The private constructor blocks instances.
 * Neither stream is closed by copy or copyBuffered, so the caller keeps ownership of both.
 */
public final class StreamUtil {

    /**
     * Chunk size for copy and drain: 32768 bytes, which is 32 KiB per read.
     */
    public static final int BUFFER_SIZE = 32768;

    /** Size assumed when the input cannot report how many bytes are available. */
    public static final int DEFAULT_SIZE = 500 * 1024;

    public static final int PERCENT_THRESHOLD = 75;

    private StreamUtil() {
    }

    public static boolean copy(InputStream input, OutputStream output,
                               ProgressListener progress) throws IOException {
        return copyBuffered(input, output, progress, StreamUtil.BUFFER_SIZE);
    }

    /**
     * Copies the input to the output until the end of the input is reached.
     *
     * @return true if the whole input was copied, false if the listener stopped the copy
     */
    public static boolean copyBuffered(InputStream input, OutputStream output,
                                       ProgressListener progress, int bufSize) throws IOException {
        // Stays false on every early exit. Only reaching the end of the input sets it.
        boolean completed = false;
        // available() only counts bytes readable without blocking, so total can be below the real
        // length and the percent can pass 100.
        int total = input.available();
        if (total <= 0) {
            total = StreamUtil.DEFAULT_SIZE;
        }
        byte[] buf = new byte[bufSize];
        int progressCount = 0;
        // The listener is asked once with a count of 0 before any read. If it refuses, nothing is
        // read and false is returned.
        if (isProgressBelowThreshold(progress, progressCount, total)) {
            return completed;
        }

        while (true) {
            // bufSize must be at least 1: a read of length 0 returns 0, and the loop would never
            // reach -1.
            int r = input.read(buf, 0, bufSize);
            if (r == -1) {
                // The output is flushed only on a completed copy. A stopped copy leaves flushing
                // to the caller.
                output.flush();
                completed = true;
                break;
            } else {
                output.write(buf, 0, r);
                progressCount += r;
                if (isProgressBelowThreshold(progress, progressCount, total)) {
                    break;
                }
            }
        }
        return completed;
    }

    /**
     * Returns true when the listener asks to stop; the request is only honoured
     * while less than PERCENT_THRESHOLD percent has been copied.
     */
    private static boolean isProgressBelowThreshold(ProgressListener progress,
                                                    int count, int total) {
        // A null listener can never stop the copy.
        if ((progress != null) && !progress.onProgress(count, total)) {
            // Integer percent, truncated. With total 512000, 300000 bytes gives 58 and a stop is
            // honoured. 400000 bytes gives 78 and the stop is ignored.
            // Counted in long, so counts past about 21 MB do not overflow.
            int percent = (int) ((count * 100L) / total);
            if (percent < StreamUtil.PERCENT_THRESHOLD) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static void drain(InputStream in) {
        byte[] buf = new byte[BUFFER_SIZE];
        try {
            while (true) {
                int r = in.read(buf, 0, BUFFER_SIZE);
                if (r == -1) {
                    break;
                }
            }
        } catch (IOException e) {
            // ignored, the stream is closed below
        } finally {
            // Runs even when a read fails, so the stream is always closed.
            closeQuietly(in);
        }
    }

    /**
     * Any Exception from close() is swallowed, including the NullPointerException a null argument
     * causes.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            // NOOP
        }
    }
}
