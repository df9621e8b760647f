/*
 * TimePickerDialog attaches this to the minute field, and for each accepted edit it updates
 * mMinute and the countdown through updateExpectTime.
 */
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

    public MinuteTextWatcher(TimePickerDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        editText.setSelectAllOnFocus(true);
        // Digits of the text from before the edit, restored when the new value is too large.
        lastText = text.toString().replaceAll("\\D+", "");
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        String s = text.toString().replaceAll("\\D+", "");
        // Unlike the hour watcher, the match and the parse use the raw text, not just its digits;
        // "07" differs from "7" and is parsed to 7.
        if (TextUtils.isEmpty(s) || text.toString().equals(String.valueOf(dialog.mMinute)))
            return;
        if (text.length() > 0) {
            int minute = Integer.parseInt(text.toString());
            // "75" puts back the earlier text, while 0 to 59 are stored.
            if (minute > 59) {
                editText.setText(lastText);
            } else {
                dialog.mMinute = minute;
            }
        } else {
            editText.setText(lastText);
        }
        dialog.updateExpectTime();
    }
}
