/*
 * Handles the timer alarm when it fires, and does nothing unless the license is agreed and
 * auto-answer is on. If a Bluetooth device was flagged as detected, it starts BTAotService with
 * typeContinue and the stored status. Otherwise it deactivates auto-answer and opens either the
 * activation screen, when that screen is on top, or the tag pop-up service. Both screens get the
 * stored status as their mode.
 */
package com.garritra.autoanswer.alarm;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garritra.autoanswer.ble.BTAotService;
import com.garritra.autoanswer.nfc.AutoAnswerController;
import com.garritra.autoanswer.nfc.AutoAnswerTagPopUpService;
import com.garritra.autoanswer.ui.AAActivation;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;
import com.garritra.autoanswer.util.TopActivityChecker;

import java.util.List;

public class AutoSmartAnswerTimerBroadcastReciever extends BroadcastReceiver
{
    private static final String logTag = AutoSmartAnswerTimerBroadcastReciever.class.getSimpleName();

    public AutoSmartAnswerTimerBroadcastReciever()
    {
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	Log.d(logTag, "AutoSmartAnswerTimerBroadcastReciever-onReceive()");
    	if ( !PreferenceUtil.getAutoAnswerLicenseAgree(context.getApplicationContext()) 
    			|| !PreferenceUtil.getAutoAnswerOn(context.getApplicationContext()) )
    	{
    		return;
    	}
		
    	Log.d(logTag, "AutoSmartAnswerTimerBroadcastReciever-onReceive() btDeviceDetected: " + PreferenceUtil.getBluetoothDeviceDetected(context.getApplicationContext()));
        if ( PreferenceUtil.getBluetoothDeviceDetected(context.getApplicationContext()) )
        {
            Intent serviceIntent=new Intent(context.getApplicationContext(), BTAotService.class);
            serviceIntent.putExtra(BTAotService.aotTypeExtra, BTAotService.typeContinue);
            // The stored status is read as a Long and narrowed to int; BTAotService uses it to
            // choose the message text.
            serviceIntent.putExtra(BTAotService.tagTypeExtra, (int)PreferenceUtil.getAutoAnswerStatus(context.getApplicationContext()).longValue());
            context.startService(serviceIntent);
        }
        else
        {
            AutoAnswerController.getInstance(context.getApplicationContext()).deactivateAutoAnswer(false);
    		
    		// 2: the activation screen is on top
    		if ( 2 == TopActivityChecker.getTopActivityState(context) )
            {
            	// When the activation screen is already in front, it is started again with the new
            	// extras instead of a pop-up being laid over it.
            	startActivationScreen(context);
            }
            else
            {
            	startTagPopUp(context);
            }
        }
    }

	/**
	 * Local top-activity check: asks ActivityManager for the single most recent task. Returns 2 if
	 * that task's top activity class name matches AAActivation in the ui package, ignoring case.
	 * Returns 0 otherwise, and also when the query throws.
	 */
	private int getTopActivityState(Context context)
	{
		int result = 0;
		ActivityManager taskManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		try
		{
			List<ActivityManager.RunningTaskInfo> tasks = taskManager.getRunningTasks(1);
			for (int i = 0; i < tasks.size(); i++)
			{
				String topActivityName = tasks.get(i).topActivity.getClassName();
				// The expected name is built from a fixed package string plus the simple class
				// name, so a match needs AAActivation to stay in that package.
				String activationActiviy = "com.garritra.autoanswer.ui." + AAActivation.class.getSimpleName();
				Log.d(logTag, "Top activity name is : " + topActivityName);
				
				if ( true == topActivityName.equalsIgnoreCase(activationActiviy) )
				{
					result = 2;
					Log.d(logTag, "Top activity is AAActiviation activity");
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
    
	private void startActivationScreen(Context context)
	{
		Intent activationIntent = new Intent(context, AAActivation.class);
		// Same extras as the pop-up path: empty payload, stored status as mode, and changeTagMode
		// 6.
		activationIntent.putExtra("payload", "");
		activationIntent.putExtra("mode", PreferenceUtil.getAutoAnswerStatus(context.getApplicationContext()));
		activationIntent.putExtra("changeTagMode", 6);
		// NEW_TASK is required because a receiver's context has no activity task to start into.
		activationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (null != activationIntent)
		{
			context.startActivity(activationIntent);
		}
	}

	private void stopTagPopUp(Context context)
	{
		context.stopService(new Intent(context, AutoAnswerTagPopUpService.class));
	}

	private void startTagPopUp(Context context)
	{
		// Stopping the service first tears down a pop-up that is already running before the new
		// one starts with these extras.
		stopTagPopUp(context);
		Intent intentTagPopup = new Intent(context, AutoAnswerTagPopUpService.class);
		intentTagPopup.putExtra("payload", "");
		intentTagPopup.putExtra("mode", PreferenceUtil.getAutoAnswerStatus(context.getApplicationContext()));
		intentTagPopup.putExtra("changeTagMode", 6);
		context.startService(intentTagPopup);
	}
    
}
