/*
 * Sends one auto-reply text to each collected sender on a background thread and records each send
 * as a call log entry. run picks the text from the mode that AutoAnswerController stored. It sends
 * the text as multipart SMS, saves a log through DataPersister for each number, and then
 * broadcasts refresh_release_time.
 */
package com.garritra.autoanswer.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.nfc.TagPayload;
import com.garritra.autoanswer.persistence.CallLogData;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.DateUtil;
import com.garritra.autoanswer.util.OemUtil;
import com.garritra.autoanswer.util.PreferenceUtil;

import java.util.ArrayList;

public class AutoReplySender extends Thread {
	
	private Context context = null;
	private ArrayList<String> addresses = null;
	
	public AutoReplySender(Context context, String number) {
		this.context = context;
		// A single number is wrapped in a one-element list, so run handles both constructors
		// alike.
		this.addresses = new ArrayList<String>();
		this.addresses.add(number);
	}
	
	public AutoReplySender(Context context, ArrayList<String> addresses) {
		this.context = context;
		this.addresses = addresses;
	}
	
	public void run() {
		// A null or empty list ends run before any message, log or broadcast.
		if( (addresses == null) || (addresses.isEmpty() == true) ) {
			return;
		}
		
		String sendMessage = null;
		
		// Modes 1 to 5 put a fixed mode name into the shared reply template. Any other stored mode
		// uses a user message.
		switch ((int) PreferenceUtil.getAutoAnswerStatus(context.getApplicationContext()).longValue()) {
		case 1:
			sendMessage = String.format(context.getString(R.string.str_sms_auto_reply), context.getString(R.string.autoanswer_mode_meeting));
			break;
		case 2:
			sendMessage = String.format(context.getString(R.string.str_sms_auto_reply), context.getString(R.string.autoanswer_mode_working));
			break;

		case 3:
			sendMessage = String.format(context.getString(R.string.str_sms_auto_reply), context.getString(R.string.autoanswer_mode_studying));
			break;
			
		case 4:
			sendMessage = String.format(context.getString(R.string.str_sms_auto_reply), context.getString(R.string.autoanswer_mode_driving));
			break;
			
		case 5:
			sendMessage = String.format(context.getString(R.string.str_sms_auto_reply), context.getString(R.string.autoanswer_mode_workout));
			break;
			
		default:
			String tmpUserMsg; 
			// Supported models always send the built-in default message instead of the user's own.
			if (OemUtil.isSupportedModel(context)) {
				tmpUserMsg = context.getString(R.string.default_user_message);
			} else {
				tmpUserMsg = PreferenceUtil.getUserMessage(context);
			}
			// The prefix is added only once, so a message that already begins with it is sent
			// unchanged.
			if (!(tmpUserMsg.startsWith(context.getString(R.string.auto_answering_prev_string)))) {
				sendMessage = context.getString(R.string.auto_answering_prev_string) + "\n" + tmpUserMsg;
			} else {
				sendMessage = tmpUserMsg;
			}
			break;
		} 
		
		
		SmsManager manager = SmsManager.getDefault();	
		for(int i = 0; i < addresses.size(); i++) {
			String number = addresses.get(i);
			// Null or empty entries are skipped and get no log.
			if(TextUtils.isEmpty(number) == false)  {				
				// Divided into as many parts as the text needs, with no sent or delivery callbacks.
				manager.sendMultipartTextMessage(number, null, manager.divideMessage(sendMessage), null, null);	
				saveSentLog(number);
			}
		}
		
		// Sent once after the loop, even if every entry was empty.
		context.sendBroadcast(new Intent("refresh_release_time"));
	}
	
	private void saveSentLog(String phoneNumber) {
		long currTime = System.currentTimeMillis();
		String nfcPayloadData = PreferenceUtil.getAutoAnswerNfcPayloadData(context);
		// The tag id comes from the stored payload; a missing or unparseable payload yields -1.
		TagPayload tagPayload = new TagPayload(nfcPayloadData, null, null);
		String tagId = String.valueOf(tagPayload.getTagId());
		String myNumber = PreferenceUtil.getAutoAnswerMyPhoneNumber(context);
		String userPhoneModel = Build.MODEL;
		String operatorName = PreferenceUtil.getAutoAnswerNetworkOperatorName(context);
		// Start and end are both the send time, given as text and as seconds since the epoch.
		String startTime = DateUtil.formatFullDateTime(currTime);
		String endTime = DateUtil.formatFullDateTime(currTime);
		CallLogData callLog = new CallLogData(
				context, 
				tagId, 
				myNumber, 
				userPhoneModel, 
				operatorName, 
				CallLogData.VALUE_ONE, 
				phoneNumber,
				startTime,
				endTime,
				currTime/1000,
				currTime/1000,
				PreferenceUtil.getAutoAnswerSvc(context),
				PreferenceUtil.getAutoAnswerUid(context));
		DataPersister.getInstance(context).insertCallRecord(callLog);
	}
	
	
}
