package com.stream.util;

/**
 * Told of a copy's progress by StreamUtil. Returning false asks the copy to stop.
 */
public interface ProgressListener {
    boolean onProgress(int count, int total);
}
