/*
 * Handles the Yes button of the BTAotService dialog, with one action per aot type. Detected starts
 * an activity by implicit action with the tag id, and mode off deactivates auto-answer and shows
 * the activation screen or the tag pop-up. Continue restarts auto-answer from the tag id through
 * AutoAnswerController. Every branch then closes the dialog and stops the service.
 */
package com.garritra.autoanswer.ble;

import android.content.Intent;
import android.view.View;

import com.garritra.autoanswer.nfc.AutoAnswerController;
import com.garritra.autoanswer.util.TopActivityChecker;

class DialogOkListener implements View.OnClickListener
{
    final BTAotService service;
    private final int type;
    private final int tagId;

    DialogOkListener(BTAotService service, int type, int tagId)
    {
        super();
        this.service = service;
        this.type = type;
        this.tagId = tagId;
    }

    @Override
    public void onClick(View v)
    {
        if (type == BTAotService.typeDetected)
        {
            // Implicit action, so whichever activity declares it receives the intent. If none
            // matches, the exception is caught and the dialog still closes.
            Intent popup = new Intent("com.garritra.autoanswer.TAG_DETECTED");
            popup.putExtra("TAG_EXT_ID", tagId);
            popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                service.startActivity(popup);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (type == BTAotService.typeModeOff)
        {
            // Same follow-up as the timer receiver's off path, except that true is passed to
            // deactivateAutoAnswer.
            AutoAnswerController.getInstance(service.getApplicationContext()).deactivateAutoAnswer(true);
            // 2: the activation screen is on top
            if ( 2 == TopActivityChecker.getTopActivityState(service.getApplicationContext()) )
            {
            	service.startAAActivation(service.getApplicationContext());
            }
            else
            {
            	service.startTagPopUp(service.getApplicationContext());
            }
        }
        else if (type == BTAotService.typeContinue)
        {
            AutoAnswerController.getInstance(service.getApplicationContext()).startFromTagId(tagId);
        }
        // Runs for every type, including unknown ones, so the overlay never stays after a click.
        service.closeDialog();
        service.stopSelf();
    }
}
