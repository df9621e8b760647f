package com.garritra.autoanswer.ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps mMinute in step with the typed minute text and refuses values above 59.
 */
class MinuteTextWatcher implements TextWatcher {

    final TimePickerDialog dialog;
    private EditText editText;
    private String lastText;

    public MinuteTextWatcher(TimePickerDialog timepickerdialog, EditText edittext) {
        dialog = timepickerdialog;
        editText = edittext;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        editText.setSelectAllOnFocus(true);
        // Digits of the text before the edit, restored if the new value is refused.
        lastText = charsequence.toString().replaceAll("\\D+", "");
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        String s = charsequence.toString().replaceAll("\\D+", "");
        // The equality test uses the raw text, so "05" differs from "5" and still goes on to
        // parsing.
        if (TextUtils.isEmpty(s) || charsequence.toString().equals(String.valueOf(dialog.mMinute)))
            return;
        if (charsequence.toString().length() > 0) {
            int l = Integer.parseInt(charsequence.toString());
            if (l > 59) {
                // Restoring the previous digits re-enters this watcher with a value it accepts.
                editText.setText(lastText);
            } else {
                dialog.mMinute = l;
            }
        } else {
            editText.setText(lastText);
        }
        dialog.updateExpectTime();
    }
}
