/*
 * Receives the tapped button of a TwoButtonDialog and whether it was OK.
 */
package com.garritra.autoanswer.ui.dialog;

import android.view.View;

public interface TwoButtonListener {

    void onResult(View view, boolean okClicked);
}
