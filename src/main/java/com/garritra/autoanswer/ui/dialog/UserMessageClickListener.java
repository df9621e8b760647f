/*
 * Passes the result of a UserMessageDialog to its UserMessageListener and closes the dialog.
 */
package com.garritra.autoanswer.ui.dialog;

import android.view.View;

import com.garritra.autoanswer.R;

class UserMessageClickListener implements View.OnClickListener {
    final UserMessageDialog dialog;

    UserMessageClickListener(UserMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Cancel sends a null message and false; OK sends the trimmed text and true. The dialog is
        // dismissed either way.
        switch (view.getId()) {
            case R.id.dialog_cancel:
                if (dialog.listener != null)
                    dialog.listener.onInput(view, null, false);
                break;
            case R.id.dialog_ok:
                if (dialog.listener != null)
                    dialog.listener.onInput(view, dialog.editText.getText().toString().trim(), true);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
