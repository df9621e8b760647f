/*
 * Keeps mHour in step with the typed hour text and refuses values above 12 by putting back the
 * text from before the edit; each accepted edit ends in updateExpectTime.
 */
package com.garritra.autoanswer.ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garritra.autoanswer.util.Log;

class HourTextWatcher implements TextWatcher {

    final TimePickerDialog dialog;
    private EditText editText;
    private String lastText;

    public HourTextWatcher(TimePickerDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        editText.setSelectAllOnFocus(true);
        // Remembers the digits from before the edit, so a rejected value can be put back.
        lastText = text.toString().replaceAll("\\D+", "");
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        Log.d("TimePickerDialog", "s : " + text);
        String s = text.toString().replaceAll("\\D+", "");
        // Does nothing when no digits remain or the digits already match mHour; "05" does not
        // match 5, so it is parsed and stored as 5.
        if (TextUtils.isEmpty(s) || s.equals(String.valueOf(dialog.mHour))) {
            return;
        }
        if (s.length() > 0) {
            int hour = Integer.parseInt(s);
            // "13" puts back the earlier text, while 0 to 12 are stored.
            if (hour > 12) {
                editText.setText(lastText);
            } else {
                dialog.mHour = hour;
            }
        } else {
            editText.setText(lastText);
        }
        dialog.updateExpectTime();
    }
}
