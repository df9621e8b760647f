/*
 * Closes the time picker without calling its TimeSetListener, so no time is reported.
 */
package com.garritra.autoanswer.ui.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final TimePickerDialog dialog;

    CancelClickListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
