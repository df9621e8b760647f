/*
 * Turns telephony call-state callbacks into updates on the shared CallAnswerDialog fields and into
 * messages on CallAnswerDialog.sHandler, which CallMessageHandler runs later. RINGING records the
 * number and schedules the overlay, the delayed checks and a wake lock; OFFHOOK stamps the answer
 * time once; IDLE turns that time into a call-log message and resets the per-call fields.
 * mIncomingNumber and mLastCallTime, with null and -1 as their empty values, carry one call from
 * RINGING through OFFHOOK to IDLE.
 */
package com.garritra.autoanswer.call;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.garritra.autoanswer.nfc.AutoAnswerController;
import com.garritra.autoanswer.sms.SmsSessionState;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.OemUtil;
import com.garritra.autoanswer.util.PreferenceUtil;

class CallStateListener extends PhoneStateListener
{
  final CallAnswerDialog dialog;

  CallStateListener(CallAnswerDialog callAnswerDialog)
  {
    this.dialog =callAnswerDialog;
  }
  
  @Override
  public void onCallStateChanged(int call_state, String incoming_mo_no)
  {
    boolean enable = PreferenceUtil.getAutoAnswerOn(dialog.getApplicationContext());
    Log.d(CallAnswerDialog.LOG_TAG, "PhoneStateListener state : " + call_state + ", incoming no : " + incoming_mo_no + ", enable : " + enable);
    switch (call_state)
    {
    case TelephonyManager.CALL_STATE_IDLE:
      this.dialog.mCallStateHelper.setState(TelephonyManager.CALL_STATE_IDLE);
      this.dialog.mRetryPending = false;
      if (!OemUtil.isSupportedModel(this.dialog.getApplicationContext()))
      {
        Log.d(CallAnswerDialog.LOG_TAG, "removeMessages(SEND_AA_MESSAGE)");
        CallAnswerDialog.sHandler.removeMessages(CallAnswerDialog.MSG_SEND_AA_MESSAGE);
      }

      // Only a call answered while enabled has both a number and a start time; diffTime is in
      // seconds, e.g. start 10,000 ms and end 25,500 ms give 15.5.
      if ((enable) && (this.dialog.mIncomingNumber != null) && (this.dialog.mLastCallTime != -1L))
      {
        long curTime = System.currentTimeMillis();
        float diffTime = (float)(curTime - this.dialog.mLastCallTime) / 1000.0F;

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("number", this.dialog.mIncomingNumber);
        bundle.putLong("startTime", this.dialog.mLastCallTime);
        bundle.putLong("endTime", curTime);
        bundle.putFloat("diffTime", diffTime);
        message.setData(bundle);
        message.what = CallAnswerDialog.MSG_INSERT_CALL_LOG;
        CallAnswerDialog.sHandler.sendMessage(message);
        Log.d(CallAnswerDialog.LOG_TAG, "End time set : " + curTime);
      }

      // Resetting to the empty values means the next RINGING starts a fresh call and a repeated
      // IDLE sends no second log.
      this.dialog.mIncomingNumber = null;
      this.dialog.mLastCallTime = -1L;
      if ((this.dialog.mWakeLock != null) && (this.dialog.mWakeLock.isHeld()))
      {
        this.dialog.mWakeLock.release();
      }
      Log.d(CallAnswerDialog.LOG_TAG, "RECEIVE CALL_STATE_IDLE");
      // The hasMessages check keeps a single end-call message queued when IDLE arrives again, for
      // instance from StateResetTask.
      if (!CallAnswerDialog.sHandler.hasMessages(CallAnswerDialog.MSG_PUSH_ENDCALL))
      {
        CallAnswerDialog.sHandler.sendEmptyMessageDelayed(CallAnswerDialog.MSG_PUSH_ENDCALL, 500L);
      }
      SmsSessionState.getInstance().setEnabled(false);

      // Deactivation runs only when mAutoAnswerOn is set; RINGING clears it for each new call.
      if (!this.dialog.mAutoAnswerOn)
        break;
      AutoAnswerController.getInstance(this.dialog.getApplicationContext()).deactivateAutoAnswer(true);
      break;
    case TelephonyManager.CALL_STATE_RINGING:
    	// RINGING while the tracked state is OFFHOOK is a second call during an active one: only
    	// the retry flag and hold info are set, and the return leaves state, number and start time
    	// with the first call.
    	if (this.dialog.mCallStateHelper.getState() == TelephonyManager.CALL_STATE_OFFHOOK)
    	{
    		Log.d(CallAnswerDialog.LOG_TAG, "통화대기상태 발생");
    		this.dialog.mRetryPending = true;
    		CallAnswerDialog.sHandler.sendEmptyMessage(CallAnswerDialog.MSG_SHOW_HOLD_MODE_INFO);
    		return;
    	}
    	else
    	{
    		this.dialog.mCallStateHelper.setState(TelephonyManager.CALL_STATE_RINGING);
            this.dialog.mIncomingNumber = incoming_mo_no;
            Log.d(CallAnswerDialog.LOG_TAG, "CALL_STATE_RINGING");
            this.dialog.mTelephonyManager.getCallState();

            // If an overlay message is already queued, neither it nor the 5 s auto-answer message
            // is queued again, so duplicate RINGING callbacks schedule each once.
            if (!CallAnswerDialog.sHandler.hasMessages(CallAnswerDialog.MSG_SHOW_OVERLAY_UI))
            {
              CallAnswerDialog.sHandler.sendEmptyMessageDelayed(CallAnswerDialog.MSG_SHOW_OVERLAY_UI, 500L);
              if ((enable) && (!OemUtil.isSupportedModel(this.dialog.getApplicationContext()))) {
                Log.d(CallAnswerDialog.LOG_TAG, "sendEmptyMessageDelayed(SEND_AA_MESSAGE, 5000)");
                CallAnswerDialog.sHandler.sendEmptyMessageDelayed(CallAnswerDialog.MSG_SEND_AA_MESSAGE, 5000L);
              }
            }
            this.dialog.mAutoAnswerOn = false;

            if (enable)
            {
              // The wake lock is built once and reused; acquiring with a timeout lets it release
              // by itself if IDLE never comes.
              if (this.dialog.mWakeLock == null)
              {
                PowerManager pm = (PowerManager)this.dialog.getSystemService(Context.POWER_SERVICE);
                this.dialog.mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, CallAnswerDialog.LOG_TAG);
              }
              this.dialog.mWakeLock.acquire(CallAnswerDialog.DIALOG_TIMEOUT_MS);
            }
            // Queued on every RINGING that is not call waiting, 3 s after the callback, between
            // the 500 ms overlay and the 5 s auto-answer message.
            CallAnswerDialog.sHandler.sendEmptyMessageDelayed(CallAnswerDialog.MSG_CHECK_CALL_STATE, 3000L);
    	}
      
      break;
    case TelephonyManager.CALL_STATE_OFFHOOK:
      this.dialog.mCallStateHelper.setState(TelephonyManager.CALL_STATE_OFFHOOK);

      // When OemUtil.isSupportedModel is false, going off hook cancels the pending auto-answer
      // message, so it only fires if the call rings for the full 5 s.
      if (!OemUtil.isSupportedModel(this.dialog.getApplicationContext()))
      {
        Log.d(CallAnswerDialog.LOG_TAG, "removeMessages(SEND_AA_MESSAGE)");
        CallAnswerDialog.sHandler.removeMessages(CallAnswerDialog.MSG_SEND_AA_MESSAGE);
      }
      
      if (!enable) {
    	  this.dialog.removeDialogView();
      }
      else if ((this.dialog.mIncomingNumber != null) && (this.dialog.mLastCallTime == -1L)) {
        this.dialog.mLastCallTime = System.currentTimeMillis();
        Log.d(CallAnswerDialog.LOG_TAG, "Start time set : " + this.dialog.mLastCallTime);
      }
      if (this.dialog.mIncomingNumber != null) {
        SmsSessionState smsSession = SmsSessionState.getInstance();
        smsSession.setEnabled(true);
        smsSession.setPendingNumber(this.dialog.mIncomingNumber);
      }
      break;
    	
    }
  }
}
