/*
 * After the device finishes booting, starts the CallAnswerDialog service, and starts BTService
 * only when the license-agreement flag read through PreferenceUtil is true. Other actions are
 * logged and otherwise ignored.
 */
package com.garritra.autoanswer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garritra.autoanswer.ble.BTService;
import com.garritra.autoanswer.call.CallAnswerDialog;

public class BootCompletedReceiver extends BroadcastReceiver {
	
	private final String tag = BootCompletedReceiver.class.getSimpleName();
	
	@Override
	public void onReceive( Context context, Intent intent ) {
		Log.d(tag, intent.getAction());
		
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Log.i(tag, "Boot Completed");
			Intent launchintent = new Intent(context.getApplicationContext(), CallAnswerDialog.class);
			context.getApplicationContext().startService(launchintent);
			// Reading the flag goes through PreferenceUtil, which opens its preference file from
			// this context on first use.
			if(PreferenceUtil.getAutoAnswerLicenseAgree(context.getApplicationContext())){
				context.startService(new Intent(context.getApplicationContext(), BTService.class));
			}
		}
	}
	
}
