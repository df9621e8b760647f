/*
 * Lets the user edit a short message loaded from PreferenceUtil, capped at 100 bytes in KSC5601,
 * with a counter of the bytes used. The dialog is built in the constructor. updateCount keeps
 * lastText as the newest text within the cap and restores it when an edit goes over. OK and cancel
 * go through UserMessageClickListener, which hands the trimmed text to listener; nothing here
 * writes it back to preferences.
 */
package com.garritra.autoanswer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;

public class UserMessageDialog
        extends Dialog
{
    /**
     * Cap on the KSC5601 byte count of the trimmed message, also shown as the counter's
     * denominator.
     */
    private static final int MAX_BYTES = 100;

    private Button okButton;
    private Button cancelButton;
    private TextView countView;
    /**
     * Last trimmed text that fitted the cap, put back when an edit goes over it.
     */
    private String lastText = null;
    View.OnClickListener clickListener = new UserMessageClickListener(this);

    EditText editText;
    UserMessageListener listener;

    public UserMessageDialog(Context context)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setup(context);
    }

    private void setup(Context context)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The layout shrinks above the keyboard instead of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(false);

        View view = getLayoutInflater().inflate(R.layout.user_message_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        this.countView = ((TextView)view.findViewById(R.id.message_size));
        this.editText = ((EditText)view.findViewById(R.id.edit_message));
        this.okButton = ((Button)view.findViewById(R.id.dialog_ok));
        this.cancelButton = ((Button)view.findViewById(R.id.dialog_cancel));

        // Loads the saved message and makes it the first fallback text.
        this.editText.setText(PreferenceUtil.getUserMessage(getContext()));
        this.lastText = PreferenceUtil.getUserMessage(getContext());
        // Puts the cursor after the loaded text.
        this.editText.setSelection(this.editText.length());
        // The watcher is added after the first setText, so loading the saved message does not
        // reach it.
        this.editText.addTextChangedListener(new UserMessageTextWatcher(this));

        // Fills the counter for the loaded text.
        updateCount();

        this.okButton.setOnClickListener(this.clickListener);
        this.cancelButton.setOnClickListener(this.clickListener);

        int screenWidth = getScreenWidth(getContext());

        if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the height is used, so the frame gets its portrait width.
            screenWidth = getScreenHeight(getContext());
        }

        LinearLayout frame = (LinearLayout)view.findViewById(R.id.dialog_frame);
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        // Sized the same way as the frame in TwoButtonDialog: the portrait screen width minus the
        // padding of the root view.
        params.width = screenWidth - view.getPaddingLeft() - view.getPaddingRight();
    }

    // Counts the message length in KSC5601 bytes and reverts to the last text when over the limit
    final void updateCount()
    {
        // Spaces at the start and end are trimmed before counting, so they never count toward the
        // cap.
        String str = this.editText.getText().toString().trim();
        int byteCount = 0;
        if (!TextUtils.isEmpty(str)) {
            try
            {
                // In KSC5601 an ASCII letter takes one byte and a Korean syllable takes two, so 50
                // syllables fill the 100 bytes.
                byteCount = str.getBytes("ksc5601").length;
            } catch (UnsupportedEncodingException e) {
                // If the charset is not supported, byteCount stays 0 and any length is accepted.
                e.printStackTrace();
            }
        }

        // For example, 90 bytes plus a paste of 20 gives 110, so the text from before the paste
        // comes back with the cursor at its end, and the recursive call refreshes the counter for
        // it.
        if (byteCount > MAX_BYTES) {
            this.editText.setText(this.lastText);
            this.editText.setSelection(this.editText.length());
            updateCount();
        } else {
            // Stores the trimmed text, so a later revert drops any spaces that were around it.
            this.lastText = str;
            // Shows, for example, "37/100".
            this.countView.setText(String.format("%d/%d", byteCount, MAX_BYTES));
        }
    }

    public void setListener(UserMessageListener listener)
    {
        this.listener = listener;
    }

    /**
     * Null or empty text is ignored.
     */
    public void setMessage(CharSequence text)
    {
        if (!TextUtils.isEmpty(text)) {
            this.editText.setText(text);
        }
    }

    public void setOkText(CharSequence text)
    {
        this.okButton.setText(text);
    }

    public void setOkTextColor(int color)
    {
        this.okButton.setTextColor(color);
    }

    public void setOkTextColor(ColorStateList colors)
    {
        this.okButton.setTextColor(colors);
    }

    public void setCancelText(CharSequence text)
    {
        this.cancelButton.setText(text);
    }

    public void setCancelTextColor(int color)
    {
        this.cancelButton.setTextColor(color);
    }

    public void show()
    {
        super.show();
    }

    /**
     * Returns 0 when there is no default display.
     */
    public static int getScreenWidth(Context context)
    {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int width = 0;
        if (display != null)
        {
            Point point = new Point();
            display.getSize(point);
            width = point.x;
        }

        return width;
    }

    /**
     * Returns the height of the default display in pixels, or 0 when there is none; setup uses it
     * as the width in landscape.
     */
    public static int getScreenHeight(Context context)
    {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int height = 0;
        if (display != null)
        {
            Point point = new Point();
            display.getSize(point);
            height = point.y;
        }

        return height;
    }
}
