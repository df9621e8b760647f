/*
 * Receives a SegmentMergeThread's outcome: success after its rename, otherwise failure.
 */
package com.garritra.autoanswer.voiceRecoder;

public interface MergeListener {
    void onMergeSuccess(SegmentMergeThread segment);
    void onMergeFailure(SegmentMergeThread segment);
}
