/*
 * Runs as a started Android service that, during phone calls, shows a draggable overlay window and
 * drives an answer and end-call flow by posting message codes to one static handler. It also plays
 * a stored audio file, queues auto-reply and call-record work, and switches auto-answer tag modes.
 * onCreate registers the outgoing-call receiver and the call-state listener and publishes the
 * instance in sInstance. showCallAnswerDialog and showCallAnswerSetDialog attach the overlay, and
 * the check methods re-post delayed messages to poll until a state is reached. All of these share
 * the overlay fields, mWindowManager, mMediaPlayer and mIncomingNumber, and endCall and onDestroy
 * clear every queued message before they act.
 */
package com.garritra.autoanswer.call;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritra.autoanswer.ConstantsAutoAnswer;
import com.garritra.autoanswer.R;
import com.garritra.autoanswer.b.NumberFilter;
import com.garritra.autoanswer.nfc.AutoAnswerController;
import com.garritra.autoanswer.nfc.TagPayload;
import com.garritra.autoanswer.notification.AutoAnswerNotification;
import com.garritra.autoanswer.persistence.CallLogData;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.sms.AutoReplySender;
import com.garritra.autoanswer.sms.SeenNumberSet;
import com.garritra.autoanswer.util.DateUtil;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.OemUtil;
import com.garritra.autoanswer.util.PreferenceUtil;

import java.io.IOException;
import java.util.Iterator;

public class CallAnswerDialog extends Service
{
    /**
     * These are the what values posted to sHandler. Each one must stay distinct so that two steps
     * are never confused, while removeCallbacksAndMessages(null) drops all of them at once
     * whatever their value.
     */
    static final int MSG_SEND_OFFHOOK = 4097;
    static final int MSG_CHECK_OFFHOOK = 4098;
    static final int MSG_OFFHOOK = 4099;
    static final int MSG_PUSH_ONCALL = 4100;
    static final int MSG_PUSH_ENDCALL = 4101;
    static final int MSG_CHECK_INCALLUI = 4102;
    static final int MSG_PLAY_AUTOANSWER = 4103;
    static final int MSG_PURE_END_CALL = 4104;
    static final int MSG_SET_TAG_MODE_0 = 4105;
    static final int MSG_SET_TAG_MODE_1 = 4106;
    static final int MSG_SET_TAG_MODE_2 = 4107;
    static final int MSG_SET_TAG_MODE_3 = 4108;
    static final int MSG_SET_TAG_MODE_4 = 4109;
    static final int MSG_SET_TAG_MODE_5 = 4110;

    static final int MSG_SEND_AA_MESSAGE = 4112;
    static final int MSG_CHECK_CALL_STATE = 4113;

    /**
     * A second group of what values, for the call-record insert, the overlay redisplay and the
     * hold-info display, kept apart from the call-flow codes above.
     */
    static final int MSG_INSERT_CALL_LOG = 8193;
    static final int MSG_SHOW_OVERLAY_UI = 8194;
    static final int MSG_SHOW_HOLD_MODE_INFO = 8204;
    
    private static final boolean SAMSUNG_OFFHOOK_ENABLED = true;
    /**
     * Both flags are compile-time true, so every if that tests them always runs its body.
     */
    private static final boolean OEM_OFFHOOK_ENABLED = true;
    private static final boolean SINGLE_MODE_DIALOG_ENABLED = true;

    static final String LOG_TAG = CallAnswerDialog.class.getSimpleName();
    
    static int DIALOG_TIMEOUT_MS = 30000;

    /**
     * Set in onCreate so that other code can reach the live service. setAutoAnswerOn takes its
     * application context through this field rather than through this.
     */
    static CallAnswerDialog sInstance = null;
    
    /**
     * A single static handler for the class, so messages posted by any method queue in one place
     * and one clear removes them all.
     */
    static Handler sHandler = new CallMessageHandler();

    /**
     * The one overlay that is currently attached, or null. Each show method removes the old view
     * before it inflates a new one, so at most one view is attached at a time.
     */
    View mDialogView = null;
    TextView mMessageView = null;
    private Button mOnCallButton = null;
    private Button mEndCallButton = null;
    
    /**
     * A shared singleton. checkOffhook and handleCallState read its state, which can differ from
     * the state TelephonyManager reports.
     */
    CallStateHelper mCallStateHelper = CallStateHelper.getInstance();
    TelephonyManager mTelephonyManager = null;
    /**
     * When this is true, endCall clears it and schedules MSG_PURE_END_CALL once. Nothing in this
     * class sets it to true.
     */
    boolean mRetryPending = false;
    String mIncomingNumber = null;
    long mLastCallTime = -1;
    /**
     * Set to true by setAutoAnswerOn once a tag mode has been applied.
     */
    boolean mAutoAnswerOn = false;
    
