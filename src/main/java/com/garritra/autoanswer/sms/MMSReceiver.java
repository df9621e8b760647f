package com.garritra.autoanswer.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garritra.autoanswer.util.PreferenceUtil;

/**
 * While auto answer is on, an MMS push starts a check that replies to the newest MMS sender.
 */
public class MMSReceiver extends BroadcastReceiver {
	final String logTag = "MMSReceiver";
	private final String action = "android.provider.Telephony.WAP_PUSH_RECEIVED";
	private final String mimeType = "application/vnd.wap.mms-message";

	public void onReceive(Context context, Intent intent) {
		if(action.equals(intent.getAction()) == false || mimeType.equals(intent.getType()) == false) {
			return;
		}

		if(PreferenceUtil.getAutoAnswerOn(context.getApplicationContext()) == false) {
			return;
		}

		new MmsCheckThread(this, context).start();
	}
}
