/*
 * Keeps the dialog's count current by calling UserMessageDialog.updateCount after every edit. The
 * other two TextWatcher callbacks are empty, so the count is taken only once the text has changed.
 */
package com.garritra.autoanswer.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recounts the message after every edit.
 */
class UserMessageTextWatcher implements TextWatcher {
    final UserMessageDialog dialog;

    UserMessageTextWatcher(UserMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.updateCount();
    }
}