    private LayoutInflater mInflater;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Drag state: the raw pointer position at ACTION_DOWN and the window position at that moment.
     * Each ACTION_MOVE offsets the window from these.
     */
    private float mDownRawX;
    private float mDownRawY;
    private boolean mDragging;
    private int mStartX;
    private int mStartY;

    PowerManager.WakeLock mWakeLock = null;
    
    final PhoneStateListener mPhoneStateListener = new CallStateListener(this);

    private final BroadcastReceiver mOutgoingCallReceiver = new OutgoingCallReceiver(this);
    
    LinearLayout mSingleModeLayout = null;
    TextView mHoldInfoView = null;
    
    /**
     * These process names are compared with running processes in checkInCallProcess. Only a
     * foreground match stops that poll.
     */
    private final String mIncallUiPackage = "com.android.incallui";
    private final String mLgCallPackage = "com.lge.ltecall";
    
    /**
     * Wall-clock milliseconds. It stays 0 until sendOffhookMessage first stamps it.
     */
    private long mOffhookTimeMs = 0;
    
    /**
     * Set to true in each end-call path and in handleCallEndedSamsung.
     */
    boolean mEndCallRequested = false;
    
    /**
     * Created lazily by playAutoAnswerMp3 and reused across calls. It is released only in
     * onDestroy and handleCallEndedLg, both of which then set it to null.
     */
    MediaPlayer mMediaPlayer = null;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// START_STICKY asks the system to recreate the service after it is killed, which runs
    	// onCreate again and re-registers the listeners. The intent can then be null, and it is
    	// not read here.
    	return START_STICKY;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();

        // getInstance is called with the application context before any other method of the
        // service runs, and the results are discarded.
        SeenNumberSet.getInstance(getApplicationContext());
        PreferenceUtil.getInstance(getApplicationContext());
        
    	mInflater = LayoutInflater.from(this);
    	sInstance = this;
    	mDialogView = null;
    	
        // ACTION_NEW_OUTGOING_CALL is delivered for calls the user places, so outgoing calls reach
        // OutgoingCallReceiver while the service lives.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(mOutgoingCallReceiver, intentFilter);
        
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registered in onCreate and removed in onDestroy, so call-state changes are tracked for as
        // long as the service lives.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mIncomingNumber = null;
        
