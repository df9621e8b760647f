/*
 * Handles the No button of the BTAotService dialog. For a continue prompt, it clears the
 * Bluetooth-detected flag and sends an explicit broadcast to the timer receiver. Seeing the flag
 * false, that receiver deactivates auto-answer and shows the activation screen or the tag pop-up.
 * Every type then closes the dialog and stops the service.
 */
package com.garritra.autoanswer.ble;

import android.content.Intent;
import android.view.View;

import com.garritra.autoanswer.alarm.AutoSmartAnswerTimerBroadcastReciever;
import com.garritra.autoanswer.util.PreferenceUtil;

class DialogCancelListener implements View.OnClickListener
{
    final BTAotService service;
    private final int type;

    DialogCancelListener(BTAotService service, int type)
    {
        super();
        this.service = service;
        this.type = type;
    }

    @Override
    public void onClick(View v)
    {
        if (type == BTAotService.typeContinue)
        {
            // The flag must be cleared before the broadcast, otherwise the receiver would start
            // the continue dialog again.
            PreferenceUtil.setBluetoothDeviceDetected(service.getApplicationContext(),false);
            service.getApplicationContext().sendBroadcast(new Intent(service.getApplicationContext(), AutoSmartAnswerTimerBroadcastReciever.class));
        }
        service.closeDialog();
        service.stopSelf();
    }
}
