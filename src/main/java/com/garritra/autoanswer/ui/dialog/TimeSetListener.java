/*
 * Receives the picked alarm time, in milliseconds since the epoch, when the time picker is
 * confirmed.
 */
package com.garritra.autoanswer.ui.dialog;

public interface TimeSetListener {

    void onTimeSet(long time);

}