        Log.d(LOG_TAG, "CallAnswerDialog Service onCreated");
    }
    
    @Override
    public void onDestroy() {
        // Both were registered in onCreate; removed first, so nothing posts new work after the
        // handler is cleared below.
        unregisterReceiver(mOutgoingCallReceiver);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    	mIncomingNumber = null;
        // pause and stop run only while the player is playing, but release always runs. Any
        // exception is swallowed so that the overlay is still removed below.
        try {
        	sHandler.removeCallbacksAndMessages(null);
        	
        	if( mMediaPlayer != null ) {
        		if( mMediaPlayer.isPlaying() ) {
        			mMediaPlayer.pause();
        			mMediaPlayer.stop();
        		}
        		mMediaPlayer.release();
        		mMediaPlayer = null;
        	}
        } catch (Exception e) {
        }
        // Either field can still be null if no overlay was ever shown.
        if (mWindowManager != null
                && mDialogView != null)
        {
            mWindowManager.removeView(mDialogView);
        }
        mDialogView = null;
        
        OemUtil.oem_func_5(getApplicationContext());
        
    	Log.d(LOG_TAG, "onDestroy");
    	super.onDestroy();
    }
    
    /**
     * Replaces any overlay with the call_answer_dialog layout, chooses its text, places it at the
     * saved or centred position, attaches it as a system overlay, and then starts the off-hook
     * step.
     */
    final void showCallAnswerDialog() {
    	if( SINGLE_MODE_DIALOG_ENABLED ) {
        	// mDialogView is non-null only after a show method has set mWindowManager, so that
        	// manager is the one that added the view.
        	if( mDialogView != null ) {
                mWindowManager.removeView(mDialogView);
        		mDialogView = null;
        	}
        	
        	mDialogView = mInflater.inflate(R.layout.call_answer_dialog, null);
        	mMessageView = (TextView) mDialogView.findViewById(R.id.call_answer_dialog_message);
            mOnCallButton = (Button) mDialogView.findViewById(R.id.btn_on_call);
            mEndCallButton = (Button) mDialogView.findViewById(R.id.btn_end_call);
            mSingleModeLayout = (LinearLayout) mDialogView.findViewById(R.id.single_mode_layout);
            mHoldInfoView = (TextView) mDialogView.findViewById(R.id.tv_hold_info);
            
            mSingleModeLayout.setVisibility(View.VISIBLE);
            
            // On supported models the single-mode controls stay visible with the ringing title.
            // Other models hide them and show one of two delay texts.
            if( OemUtil.isSupportedModel(getApplicationContext()) ) {
            	mSingleModeLayout.setVisibility(View.VISIBLE);
            	mMessageView.setText(R.string.overlay_title_ringing);
            } else {
            	mSingleModeLayout.setVisibility(View.GONE);
    			
    			// The text depends on whether NumberFilter treats the incoming number as
    			// responsible: delay_sending_message if it does, delay_call_off if not.
    			if (NumberFilter.getInstance().isResponsibleNumber(mIncomingNumber)){
    				mMessageView.setText(getString(R.string.delay_sending_message));
    	    	} else {
                	mMessageView.setText(getString(R.string.delay_call_off));
    	    	}
            }
            
            mDialogView.setOnTouchListener(
                    new DialogTouchListener(this));
            mOnCallButton.setOnClickListener(
                    new OnCallClickListener(this));
            mEndCallButton.setOnClickListener(
                    new OffHookTitleClickListener(this));
            
            
            // A negative saved x means no position has been saved yet. Only x is tested, so a
            // saved y is used as it stands.
            int pos_x = PreferenceUtil.getCallPopupPos(getApplicationContext(), PreferenceUtil.KEY_CALL_POPUP_POS_X);
            int pos_y = PreferenceUtil.getCallPopupPos(getApplicationContext(), PreferenceUtil.KEY_CALL_POPUP_POS_Y);
            if (pos_x < 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                
                // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size.
                // For example, on a 1080×1920 display with a 600×400 view, the position becomes x
                // = 540 − 300 = 240 and y = 960 − 200 = 760. Those values are saved for the next
                // show.
                mDialogView.measure(0, 0);
                pos_x = (displayMetrics.widthPixels / 2) - (mDialogView.getMeasuredWidth() / 2);
                pos_y = (displayMetrics.heightPixels / 2) - (mDialogView.getMeasuredHeight() / 2);
                
                PreferenceUtil.setCallPopupPos(getApplicationContext(), PreferenceUtil.KEY_CALL_POPUP_POS_X, pos_x);
                PreferenceUtil.setCallPopupPos(getApplicationContext(), PreferenceUtil.KEY_CALL_POPUP_POS_Y, pos_y);
            }
            // TYPE_SYSTEM_ERROR draws the overlay above ordinary windows. NOT_FOCUSABLE leaves key
            // input with the window underneath, NOT_TOUCH_MODAL passes touches outside the overlay
            // to windows behind it, and KEEP_SCREEN_ON holds the display on while the overlay is
            // attached.
            mLayoutParams =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            PixelFormat.TRANSLUCENT);
            // TOP|LEFT makes x and y offsets from the top-left corner, the same frame that
            // onDialogTouch reads and saves.
            mLayoutParams.gravity = Gravity.TOP|Gravity.LEFT;
            mLayoutParams.x = pos_x;
            mLayoutParams.y = pos_y;
            mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.addView(mDialogView, mLayoutParams);
            Log.d(LOG_TAG, "showCallAnswerDialog");
            // Posted only after addView, so whatever handles MSG_SEND_OFFHOOK finds the view
            // attached.
            sHandler.sendEmptyMessage(MSG_SEND_OFFHOOK);
    	}
    }

    /**
     * Follows the same remove, inflate, position and attach steps as showCallAnswerDialog, but
     * with the four-icon tag-mode layout. It posts no message, so showing it does not start the
     * off-hook flow.
     */
    final void showCallAnswerSetDialog() {
        if( mDialogView != null ) {
            mWindowManager.removeView(mDialogView);
            mDialogView = null;
        }
        mDialogView = mInflater.inflate(R.layout.call_answer_set_dialog, null);
        RelativeLayout frame = (RelativeLayout) mDialogView
                .findViewById(R.id.relative_call_answer_set_dialog_frame);
        
        ImageView imageUserRecording = (ImageView)mDialogView.findViewById(R.id.image_user_recording);
        ImageView imageMeeting = (ImageView)mDialogView.findViewById(R.id.image_meeting);
        ImageView imageDriving = (ImageView)mDialogView.findViewById(R.id.image_driving);
        ImageView imageClose = (ImageView)mDialogView.findViewById(R.id.image_close);

        // The first icon's image depends on whether OemUtil reports a supported model.
        if( OemUtil.isSupportedModel(getApplicationContext()) ) {
        	imageUserRecording.setBackgroundResource(R.drawable.tag_recording_kr);
        } else {
        	imageUserRecording.setBackgroundResource(R.drawable.tag_writing_kr);
        }

        mDialogView.setOnTouchListener(
                new DialogMoveTouchListener(this));
        // The icons are given EndCallClickListener, SecondaryActionClickListener,
        // TimedActionClickListener and DismissClickListener in that order, each holding this
        // service.
        imageUserRecording.setOnClickListener(
                new EndCallClickListener(this));
        imageMeeting.setOnClickListener(new SecondaryActionClickListener(this));
        imageDriving.setOnClickListener(new TimedActionClickListener(this));
        imageClose.setOnClickListener(new DismissClickListener(this));

        int pos_x = PreferenceUtil.getCallPopupPos(getApplicationContext(), PreferenceUtil.KEY_CALL_POPUP_POS_X);
        int pos_y = PreferenceUtil.getCallPopupPos(getApplicationContext(), PreferenceUtil.KEY_CALL_POPUP_POS_Y);
        if (pos_x < 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            mDialogView.measure(0, 0);
            pos_x = (displayMetrics.widthPixels / 2) - (mDialogView.getMeasuredWidth() / 2);
            pos_y = (displayMetrics.heightPixels / 2) - (mDialogView.getMeasuredHeight() / 2);

            PreferenceUtil.setCallPopupPos(getApplicationContext(), PreferenceUtil.KEY_CALL_POPUP_POS_X, pos_x);
            PreferenceUtil.setCallPopupPos(getApplicationContext(), PreferenceUtil.KEY_CALL_POPUP_POS_Y, pos_y);
        }

        frame.setVisibility(View.VISIBLE);

        mLayoutParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.TOP|Gravity.LEFT;
        mLayoutParams.x = pos_x;
        mLayoutParams.y = pos_y;
        mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mDialogView, mLayoutParams);
        Log.d(LOG_TAG, "showCallAnswerSetDialog");
    }
    
    /**
     * Moves the overlay with the finger. For example, a press at raw (500, 800) on a window at
     * (240, 760) followed by a move to (530, 790) gives offsets of 30 and −10, so the window goes
     * to (270, 750). It returns true only on the ACTION_UP that ends a drag, after saving the new
     * position. DOWN, MOVE and a tap without movement all return false.
     */
    final boolean onDialogTouch(View view, MotionEvent event) {
        // No overlay is attached, so there is nothing to move.
        if (mDialogView == null) {
        	return false;
        }
        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownRawX = event.getRawX();
            mDownRawY = event.getRawY();
            // Cleared on each press, so that a tap after an earlier drag does not save the
            // position again.
            mDragging = false;
            WindowManager.LayoutParams layoutParams =
                    (WindowManager.LayoutParams)mDialogView.getLayoutParams();
            mStartX = layoutParams.x;
            mStartY = layoutParams.y;        
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int)(event.getRawX() - mDownRawX);
            int y = (int)(event.getRawY() - mDownRawY);
            WindowManager.LayoutParams layoutParams =
                    (WindowManager.LayoutParams)mDialogView.getLayoutParams();
            layoutParams.x = (x + mStartX);
            layoutParams.y = (y + mStartY);
            // The window position is updated on every move event, but it is saved to preferences
            // only when the finger lifts.
            mWindowManager.updateViewLayout(mDialogView, layoutParams);
            mDragging = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mDragging) {
                mDragging = false;
                WindowManager.LayoutParams layoutParams =
                        (WindowManager.LayoutParams)mDialogView.getLayoutParams();
                PreferenceUtil.setCallPopupPos(getApplicationContext(),
                    PreferenceUtil.KEY_CALL_POPUP_POS_X, layoutParams.x);
                PreferenceUtil.setCallPopupPos(getApplicationContext(),
                    PreferenceUtil.KEY_CALL_POPUP_POS_Y, layoutParams.y);
                return true;
            }
        }
        
    	return false;
    }
    
    /**
     * Can be called repeatedly: a second call finds mDialogView null and only sets it to null
     * again.
     */
    final void removeDialogView() {
    	if( mWindowManager != null
    			&& mDialogView != null ) {
    		mWindowManager.removeView(mDialogView);
    	}
    	mDialogView = null;
    }
    
    /**
     * Ends the current call through TelecomManager, which Android offers in place of the hidden
     * ITelephony.endCall.
     */
    final void endCallViaTelephony() {
        TelecomManager telecomManager =
                (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        // TelecomManager.endCall requires API level 28 and the ANSWER_PHONE_CALLS permission. Its
        // boolean result is not read here.
        telecomManager.endCall();
    }
    
    /**
     * This re-posts itself every second until the in-call UI process or the LG call process is in
     * the foreground. Only a handler clear, in endCall or onDestroy, otherwise stops the loop.
     */
    final void checkInCallProcess() {
    	Log.d(LOG_TAG, "==================================");
    	ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
    	while( iterator.hasNext() ) {
    		ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
        	Log.d(LOG_TAG, "proc = " + processInfo.processName);
    		// Only processes at foreground importance count. The first match posts MSG_OFFHOOK and
    		// returns before the one-second re-post is reached.
    		if( processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
    			if( (mIncallUiPackage.equals(processInfo.processName))
    					|| (mLgCallPackage.equals(processInfo.processName)) ) {
    				sHandler.sendEmptyMessage(MSG_OFFHOOK);
    				return;
    			}
    		}
    	}
    	sHandler.sendEmptyMessageDelayed(MSG_CHECK_INCALLUI, 1000);
    }
    
    /**
     * Starts the off-hook step. On supported models it calls OemUtil.oem_func_1, then stamps the
     * time and schedules the first state check 100 ms later. The MP3 path is read here only so
     * that it can be logged.
     */
    final void sendOffhookMessage() {
    	String autoAnswerMp3 = PreferenceUtil.getAutoAnswerMp3Path(getApplicationContext());
    	Log.d(LOG_TAG, "proc_send_offhook_message path: " + autoAnswerMp3);
    	
    	if( SINGLE_MODE_DIALOG_ENABLED ) {
    		if( OemUtil.isSupportedModel(getApplicationContext()) ) {
    			OemUtil.oem_func_1(getApplicationContext());
    		}
    	}
    	
    	// This must be stamped before MSG_CHECK_OFFHOOK is posted, because checkOffhook measures
    	// its 1000 ms limit from this value.
    	mOffhookTimeMs = System.currentTimeMillis();
    	sHandler.sendEmptyMessageDelayed(MSG_CHECK_OFFHOOK, 100);
    }
    
    private void sendOffhookSamsung() {
    	Log.d(LOG_TAG, "proc_send_offhook_samsung");
    }
    
    private void handleNoop() {
	}
	
	/**
	 * Polls the state from CallStateHelper every 100 ms. Off-hook means the call is active. Ringing
	 * keeps polling until more than 1000 ms have passed since sendOffhookMessage stamped
	 * mOffhookTimeMs, and then the off-hook request is sent again. For example, if the stamp is at
	 * t, about ten re-posts happen before the check at about t+1100 gives up. A negative diff, from
	 * the wall clock being set back, keeps the loop polling. Any other state is treated as a failed
	 * call.
	 */
	final void checkOffhook() {
		Log.d(LOG_TAG, "proc_check_offhook");
		if( mCallStateHelper.getState() == TelephonyManager.CALL_STATE_OFFHOOK ) {
			sHandler.sendEmptyMessage(MSG_OFFHOOK);
		} else if( mCallStateHelper.getState() == TelephonyManager.CALL_STATE_RINGING ) {
			long diff = System.currentTimeMillis()-mOffhookTimeMs;
			if( diff > 0
					&& diff > 1000 ) {
				sHandler.sendEmptyMessage(MSG_SEND_OFFHOOK);
			} else {
				sHandler.sendEmptyMessageDelayed(MSG_CHECK_OFFHOOK, 100);
			}
		} else {
			sHandler.sendEmptyMessage(MSG_PUSH_ENDCALL);
		}
	}
	
	/**
	 * On supported models the overlay text changes to the off-hook title. On other models the
	 * overlay is removed. Either way, the manufacturer then decides the next step.
	 */
	final void handleOffhook() {
		Log.d(LOG_TAG, "proc_offhook");
		
    	if( SINGLE_MODE_DIALOG_ENABLED ) {
    		// mMessageView stays null until showCallAnswerDialog has run, and in that case the
    		// overlay is left untouched.
    		if( mMessageView != null ) {
                if( OemUtil.isSupportedModel(getApplicationContext()) ) {
        			mMessageView.setText(R.string.overlay_title_off_hook);
            	} else {
            		// Setting mDialogView to null here means a later removeDialogView skips the
            		// removal.
            		if( mDialogView != null ) {
            			mWindowManager.removeView(mDialogView);
						mDialogView = null;
            		}
            	}
    		}
    	}
    	
    	// Only Samsung and LG get extra handling. Any other maker stops after the message update
    	// above.
    	switch (OemUtil.getManufacture()){
    	case OemUtil.MANUFACTURE_SAMSUNG:
    		handleOffhookSamsung();
    		break;
    	case OemUtil.MANUFACTURE_LG:
    		handleOffhookLg();
    	}
	}
	
	private void handleOffhookSamsung() {
		Log.d(LOG_TAG, "proc_offhook_samsung");
		if( OEM_OFFHOOK_ENABLED ) {
	        
			// CallTimerTask runs on a new thread, not on the handler. Each off-hook event on this
			// path starts one more thread.
			new Thread(new CallTimerTask(this)).start();
			
    	}
	}
	
	private void handleOffhookLg() {
		Log.d(LOG_TAG, "proc_offhook_lg");
		if( OEM_OFFHOOK_ENABLED ) {
        	// The audio is started through the handler rather than called here directly.
        	sHandler.sendEmptyMessage(MSG_PLAY_AUTOANSWER);
    	}
	}
    
	/**
	 * Only the MANUFACTURE_SAMSUNG and MANUFACTURE_LG values do any work. For any other
	 * manufacturer the method does nothing.
	 */
	final void handleCallEnded() {
    	switch (OemUtil.getManufacture()){
    	case OemUtil.MANUFACTURE_SAMSUNG:
    		handleCallEndedSamsung();
    		break;
    	case OemUtil.MANUFACTURE_LG:
    		handleCallEndedLg();
    	}
	}
	
	private void handleCallEndedSamsung() {
		OemUtil.oem_func_2(getApplicationContext());
		mEndCallRequested = true;
		removeDialogView();
	}
	
	private void handleCallEndedLg() {
		// pause, stop and release share one try block, and mMediaPlayer is set to null afterwards
		// whether or not they succeeded. The next playAutoAnswerMp3 therefore creates a new
		// player.
		if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mMediaPlayer = null;
        }
		
		OemUtil.oem_func_3(getApplicationContext());
		removeDialogView();
	}
    
    /**
     * Every pending message and callback is dropped first, so a queued MSG_CHECK_INCALLUI or
     * MSG_CHECK_OFFHOOK cannot run after the call has been ended.
     */
    final void endCall() {
    	sHandler.removeCallbacksAndMessages(null);
    	switch (OemUtil.getManufacture()){
    	case OemUtil.MANUFACTURE_SAMSUNG:
    		endCallSamsung();
    		break;
    	case OemUtil.MANUFACTURE_LG:
    		endCallLg();
    		break;
    	// Takes the same three steps as the OEM_OFFHOOK_ENABLED branch of endCallSamsung, without
    	// its log line.
    	default:
    		mEndCallRequested = true;
    		removeDialogView();
    		endCallViaTelephony();
    		break;
    	}
    	
		// MSG_PURE_END_CALL is posted after the queue was cleared above, so the clear does not
		// remove it. It runs 500 ms after the end-call request.
		if (mRetryPending) {
            mRetryPending = false;
            sHandler.sendEmptyMessageDelayed(MSG_PURE_END_CALL, 500);
		}
    }
    
    private void endCallSamsung() {
    	Log.d(LOG_TAG, "proc_endcall_samsung");
		if( OEM_OFFHOOK_ENABLED ) {
			mEndCallRequested = true;
			removeDialogView();
	    	endCallViaTelephony();
    	}
    }
    
    /**
     * The overlay is removed before the call is ended. The player is paused and stopped but not
     * released, so playAutoAnswerMp3 can reuse it after reset.
     */
    private void endCallLg() {
    	Log.d(LOG_TAG, "proc_endcall_lg");
    	removeDialogView();
    	endCallViaTelephony();
    	
    	OemUtil.oem_func_4(getApplicationContext());
		try {
            // isPlaying is checked first, so a player that is idle or not yet prepared is left as
            // it is.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                Log.d(LOG_TAG, "pause");
                mMediaPlayer.stop();
                Log.d(LOG_TAG, "stop");
            }
		} catch (Exception ex) {
			ex.printStackTrace();
        }
    }
    
    /**
     * The do/while(false) body runs exactly once. An existing player is reused. reset() returns it
     * to the idle state, which setDataSource requires. Preparation is asynchronous. Any exception
     * from setup posts MSG_PUSH_ENDCALL instead of throwing.
     */
    final void playAutoAnswerMp3() {
    	Log.d(LOG_TAG, "proc_play_autoanswer");
    	
    	String autoAnswerMp3 = PreferenceUtil.getAutoAnswerMp3Path(getApplicationContext());
    	// The stored preference is taken as a file-system path and turned into a file URI.
    	Uri path = Uri.parse("file://" + autoAnswerMp3);
    	boolean errorFlag = false;
    	do {
            if (this.mMediaPlayer == null) {
                this.mMediaPlayer = new MediaPlayer();
                Log.d(LOG_TAG, "mLGMediaPlayer created");
            }
            this.mMediaPlayer.reset();
            Log.d(LOG_TAG, "mLGMediaPlayer.reset();");
            this.mMediaPlayer.setAudioStreamType(10);
            Log.d(LOG_TAG, "mLGMediaPlayer.setAudioStreamType(0xa);");
            // New listeners are attached on every call, replacing those from the previous playback
            // on the reused player.
            this.mMediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
            this.mMediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
            this.mMediaPlayer.setOnErrorListener(new MediaErrorListener(this));
    		try {
    			this.mMediaPlayer.setDataSource(getApplicationContext(), path);
                Log.d(LOG_TAG, "mLGMediaPlayer.setDataSource(getApplicationContext(), path);");
    			// prepareAsync returns at once. The player reports back later through
    			// MediaPreparedListener or MediaErrorListener.
    			this.mMediaPlayer.prepareAsync();
                Log.d(LOG_TAG, "mLGMediaPlayer.prepareAsync();");
                errorFlag = false;
    		} catch (IllegalArgumentException ex) {
    			ex.printStackTrace();
    			errorFlag = true;
    		} catch (SecurityException ex) {
    			ex.printStackTrace();
    			errorFlag = true;
    		} catch (IllegalStateException ex) {
    			ex.printStackTrace();
    			errorFlag = true;
    		} catch (IOException ex) {
    			ex.printStackTrace();
    			errorFlag = true;
    		}
    	} while( false );
    	if( errorFlag ) {
    		sHandler.sendEmptyMessage(MSG_PUSH_ENDCALL);
    	}
	}
    
    /**
     * Builds one CallLogData from stored preferences, the device model and the bundle keys number,
     * startTime and endTime, then hands it to DataPersister. A missing long key reads as 0, which
     * is the standard Bundle default.
     */
    void saveCallRecord(Bundle bundle) {
    	String nickname = PreferenceUtil.getAutoAnswerNfcPayloadData(getApplicationContext());
    	// The stored NFC payload string is parsed into a TagPayload only to get its tag id, which
    	// is stored as a decimal string.
    	TagPayload tagPayload = new TagPayload(nickname, null, null);
    	String tag_id = String.valueOf(tagPayload.getTagId());

    	String phone_number = PreferenceUtil.getAutoAnswerMyPhoneNumber(getApplicationContext());
    	String phone_model = Build.MODEL;
    	String phone_operator = PreferenceUtil.getAutoAnswerNetworkOperatorName(getApplicationContext());
    	
    	String dial = bundle.getString("number");
    	
    	long startTime = bundle.getLong("startTime");
    	long endTime = bundle.getLong("endTime");
    	
    	String start_datetime = DateUtil.formatFullDateTime(startTime);
    	String end_datetime = DateUtil.formatFullDateTime(endTime);
    	
    	// Whole seconds. For example, 12345 ms becomes 12.
    	long start_seconds = startTime / 1000;
    	long end_seconds = endTime / 1000;
    	
    	String svc_number = PreferenceUtil.getAutoAnswerSvc(getApplicationContext());
    	String svc_uid = PreferenceUtil.getAutoAnswerUid(getApplicationContext());
    	
    	// The sixth argument is always CallLogData.VALUE_ZERO, whatever the call.
    	CallLogData entity = new CallLogData(getApplicationContext(), tag_id, phone_number, phone_model, phone_operator,
    			CallLogData.VALUE_ZERO, dial, start_datetime, end_datetime,
    			start_seconds, end_seconds, svc_number, svc_uid);
    	
    	DataPersister.getInstance(getApplicationContext()).insertCallRecord(entity);
    }
    
    /**
     * Resets the update status in the shared DataPersister when getInstance returns one.
     */
    private void initTagDb() {
    	DataPersister persister = DataPersister.getInstance(getApplicationContext());
    	if (persister != null) {
    		persister.resetUpdateStatus();
    		Log.d(LOG_TAG, "init_tag_db: resetTagUpdateStatus()");
    	}
    }
    
    /**
     * mHoldInfoView is assigned only in showCallAnswerDialog, so that method must have run first.
     */
    final void showHoldInfo() {
        mHoldInfoView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Each of the six setAutoAnswerTagMode methods applies the TagPayload built from its own id, 0
     * to 5.
     */
    final void setAutoAnswerTagMode0() {
    	setAutoAnswerOn(new TagPayload(0));
    }
    
    final void setAutoAnswerTagMode1() {
    	setAutoAnswerOn(new TagPayload(1));
    }
   
    final void setAutoAnswerTagMode2() {
    	setAutoAnswerOn(new TagPayload(2));
    }
    
    final void setAutoAnswerTagMode3() {
    	setAutoAnswerOn(new TagPayload(3));
    }
    
    final void setAutoAnswerTagMode4() {
    	setAutoAnswerOn(new TagPayload(4));
    }
    
    final void setAutoAnswerTagMode5() {
    	setAutoAnswerOn(new TagPayload(5));
    }
    
    /**
     * Applies a tag mode in this order: the controller intent, the notification, the flag, removal
     * of the overlay, the follow-up messages, and finally a wake-up alarm 700 ms later.
     */
    private void setAutoAnswerOn(TagPayload tag_payload){
    	Log.d(LOG_TAG, "setAutoAnswerOn() tag_payload: " + tag_payload.toString());
        
        // This intent has no action or target. It is passed straight to
        // AutoAnswerController.handleIntent rather than broadcast, and the controller reads the
        // payload, changeTagMode and mode extras from it.
        Intent tagIntent = new Intent();
        tagIntent.putExtra("payload", tag_payload.toString());
        tagIntent.putExtra("changeTagMode", 2);
        tagIntent.putExtra("mode", tag_payload.getTagId());
        
        AutoAnswerController.getInstance(sInstance.getApplicationContext()).handleIntent(tagIntent);
        
        AutoAnswerNotification.showOnNotification(
        		sInstance.getApplicationContext(), tag_payload.toString(),
                tag_payload.getTagId(), null, null);
        Log.d(LOG_TAG, "setAutoAnswerOn payload: " + tag_payload.toString());
        
        mAutoAnswerOn = true;
        removeDialogView();
        
    	// On supported models the overlay is shown again after 500 ms, now in its auto-answer form,
    	// and the call state is checked after 3000 ms. Other models send the off-hook request at
    	// once and the auto-reply SMS 10 ms later.
    	if( SINGLE_MODE_DIALOG_ENABLED ) {
    		if( OemUtil.isSupportedModel(getApplicationContext()) ) {
    	    	sHandler.sendEmptyMessageDelayed(MSG_SHOW_OVERLAY_UI, 500);
    			sHandler.sendEmptyMessageDelayed(MSG_CHECK_CALL_STATE, 3000);
    		} else {
                sHandler.sendEmptyMessage(MSG_SEND_OFFHOOK);
    			sHandler.sendEmptyMessageDelayed(MSG_SEND_AA_MESSAGE, 10);
    		}
    	}
        
        Intent onIntent = new Intent("autoanswer_on");
        onIntent.putExtra("tag_status", tag_payload.getTagId());
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code. The
        // cancel before set then drops any alarm still pending, so only one autoanswer_on
        // broadcast is scheduled. For tag id 3, that broadcast carries tag_status 3.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(sInstance.getApplicationContext(), ConstantsAutoAnswer.REQUEST_AUTOANSWER_ON, onIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager)sInstance.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // RTC_WAKEUP uses wall-clock time and wakes the device if it is asleep when the alarm
        // fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+700, pendingIntent);
    }

    /**
     * MSG_PUSH_ENDCALL is posted 10 ms later in every case, whether or not an auto-reply was sent.
     * The start and end times are equal, so the record has zero length.
     */
    final void sendAaMessage(){
    	Log.d(LOG_TAG, "sendAAMessage(SEND_AA_MESSAGE) mIncomingNumber: " + mIncomingNumber);
    	// A null or empty number skips the auto-reply and the record, but the final
    	// MSG_PUSH_ENDCALL is still posted.
    	if (! TextUtils.isEmpty(mIncomingNumber)) {
			if (NumberFilter.getInstance()
                    .isResponsibleNumber(mIncomingNumber)) {
                // The auto-reply is started before the call record is queued, so the record is
                // written without waiting for the reply.
                AutoReplySender autoReplySender = new AutoReplySender(
                        sInstance.getApplicationContext(), mIncomingNumber);
                autoReplySender.start();
                
                long time_start = System.currentTimeMillis();
                
                // The bundle keys match those that saveCallRecord reads. diffTime is set to 0 but
                // saveCallRecord does not read it.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("number", mIncomingNumber);
                bundle.putLong("startTime", time_start);
                bundle.putLong("endTime", time_start);
                bundle.putFloat("diffTime", 0.0f);
                msg.setData(bundle);
                msg.what = MSG_INSERT_CALL_LOG;
                sHandler.sendMessage(msg);
                
                Log.d(LOG_TAG, "End time set : " + time_start);
			}
    	}
    	
    	sHandler.sendEmptyMessageDelayed(MSG_PUSH_ENDCALL, 10);
    }
    
    /**
     * Polls the real call state every 3000 ms while the phone is ringing or off the hook. When it
     * reads idle while CallStateHelper still holds another state, StateResetTask runs 2000 ms
     * later. Once the phone is idle, no further check is posted.
     */
    final void handleCallState() {
        int callState = this.mTelephonyManager.getCallState();
        switch (callState) {
        case TelephonyManager.CALL_STATE_IDLE:
            if (mCallStateHelper != null) {
                if (mCallStateHelper.getState() != TelephonyManager.CALL_STATE_IDLE) {
                    sHandler.postDelayed(
                            new StateResetTask(this), 2000L);
                }
            }
            break;
        case TelephonyManager.CALL_STATE_RINGING:
        case TelephonyManager.CALL_STATE_OFFHOOK:
            // This re-post keeps the loop going until getCallState reports idle or a handler clear
            // drops it.
            sHandler.sendEmptyMessageDelayed(MSG_CHECK_CALL_STATE, 3000);
            break;
        default:
            break;
        }
    }
}
