/*
 * Schedules and cancels wake-up alarms that fire AutoSmartAnswerTimerBroadcastReciever. onCreate
 * gets the AlarmManager and builds the release-alarm PendingIntent. Each start command then takes
 * one action, chosen by its extras: a relative delay in minutes, a cancel request, or an absolute
 * time in epoch milliseconds. onDestroy cancels the alarms, so stopping the service also drops a
 * pending timer.
 */
package com.garritra.autoanswer.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.garritra.autoanswer.ConstantsAutoAnswer;
import com.garritra.autoanswer.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AutoSmartAnswerSetTimerService extends Service
{
	/**
	 * Extra keys read by onStartCommand, tested in this order: BLE delay, BLE cancel, then
	 * absolute service time.
	 */
	public static final String serviceTimeExtra = "service_time";
	public static final String bleServiceTimeExtra = "ble_service_time";
	public static final String bleSleepCancelExtra = "ble_sleep_cancel";
	
    private static final String logTag = AutoSmartAnswerSetTimerService.class.getSimpleName();

    private Context context = null;
    AlarmManager am = null;
    PendingIntent serviceTime = null;
    PendingIntent bleTime = null;
    
	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d(logTag, "AutoSmartAnswerSetTimerService, onCreate");
		context = this;
		
        Intent intent = new Intent(context, AutoSmartAnswerTimerBroadcastReciever.class);
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
		// each new service instance holds a fresh one.
		serviceTime = PendingIntent.getBroadcast(context, ConstantsAutoAnswer.REQUEST_RELEASE_ALARM, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (null != intent)
		{
			if ( true == intent.hasExtra(bleServiceTimeExtra) )
			{
				// A missing value means 60 minutes. For example, 30 sets the alarm to the current
				// wall-clock time plus 30 minutes.
				int delayTime_min = intent.getIntExtra(bleServiceTimeExtra, 60);
				Calendar calendar = new GregorianCalendar();
				calendar.add(Calendar.MINUTE, delayTime_min);
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), bleTime);
			}
			else if ( true == intent.hasExtra(bleSleepCancelExtra) )
			{
				am.cancel(bleTime);
			}
			else
			{
				// An absolute wall-clock time in milliseconds for RTC_WAKEUP; -1 means the extra
				// is absent and nothing is scheduled.
				long activationTime = intent.getLongExtra(serviceTimeExtra, -1);
				if ( -1 != activationTime )
				{
					// AlarmManager.set replaces an alarm already set with the same PendingIntent,
					// so a later start moves the time instead of adding a second alarm.
					am.set(AlarmManager.RTC_WAKEUP, activationTime, serviceTime);
				}
			}
		}
		// Not sticky: if the process is killed, the system does not restart the service with a
		// null intent. Alarms already set stay with AlarmManager.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
        Log.d(logTag, "AutoSmartAnswerSetTimerService, cancel alaram");
		// Each cancel has its own try, so a failure in the first still lets the second run.
		try
		{
			am.cancel(serviceTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			am.cancel(bleTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
