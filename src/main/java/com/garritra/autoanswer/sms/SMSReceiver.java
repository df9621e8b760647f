/*
 * Answers incoming SMS while auto answer is on by collecting the senders and handing them to one
 * AutoReplySender thread. Each message's sender must pass NumberFilter and SeenNumberSet. Its body
 * must be non-empty and must not start with either auto-reply prefix, so replies from other
 * auto-answering phones get no answer.
 */
package com.garritra.autoanswer.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.b.NumberFilter;
import com.garritra.autoanswer.util.PreferenceUtil;

import java.util.ArrayList;

public class SMSReceiver extends BroadcastReceiver {
	private final String tag = "SMSReceiver";
	private final String action = "android.provider.Telephony.SMS_RECEIVED";
	
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(action) == false) {
			return;
		}
		
		// While auto answer is off, nothing is collected, so no replies or logs are made.
		if(PreferenceUtil.getAutoAnswerOn(context.getApplicationContext()) == false) {
			return;
		}

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}

		// pdus holds one byte array for each received message part.
		Object[] objs = (Object[]) bundle.get("pdus");
		if (objs == null) {
			return;
		}

		ArrayList<String> addresses = new ArrayList<String>();
		SmsMessage[] messages = new SmsMessage[objs.length];
		for (int i = 0; i < messages.length; i++) {
			messages[i] = SmsMessage.createFromPdu((byte[]) objs[i]);

			String number = messages[i].getOriginatingAddress();

			if(NumberFilter.getInstance().isResponsibleNumber(number) == false) {
				continue;
			}

			boolean autoreply = true;
			String bodyText = messages[i].getMessageBody();
			if(TextUtils.isEmpty(bodyText) == true) {
				autoreply = false;
			} else {
				// do not answer our own auto replies
				if (bodyText.startsWith(context.getString(R.string.auto_answering_prev_string_kr)) == true) {
					autoreply = false;
				} else if (bodyText.startsWith(context.getString(R.string.auto_answering_prev_string_en)) == true) {
					autoreply = false;
				}
			}
			
			// SeenNumberSet.addNumber is called only for messages that passed the other checks,
			// and a false result drops the number.
			if(autoreply == true && SeenNumberSet.addNumber(number)) addresses.add(number);
		}

		// No thread is started when no sender qualified.
		if(addresses.size() > 0) 
			new AutoReplySender(context, addresses).start();

	
		
	}

	
}
