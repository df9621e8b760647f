/*
 * Callbacks for a recording finishing and for an integer progress value.
 */
package com.garritra.autoanswer.voiceRecoder;

public interface RecordStateListener {
    void onFinish();

    void onProgress(int p);
}
