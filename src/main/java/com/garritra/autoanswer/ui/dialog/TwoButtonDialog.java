/*
 * Builds a confirm-or-cancel dialog with a message and two buttons on a transparent window without
 * a title. It is built in the constructor, so the setters can be used right after construction.
 * Both buttons share one TwoButtonClickListener, which reports the choice through listener and
 * then dismisses. The content frame is sized to the portrait screen width minus the padding of the
 * root view.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritra.autoanswer.R;

public class TwoButtonDialog
        extends Dialog
{
    /**
     * Shared by both buttons; it tells them apart by view id.
     */
    View.OnClickListener clickListener = new TwoButtonClickListener(this);
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    TwoButtonListener listener;

    public TwoButtonDialog(Context context, String message, String okText, String cancelText)
    {
        // Uses the platform's translucent theme without a title bar.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setup(context, message, okText, cancelText);
    }

    private void setup(Context context, String message, String okText, String cancelText)
    {
        // It has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A colour of 0 is fully transparent, so only the layout's own frame is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);

        // Inflated without a parent; setContentView then gives it MATCH_PARENT in both directions.
        View view = getLayoutInflater().inflate(R.layout.two_button_dialog, null);
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        this.messageView = (TextView)view.findViewById(R.id.dialog_message);
        this.okButton = ((Button)view.findViewById(R.id.dialog_ok));
        this.cancelButton = ((Button)view.findViewById(R.id.dialog_cancel));

        // Null or empty arguments keep the texts set in the layout.
        if (!TextUtils.isEmpty(message)) {
            this.messageView.setText(message);
        }
        if (!TextUtils.isEmpty(okText)) {
            this.okButton.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            this.cancelButton.setText(cancelText);
        }
        this.okButton.setOnClickListener(this.clickListener);
        this.cancelButton.setOnClickListener(this.clickListener);

        int screenWidth = getScreenWidth(getContext());

        // In landscape the height is used, so the frame gets its portrait width.
        if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = getScreenHeight(getContext());
        }

        LinearLayout frame = (LinearLayout)view.findViewById(R.id.dialog_frame);
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        // For example, a screen 1080 pixels wide with 24 pixels of padding on each side gives a
        // frame 1032 pixels wide. The params object is changed in place before the first layout.
        params.width = screenWidth - view.getPaddingLeft() - view.getPaddingRight();
    }

    public void setListener(TwoButtonListener listener)
    {
        this.listener = listener;
    }

    /**
     * Null or empty text is ignored, so the current message stays.
     */
    public void setMessage(CharSequence text)
    {
        if (!TextUtils.isEmpty(text)) {
            this.messageView.setText(text);
        }
    }

    /**
     * Unlike the constructor, this sets the text even when it is empty.
     */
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
