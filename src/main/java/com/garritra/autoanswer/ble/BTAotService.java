/*
 * Shows a full-screen overlay dialog that asks the user about a Bluetooth-driven auto-answer
 * event: detected, mode off, or continue. Each start command carries an aot type and a tag type. A
 * new aot type closes the current dialog, shows a fresh one and schedules the matching delayed
 * action on BTAotServiceHandler. The OK and Cancel listeners call back into closeDialog,
 * startAAActivation and startTagPopUp, then stop the service.
 */
package com.garritra.autoanswer.ble;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.nfc.AutoAnswerTagPopUpService;
import com.garritra.autoanswer.sms.SeenNumberSet;
import com.garritra.autoanswer.ui.AAActivation;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

public class BTAotService extends Service
{
    static final String logTag = BTAotService.class.getSimpleName();

    public static final String aotTypeExtra = "aot_type";
    /**
     * Values of aotTypeExtra. They choose the message and the delayed handler call in showDialog,
     * and the action taken by both button listeners.
     */
    public static final int typeDetected = 0;
    public static final int typeModeOff = 1;
    public static final int typeContinue = 2;

    /**
     * Tag type that selects the message text: values 0 to 5 each have their own string, and any
     * other value uses the driving text.
     */
    public static final String tagTypeExtra = "tag_type";
    
    /**
     * Timeouts in milliseconds: 10000 is ten seconds and 5000 is five.
     */
    public static final int timeoutDefault = 10000;
    public static final int timeoutShort = 5000;
    public static final int timeoutDialog = 10000;

    View dialogView = null;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater layoutInflater;

    private TextView messageView = null;
    private Button okButton = null;
    private Button cancelButton = null;

    /**
     * -1 means no dialog is shown. closeDialog resets both fields to -1, so the next start shows a
     * dialog for any type.
     */
    int currentAotType = -1;
    int currentTagType = -1;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Created together with the service; it holds the delayed messages that closeDialog cancels.
     */
    BTAotServiceHandler dialogController = new BTAotServiceHandler(this);

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Called for the side effect of creating each singleton with the application context; the
        // returned instances are not kept.
        SeenNumberSet.getInstance(getApplicationContext());
        PreferenceUtil.getInstance(getApplicationContext());

        layoutInflater = LayoutInflater.from(this);
        dialogView = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // With no intent there is no type to show, so the method only returns the base result.
        if (null == intent)
        {
            return super.onStartCommand(intent, flags, startId);
        }
        int aotType = typeDetected;
        Log.d(logTag, "BTAotService-onStartCommand()");
        aotType = intent.getIntExtra(aotTypeExtra, typeDetected);

        // 4: driving
        int tagType = intent.getIntExtra(tagTypeExtra, 4);
        // Repeating the current aot type leaves the shown dialog and its pending delayed action
        // untouched, even if the tag type differs. For example, two typeDetected starts show one
        // dialog.
        if (aotType != currentAotType)
        {
            closeDialog();
            currentAotType = aotType;
            currentTagType = tagType;
            showDialog(currentAotType, currentTagType);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        closeDialog();
        Log.d(logTag, "BTAotService-onDestroy()");
        super.onDestroy();
    }

    private void showDialog(int aotType, int tagType)
    {
        // A new view is inflated on each call, which relies on closeDialog having removed the
        // previous one from the window manager.
        dialogView = layoutInflater.inflate(R.layout.two_button_dialog, null);
        messageView = (TextView) dialogView.findViewById(R.id.dialog_message);
        okButton = (Button) dialogView.findViewById(R.id.dialog_ok);
        cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel);
        // The handler call schedules the timed follow-up for this type. An unknown type gets no
        // text and no delayed action, but still gets the buttons and the window.
        switch (aotType)
        {
            case typeDetected:
                setDetectedMessage(tagType, messageView, okButton, cancelButton);
                dialogController.delayAutoAnswerOn();
                break;
            case typeModeOff:
                setModeOffMessage(tagType, messageView, okButton, cancelButton);
                dialogController.delayAutoAnswerOff();
                break;
            case typeContinue:
                setContinueMessage(tagType, messageView, okButton, cancelButton);
                dialogController.delayAutoAnswerContinue();
                break;
            default:
                break;
        }

        // The listeners capture the types passed in, not the fields, so closeDialog resetting the
        // fields does not change what a click does.
        okButton.setOnClickListener(new DialogOkListener(this, aotType, tagType));
        cancelButton.setOnClickListener(new DialogCancelListener(this, aotType));

