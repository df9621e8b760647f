/*
 * Receives the result of a UserMessageDialog: the trimmed message and true on OK, or null and
 * false on cancel.
 */
package com.garritra.autoanswer.ui.dialog;

import android.view.View;

public interface UserMessageListener
{
    void onInput(View view, String message, boolean confirmed);
}
