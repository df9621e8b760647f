package com.garritra.autoanswer.call;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

/**
 * Dispatches call work posted to CallAnswerDialog.sHandler. Every case calls sInstance, so
 * sInstance has to be set before anything is posted. Any exception, including a null sInstance, is
 * caught and printed, so one failing message does not take down the handler's thread.
 */
class CallMessageHandler extends Handler{
	@Override
    public void handleMessage(Message msg) {
    	try {
    		// Codes that have no case are ignored.
    		switch(msg.what) {
    		case 4097:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_SEND_OFFHOOK");
    			CallAnswerDialog.sInstance.sendOffhookMessage();
    			break;
    		case 4098:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_CHECK_OFFHOOK");
    			CallAnswerDialog.sInstance.checkOffhook();
    			break;
    		case 4099:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_OFFHOOK");
    			CallAnswerDialog.sInstance.handleOffhook();
    			break;
    		case 4100:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_PUSH_ONCALL");
    			CallAnswerDialog.sInstance.handleCallEnded();
    			break;
    		case 4101:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_PUSH_ENDCALL");
    			CallAnswerDialog.sInstance.endCall2();
    			break;
    		case 4102:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_CHECK_INCALLUI");
    			CallAnswerDialog.sInstance.checkInCallProcess();
    			break;
    		case 4103:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_PLAY_AUTOANSWER");
    			CallAnswerDialog.sInstance.playAutoAnswerMp3();
    			break;
    		case 4104:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_PURE_END_CALL");
    			CallAnswerDialog.sInstance.endCallViaTelephony();
    			break;
    		// auto answer tag modes 0 to 5
    		case 4105:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode0();
    			break;
    		case 4106:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode1();
    			break;
    		case 4107:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode2();
    			break;
    		case 4108:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode3();
    			break;
    		case 4109:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode4();
    			break;
    		case 4110:
    			CallAnswerDialog.sInstance.setAutoAnswerTagMode5();
    			break;
    		// SEND_AA_MESSAGE
    		case 4112:
    			CallAnswerDialog.sInstance.sendAaMessage();
    			break;
    		case 4113:
    			CallAnswerDialog.sInstance.handleCallState();
    			break;
    		// The bundle carries number, startTime and endTime in ms, and diffTime in seconds, all
    		// set by the IDLE branch of CallStateListener.
    		case 8193:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_INSERT_CALL_LOG");
    			Bundle bundle = msg.getData();
    			CallAnswerDialog.sInstance.saveCallRecord(bundle);
    			break;
    		case 8194:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_SHOW_OVERLAY_UI");
    			// Read when the message is delivered, 500 ms after ringing, not when it was
    			// posted.
    			if (PreferenceUtil.getAutoAnswerOn(CallAnswerDialog.sInstance.getApplicationContext())) {
    				CallAnswerDialog.sInstance.showCallAnswerDialog();
    			}
    			else {
    				CallAnswerDialog.sInstance.showCallAnswerSetDialog();
    			}
    			break;
    		case 8204:
    			Log.d(CallAnswerDialog.LOG_TAG, "MSG_SHOW_HOLD_MODE_INFO");
    			CallAnswerDialog.sInstance.showHoldInfo();
    			break;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}//end of the handleMessage() method
}//end of the CallMessageHandler class