        // Full-screen overlay above other apps that turns the screen on and keeps it on. Being not
        // focusable and not touch-modal lets touches outside the dialog view reach what lies
        // beneath.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(dialogView, layoutParams);
    }

    /**
     * Works even when nothing is shown: removal is skipped without a view, while delayed messages
     * are always cancelled and both types reset to -1.
     */
    final void closeDialog()
    {
        Log.d(logTag, "BTAotService-closeDialog()");
        if (null != windowManager && null != dialogView)
        {
            windowManager.removeView(dialogView);
            Log.d(logTag, "BTAotService-removeView()");
        }

        dialogController.cancelDelayedMessages();

        // Clearing the view stops a later close from removing the same view a second time.
        dialogView = null;

        currentAotType = -1;
        currentTagType = -1;
    }

    /**
     * Chooses the detected text by tag type. Each of the three message setters gives the OK button
     * the pink colour.
     */
    private void setDetectedMessage(int tagType, TextView messageView, Button okButton, Button cancelButton)
    {
        String text;
        switch (tagType)
        {
            case 4:
                text = getString(R.string.in_driving_message);
                break;
            case 5:
                text = getString(R.string.in_exercising_message);
                break;
            case 1:
                text = getString(R.string.in_meeting_message);
                break;
            case 2:
                text = getString(R.string.in_core_working_message);
                break;
            case 3:
                text = getString(R.string.in_studying_message);
                break;
            case 0:
                text = getString(R.string.in_user_record_message);
                break;
            default:
                text = getString(R.string.in_driving_message);
                break;
        }
        messageView.setText(text);

        okButton.setText(getString(R.string.str_yes));
        cancelButton.setText(getString(R.string.str_no));

        okButton.setTextColor(getResources().getColor(R.color.color_pink));
    }

    /**
     * The off message ignores tagType and uses the same yes/no buttons.
     */
    private void setModeOffMessage(int tagType, TextView messageView, Button okButton, Button cancelButton)
    {
        String text;
        text = getString(R.string.str_autoanswer_mode_off);
        messageView.setText(text);

        okButton.setText(getString(R.string.str_yes));
        cancelButton.setText(getString(R.string.str_no));

        okButton.setTextColor(getResources().getColor(R.color.color_pink));
    }

    /**
     * Same tag-type mapping as setDetectedMessage, but with the continue texts.
     */
    private void setContinueMessage(int tagType, TextView messageView, Button okButton, Button cancelButton)
    {
        String text;
        switch (tagType)
        {
            case 4:
                text = getString(R.string.continue_driving_message);
                break;
            case 5:
                text = getString(R.string.continue_exercising_message);
                break;
            case 1:
                text = getString(R.string.continue_meeting_message);
                break;
            case 2:
                text = getString(R.string.continue_core_working_message);
                break;
            case 3:
                text = getString(R.string.continue_studying_message);
                break;
            case 0:
                text = getString(R.string.continue_user_record_message);
                break;
            default:
                text = getString(R.string.continue_driving_message);
                break;
        }
        messageView.setText(text);

        okButton.setText(getString(R.string.str_yes));
        cancelButton.setText(getString(R.string.str_no));

        okButton.setTextColor(getResources().getColor(R.color.color_pink));
    }
    
	/**
	 * Passes an empty payload, the stored status as mode, and changeTagMode 6. NEW_TASK is needed
	 * because a service context has no activity task.
	 */
	final void startAAActivation(Context context)
	{
		Intent activationIntent = new Intent(context, AAActivation.class);
		activationIntent.putExtra("payload", "");
		activationIntent.putExtra("mode", PreferenceUtil.getAutoAnswerStatus(context.getApplicationContext()));
		activationIntent.putExtra("changeTagMode", 6);
		activationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (null != activationIntent)
		{
			context.startActivity(activationIntent);
		}
	}

	/**
	 * Unlike the timer receiver's version, this one does not stop the pop-up service before
	 * starting it.
	 */
	final void startTagPopUp(Context context)
	{
		Intent intentTagPopup = new Intent(context, AutoAnswerTagPopUpService.class);
		intentTagPopup.putExtra("payload", "");
		intentTagPopup.putExtra("mode", PreferenceUtil.getAutoAnswerStatus(context.getApplicationContext()));
		intentTagPopup.putExtra("changeTagMode", 6);
		context.startService(intentTagPopup);
	}
}
