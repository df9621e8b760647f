package com.garritra.autoanswer.ui.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garritra.autoanswer.util.Log;

/**
 * Keeps mHour in step with the typed hour text and refuses values above 12.
 */
class HourTextWatcher implements TextWatcher {

    final TimePickerDialog dialog;
    private EditText editText;
    private String lastText;

    public HourTextWatcher(TimePickerDialog timepickerdialog, EditText edittext) {
        dialog = timepickerdialog;
        editText = edittext;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        editText.setSelectAllOnFocus(true);
        // Digits of the text before the edit, restored if the new value is refused.
        lastText = charsequence.toString().replaceAll("\\D+", "");
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        Log.d("TimePickerDialog", (new StringBuilder()).append("s : ").append(charsequence).toString());
        String s = charsequence.toString().replaceAll("\\D+", "");
        // Empty text and text equal to mHour leave the state unchanged.
        if (TextUtils.isEmpty(s) || s.toString().equals(String.valueOf(dialog.mHour))) {
            return;
        }
        if (s.toString().length() > 0) {
            int l = Integer.parseInt(s.toString());
            if (l > 12) {
                // Restoring the previous digits re-enters this watcher, which then accepts them as
                // mHour.
                editText.setText(lastText);
            } else {
                dialog.mHour = l;
            }
        } else {
            editText.setText(lastText);
        }
        dialog.updateExpectTime();
    }
}
