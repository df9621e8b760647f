/*
 * Reports which button of a TwoButtonDialog was tapped to its TwoButtonListener and closes the
 * dialog.
 */
package com.garritra.autoanswer.ui.dialog;

import android.view.View;

import com.garritra.autoanswer.R;

class TwoButtonClickListener implements View.OnClickListener {
    final TwoButtonDialog dialog;

    TwoButtonClickListener(TwoButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // OK passes true and cancel passes false; the dialog is dismissed in every case, even when
        // no listener is set.
        switch (view.getId()) {
            case R.id.dialog_cancel:
                if (dialog.listener != null)
                    dialog.listener.onResult(view, false);
                break;
            case R.id.dialog_ok:
                if (dialog.listener != null)
                    dialog.listener.onResult(view, true);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
