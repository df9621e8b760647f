/*
 * Runs each queued call-handling step on the handler's thread by mapping each message code to one
 * method of the current CallAnswerDialog. Other classes in this package post these codes, often
 * delayed and guarded by hasMessages, and this class is where they are acted on. Each case reaches
 * the dialog through the static sInstance, so a message acts on whichever instance is current when
 * it is handled, not when it was sent.
 */
package com.garritra.autoanswer.call;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

class CallMessageHandler extends Handler{
	@Override
    public void handleMessage(Message msg) {
    	// Any exception from a step is caught and printed, so it does not escape handleMessage and
    	// later queued messages still run.
    	try {
    		// Codes not listed here are ignored.
    		switch(msg.what) {
    		case CallAnswerDialog.MSG_SEND_OFFHOOK:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_SEND_OFFHOOK");
    			CallAnswerDialog.sInstance.sendOffhookMessage();
    			break;
    		case CallAnswerDialog.MSG_CHECK_OFFHOOK:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_CHECK_OFFHOOK");
    			CallAnswerDialog.sInstance.checkOffhook();
    			break;
    		case CallAnswerDialog.MSG_OFFHOOK:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_OFFHOOK");
    			CallAnswerDialog.sInstance.handleOffhook();
    			break;
    		case CallAnswerDialog.MSG_PUSH_ONCALL:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_PUSH_ONCALL");
    			// MSG_PUSH_ONCALL is posted by OnCallClickListener and is handled by
    			// handleCallEnded.
    			CallAnswerDialog.sInstance.handleCallEnded();
    			break;
    		case CallAnswerDialog.MSG_PUSH_ENDCALL:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_PUSH_ENDCALL");
    			CallAnswerDialog.sInstance.endCall();
    			break;
    		case CallAnswerDialog.MSG_CHECK_INCALLUI:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_CHECK_INCALLUI");
    			CallAnswerDialog.sInstance.checkInCallProcess();
    			break;
    		case CallAnswerDialog.MSG_PLAY_AUTOANSWER:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_PLAY_AUTOANSWER");
    			CallAnswerDialog.sInstance.playAutoAnswerMp3();
    			break;
    		case CallAnswerDialog.MSG_PURE_END_CALL:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_PURE_END_CALL");
    			CallAnswerDialog.sInstance.endCallViaTelephony();
    			break;
    		case CallAnswerDialog.MSG_SET_TAG_MODE_0:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode0();
    			break;
    		case CallAnswerDialog.MSG_SET_TAG_MODE_1:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode1();
    			break;
    		case CallAnswerDialog.MSG_SET_TAG_MODE_2:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode2();
    			break;
    		case CallAnswerDialog.MSG_SET_TAG_MODE_3:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode3();
    			break;
    		case CallAnswerDialog.MSG_SET_TAG_MODE_4:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode4();
    			break;
    		case CallAnswerDialog.MSG_SET_TAG_MODE_5:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode5();
    			break;
    		case CallAnswerDialog.MSG_SEND_AA_MESSAGE:
    			CallAnswerDialog.sInstance.sendAaMessage();
    			break;
    		case CallAnswerDialog.MSG_CHECK_CALL_STATE:
    			CallAnswerDialog.sInstance.handleCallState();
    			break;
    		// The bundle comes from the IDLE branch of CallStateListener and holds number,
    		// startTime, endTime and diffTime.
    		case CallAnswerDialog.MSG_INSERT_CALL_LOG:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_INSERT_CALL_LOG");
    			Bundle bundle = msg.getData();
    			CallAnswerDialog.sInstance.saveCallRecord(bundle);
    			break;
    		case CallAnswerDialog.MSG_SHOW_OVERLAY_UI:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_SHOW_OVERLAY_UI");
    			// The preference is read when the message runs, 500 ms after RINGING, so a change
    			// made in between decides which dialog appears.
    			if (PreferenceUtil.getAutoAnswerOn(CallAnswerDialog.sInstance.getApplicationContext())) {
    				CallAnswerDialog.sInstance.showCallAnswerDialog();
    			}
    			else {
    				CallAnswerDialog.sInstance.showCallAnswerSetDialog();
    			}
    			break;
    		case CallAnswerDialog.MSG_SHOW_HOLD_MODE_INFO:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_SHOW_HOLD_MODE_INFO");
    			CallAnswerDialog.sInstance.showHoldInfo();
    			break;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}//end of the handleMessage() method
}//end of the CallMessageHandler class
