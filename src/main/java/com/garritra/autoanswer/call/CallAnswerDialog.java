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
    private static final int MSG_SHOW_DIALOG = 4097;
    private static final int MSG_SEND_OFFHOOK = 4098;
    private static final int MSG_CALL_ACTIVE = 4099;
    private static final int MSG_CALL_FAILED = 4101;
    private static final int MSG_CHECK_PROCESS = 4102;
    private static final int MSG_LG_OFFHOOK = 4103;
    private static final int MSG_RESTART_CHECK = 4104;

    private static final int MSG_CLOSE_POPUP = 4112;
    private static final int MSG_SHOW_CALL_STATE = 4113;

    private static final int MSG_SEND_AA_RESULT = 8193;
    private static final int MSG_SHOW_HOLD_INFO = 8194;
    
    private static final boolean SAMSUNG_OFFHOOK_ENABLED = true;
    private static final boolean OEM_OFFHOOK_ENABLED = true;
    private static final boolean SINGLE_MODE_DIALOG_ENABLED = true;

    static final String LOG_TAG = CallAnswerDialog.class.getSimpleName();
    
    static int DIALOG_TIMEOUT_MS = 30000;

    static CallAnswerDialog sInstance = null;
    
    static Handler sHandler = new CallMessageHandler();

    View mDialogView = null;
    TextView mMessageView = null;
    private Button mOnCallButton = null;
    private Button mEndCallButton = null;
    
    CallStateHelper mCallStateHelper = CallStateHelper.getInstance();
    final private boolean mIsEnabled = false;
    TelephonyManager mTelephonyManager = null;
    boolean mRetryPending = false;
    String mIncomingNumber = null;
    long mLastCallTime = -1;
    boolean mAutoAnswerOn = false;
    
    private LayoutInflater mInflater;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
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
    
    private final String mIncallUiPackage = "com.android.incallui";
    private final String mLgCallPackage = "com.lge.ltecall";
    
    private long mOffhookTimeMs = 0;
    
    boolean mEndCallRequested = false;
    
    MediaPlayer mMediaPlayer = null;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// Sticky, so the system restarts the service after it is killed. The intent is ignored
    	// here, so a null restart intent does no harm.
    	return START_STICKY;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();

        SeenNumberSet.getInstance(getApplicationContext());
        PreferenceUtil.getInstance(getApplicationContext());
        
    	mInflater = LayoutInflater.from(this);
    	// The static handler and the listener classes reach the service through this static field,
    	// so it is set before the listeners are registered.
    	sInstance = this;
    	mDialogView = null;
    	
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(mOutgoingCallReceiver, localIntentFilter);
        
        mTelephonyManager = (TelephonyManager) getSystemService("phone");
        // Registered in onCreate and removed in onDestroy, so call-state changes are tracked for as
        // long as the service lives.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mIncomingNumber = null;
        
        if (true) {
        	Log.d(LOG_TAG, "CallAnswerDialog Service onCreated");
        }
    }
    
    @Override
    public void onDestroy() {
        // Both were registered in onCreate; removed first, so nothing posts new work after the
        // handler is cleared below.
        unregisterReceiver(mOutgoingCallReceiver);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    	mIncomingNumber = null;
        // MediaPlayer calls can throw when the player is in the wrong state. The exception is
        // swallowed so teardown still reaches the view removal and super.onDestroy.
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
        if (mWindowManager != null
                && mDialogView != null)
        {
            mWindowManager.removeView(mDialogView);
        }
        mDialogView = null;
        
        OemUtil.oem_func_5(getApplicationContext());
        
    	if (true) {
            Log.d(LOG_TAG, "onDestroy");
    	}
    	super.onDestroy();
    }
    
    final void showCallAnswerDialog() {
    	if( SINGLE_MODE_DIALOG_ENABLED ) {
        	// The previous overlay is removed before a new one is inflated. Otherwise it would
        	// stay attached to the window manager with no reference left to remove it.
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
            
            if( OemUtil.isSupportedModel(getApplicationContext()) ) {
            	mSingleModeLayout.setVisibility(View.VISIBLE);
            	mMessageView.setText(R.string.overlay_title_ringing);
            } else {
            	mSingleModeLayout.setVisibility(View.GONE);
    			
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
            
            
            int pos_x = PreferenceUtil.getCallPopupPos(getApplicationContext(), "call_popup_pos_x");
            int pos_y = PreferenceUtil.getCallPopupPos(getApplicationContext(), "call_popup_pos_y");
            // A negative saved x means no position has been stored yet. A popup dragged past the
            // left edge also saves a negative x, so it is centered again the next time. Only x is
            // checked, and y is used as stored.
            if (pos_x < 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager localWindowManager = (WindowManager)getSystemService("window");
                localWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
                
                // Both measure specs are 0, which is UNSPECIFIED, so this gives the view's natural
                // size before it is attached to a window. For example, a 1080-pixel-wide screen
                // and a 600-pixel-wide dialog give x = 540 - 300 = 240.
                mDialogView.measure(0, 0);
                pos_x = (displayMetrics.widthPixels / 2) - (mDialogView.getMeasuredWidth() / 2);
                pos_y = (displayMetrics.heightPixels / 2) - (mDialogView.getMeasuredHeight() / 2);
                
                // The computed center is stored, so later popups open at the same place instead of
                // measuring again.
                PreferenceUtil.setCallPopupPos(getApplicationContext(), "call_popup_pos_x", pos_x);
                PreferenceUtil.setCallPopupPos(getApplicationContext(), "call_popup_pos_y", pos_y);
            }
            // Not focusable, so key input stays with the app underneath. Not touch-modal, so
            // touches outside the popup pass through. The screen stays on while the popup is
            // shown.
            mLayoutParams =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            PixelFormat.TRANSLUCENT);
            // Top-left gravity makes x and y absolute offsets from the screen corner. The saved
            // positions and the drag arithmetic depend on that.
            mLayoutParams.gravity = Gravity.TOP|Gravity.LEFT;
            mLayoutParams.x = pos_x;
            mLayoutParams.y = pos_y;
            mWindowManager = (WindowManager)getSystemService("window");
            mWindowManager.addView(mDialogView, mLayoutParams);
            Log.d(LOG_TAG, "showCallAnswerDialog");
            // Posted only after addView, so whatever handles MSG_SHOW_DIALOG finds the view
            // attached.
            sHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
    	}
    }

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

        if( OemUtil.isSupportedModel(getApplicationContext()) ) {
        	imageUserRecording.setBackgroundResource(R.drawable.tag_recording_kr);
        } else {
        	imageUserRecording.setBackgroundResource(R.drawable.tag_writing_kr);
        }

        mDialogView.setOnTouchListener(
                new DialogMoveTouchListener(this));
        imageUserRecording.setOnClickListener(
                new EndCallClickListener(this));
        imageMeeting.setOnClickListener(new SecondaryActionClickListener(this));
        imageDriving.setOnClickListener(new TimedActionClickListener(this));
        imageClose.setOnClickListener(new DismissClickListener(this));

        int pos_x = PreferenceUtil.getCallPopupPos(getApplicationContext(), "call_popup_pos_x");
        int pos_y = PreferenceUtil.getCallPopupPos(getApplicationContext(), "call_popup_pos_y");
        if (pos_x < 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager localWindowManager = (WindowManager)getSystemService("window");
            localWindowManager.getDefaultDisplay().getMetrics(displayMetrics);

            mDialogView.measure(0, 0);
            pos_x = (displayMetrics.widthPixels / 2) - (mDialogView.getMeasuredWidth() / 2);
            pos_y = (displayMetrics.heightPixels / 2) - (mDialogView.getMeasuredHeight() / 2);

            PreferenceUtil.setCallPopupPos(getApplicationContext(), "call_popup_pos_x", pos_x);
            PreferenceUtil.setCallPopupPos(getApplicationContext(), "call_popup_pos_y", pos_y);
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
        mWindowManager = (WindowManager)getSystemService("window");
        mWindowManager.addView(mDialogView, mLayoutParams);
        Log.d(LOG_TAG, "showCallAnswerSetDialog");
    }
    
    /**
     * Drags the overlay window. A drag's final position is saved only on ACTION_UP after at least
     * one ACTION_MOVE. In that case the method returns true. Taps return false.
     */
    final boolean onDialogTouch(View paramView, MotionEvent paramMotionEvent) {
    	boolean ret = false;
    	
        if (mDialogView == null) {
        	return false;
        }
        
        if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mDownRawX = paramMotionEvent.getRawX();
            mDownRawY = paramMotionEvent.getRawY();
            mDragging = false;
            WindowManager.LayoutParams localLayoutParams =
                    (WindowManager.LayoutParams)mDialogView.getLayoutParams();
            mStartX = localLayoutParams.x;
            mStartY = localLayoutParams.y;        
        } else if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Raw screen coordinates are used because the window moves under the finger, so
            // view-relative coordinates would shift with every update. For example, a down at
            // (100,200) with the window at (240,500), followed by a move to (130,180), places the
            // window at (270,480).
            int x = (int)(paramMotionEvent.getRawX() - mDownRawX);
            int y = (int)(paramMotionEvent.getRawY() - mDownRawY);
            int[] arrayOfInt = new int[2];
            mDialogView.getLocationOnScreen(arrayOfInt);
            WindowManager.LayoutParams localLayoutParams =
                    (WindowManager.LayoutParams)mDialogView.getLayoutParams();
            localLayoutParams.x = (x + mStartX);
            localLayoutParams.y = (y + mStartY);
            mWindowManager.updateViewLayout(mDialogView, localLayoutParams);
            mDragging = true;
        } else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (mDragging) {
                mDragging = false;
                WindowManager.LayoutParams localLayoutParams =
                        (WindowManager.LayoutParams)mDialogView.getLayoutParams();
                PreferenceUtil.setCallPopupPos(getApplicationContext(),
                    "call_popup_pos_x", localLayoutParams.x);
                PreferenceUtil.setCallPopupPos(getApplicationContext(),
                    "call_popup_pos_y", localLayoutParams.y);
                return true;
            }
        }
        
    	return ret;
    }
    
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
        telecomManager.endCall();
    }
    
    /**
     * This re-posts itself every second until the in-call UI process or the LG call process is in
     * the foreground. Only a handler clear, in endCall2 or onDestroy, otherwise stops the loop.
     */
    final void checkInCallProcess() {
    	if (true) {
            Log.d(LOG_TAG, "==================================");
    	}
    	ActivityManager localActivityManager = (ActivityManager)getSystemService("activity");
        Iterator<ActivityManager.RunningAppProcessInfo> localIterator = localActivityManager.getRunningAppProcesses().iterator();
    	while( localIterator.hasNext() ) {
    		ActivityManager.RunningAppProcessInfo ContactInfo = (ActivityManager.RunningAppProcessInfo)localIterator.next();
        	if (true) {
                Log.d(LOG_TAG, "proc = " + ContactInfo.processName);
        	}
    		// 100: the in-call UI process is in the foreground
    		if( ContactInfo.importance == 100 ) {
    			if( (mIncallUiPackage.equals(ContactInfo.processName))
    					|| (mLgCallPackage.equals(ContactInfo.processName)) ) {
    				sHandler.sendEmptyMessage(MSG_CALL_ACTIVE);
    				return;
    			}
    		}
    	}
    	sHandler.sendEmptyMessageDelayed(MSG_CHECK_PROCESS, 1000);
    }
    
    final void sendOffhookMessage() {
    	if (true) {
    		String autoAnswerMp3 = PreferenceUtil.getAutoAnswerMp3Path(getApplicationContext());
            Log.d(LOG_TAG, "proc_send_offhook_message path: " + autoAnswerMp3);
    	}
    	
    	if( SINGLE_MODE_DIALOG_ENABLED ) {
    		if( OemUtil.isSupportedModel(getApplicationContext()) ) {
    			OemUtil.oem_func_1(getApplicationContext());
    		}
    	}
    	
    	// This must be stamped before MSG_SEND_OFFHOOK is posted, because checkOffhook measures
    	// its 1000 ms limit from this value.
    	mOffhookTimeMs = System.currentTimeMillis();
    	sHandler.sendEmptyMessageDelayed(MSG_SEND_OFFHOOK, 100);
    }
    
    private void sendOffhookSamsung() {
    	if (true) {
            Log.d(LOG_TAG, "proc_send_offhook_samsung");
    	}
    }
    
    private void handleNoop() {
	}
	
	/**
	 * Polls the state from CallStateHelper every 100 ms. State 2 means the call is active. State 1
	 * keeps polling until more than 1000 ms have passed since sendOffhookMessage stamped
	 * mOffhookTimeMs, and then the dialog is shown again. For example, if the stamp is at t, about
	 * ten re-posts happen before the check at about t+1100 gives up. A negative diff, from the
	 * wall clock being set back, keeps the loop polling. Any other state is treated as a failed
	 * call.
	 */
	final void checkOffhook() {
		if (true) {
	        Log.d(LOG_TAG, "proc_check_offhook");
		}
		if( mCallStateHelper.getState() == 2 ) {
			sHandler.sendEmptyMessage(MSG_CALL_ACTIVE);
		} else if( mCallStateHelper.getState() == 1 ) {
			long diff = System.currentTimeMillis()-mOffhookTimeMs;
			if( diff > 0
					&& diff > 1000 ) {
				sHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
			} else {
				sHandler.sendEmptyMessageDelayed(MSG_SEND_OFFHOOK, 100);
			}
		} else {
			sHandler.sendEmptyMessage(MSG_CALL_FAILED);
		}
	}
	
	final void handleOffhook() {
		if (true) {
	        Log.d(LOG_TAG, "proc_offhook");
		}
		
    	// Models that are not supported drop the overlay once the call goes off-hook. Supported
    	// models keep it and only change the text.
    	if( SINGLE_MODE_DIALOG_ENABLED ) {
    		if( mMessageView != null ) {
                if( OemUtil.isSupportedModel(getApplicationContext()) ) {
        			mMessageView.setText(R.string.overlay_title_off_hook);
            	} else {
            		if( mDialogView != null ) {
            			mWindowManager.removeView(mDialogView);
						mDialogView = null;
            		}
            	}
    		}
    	}
    	
    	// Only manufacturer codes 1 and 2 get extra handling. Any other value stops after the
    	// message update above.
    	switch (OemUtil.getManufacture()){
    	case 1:
    		handleOffhookSamsung();
    		break;
    	case 2:
    		handleOffhookLg();
    	}
	}
	
	private void handleOffhookSamsung() {
		if (true) {
	        Log.d(LOG_TAG, "proc_offhook_samsung");
		}
		if( OEM_OFFHOOK_ENABLED ) {
	        
			// Runs on its own thread, so CallTimerTask does not block the handler's looper.
			new Thread(new CallTimerTask(this)).start();
			
    	}
	}
	
	private void handleOffhookLg() {
		if (true) {
	        Log.d(LOG_TAG, "proc_offhook_lg");
		}
		if( OEM_OFFHOOK_ENABLED ) {
        	sHandler.sendEmptyMessage(MSG_LG_OFFHOOK);
    	}
	}
    
	final void handleCallEnded() {
    	switch (OemUtil.getManufacture()){
    	case 1:
    		handleCallEndedSamsung();
    		break;
    	case 2:
    		handleCallEndedLg();
    	}
	}
	
	private void handleCallEndedSamsung() {
		OemUtil.oem_func_2(getApplicationContext());
		mEndCallRequested = true;
		removeDialogView();
	}
	
	/**
	 * The player is released and nulled, so the next playAutoAnswerMp3 creates a fresh one. The
	 * exception is caught so the oem call and the overlay removal still run.
	 */
	private void handleCallEndedLg() {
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
     * Every pending message and callback is dropped first, so a queued MSG_CHECK_PROCESS or
     * MSG_SEND_OFFHOOK cannot run after the call has been ended.
     */
    final void endCall2() {
    	sHandler.removeCallbacksAndMessages(null);
    	switch (OemUtil.getManufacture()){
    	case 1:
    		endCallSamsung();
    		break;
    	case 2:
    		endCallLg();
    		break;
    	default:
    		mEndCallRequested = true;
    		removeDialogView();
    		endCallViaTelephony();
    		break;
    	}
    	
		// MSG_RESTART_CHECK is posted after the queue was cleared above, so the clear does not
		// remove it. It runs 500 ms after the end-call request.
		if (mRetryPending) {
            mRetryPending = false;
            sHandler.sendEmptyMessageDelayed(MSG_RESTART_CHECK, 500);
		}
    }
    
    private void endCallSamsung() {
    	if (true) {
	        Log.d(LOG_TAG, "proc_endcall_samsung");
    	}
		if( OEM_OFFHOOK_ENABLED ) {
			mEndCallRequested = true;
			removeDialogView();
	    	endCallViaTelephony();
    	}
    }
    
    /**
     * The player is only paused and stopped here, not released. It stays in mMediaPlayer and is
     * reset on its next use.
     */
    private void endCallLg() {
    	if (true) {
	        Log.d(LOG_TAG, "proc_endcall_lg");
    	}
    	removeDialogView();
    	endCallViaTelephony();
    	
    	OemUtil.oem_func_4(getApplicationContext());
		try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                if (true) {
                    Log.d(LOG_TAG, "pause");
                }
                mMediaPlayer.stop();
                if (true) {
                    Log.d(LOG_TAG, "stop");
                }
            }
		} catch (Exception ex) {
			ex.printStackTrace();
        }
    }
    
    /**
     * The do/while(false) body runs exactly once. An existing player is reused. reset() returns it
     * to the idle state, which setDataSource requires. Preparation is asynchronous. Any exception
     * from setup posts MSG_CALL_FAILED instead of throwing.
     */
    final void playAutoAnswerMp3() {
    	if (true) {
            Log.d(LOG_TAG, "proc_play_autoanswer");
    	}
    	
    	String autoAnswerMp3 = PreferenceUtil.getAutoAnswerMp3Path(getApplicationContext());
    	// The stored preference is expected to be an absolute file path, because it is turned into
    	// a file URI by prefixing it.
    	Uri path = Uri.parse("file://" + autoAnswerMp3);
    	boolean errorFlag = false;
    	do {
            if (this.mMediaPlayer == null) {
                this.mMediaPlayer = new MediaPlayer();
                if(true) {
                    Log.d(LOG_TAG, "mLGMediaPlayer created");
                }
            }
            this.mMediaPlayer.reset();
            if(true) {
                Log.d(LOG_TAG, "mLGMediaPlayer.reset();");
            }
            this.mMediaPlayer.setAudioStreamType(10);
            if(true) {
                Log.d(LOG_TAG, "mLGMediaPlayer.setAudioStreamType(0xa);");
            }
            this.mMediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
            this.mMediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
            this.mMediaPlayer.setOnErrorListener(new MediaErrorListener(this));
    		try {
    			this.mMediaPlayer.setDataSource(getApplicationContext(), path);
                if(true) {
                    Log.d(LOG_TAG, "mLGMediaPlayer.setDataSource(getApplicationContext(), path);");
                }
    			this.mMediaPlayer.prepareAsync();
                if(true) {
                    Log.d(LOG_TAG, "mLGMediaPlayer.prepareAsync();");
                }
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
    		sHandler.sendEmptyMessage(MSG_CALL_FAILED);
    	}
	}
    
    /**
     * The bundle keys must match those written in sendAaMessage. A missing "number" gives a null
     * dial, and a missing time reads as 0.
     */
    void saveCallRecord(Bundle bundle) {
    	String nickname = PreferenceUtil.getAutoAnswerNfcPayloadData(getApplicationContext());
    	TagPayload tagPayload = new TagPayload(nickname, null, null);
    	String tag_id = String.valueOf(tagPayload.getTagId());

    	String phone_number = PreferenceUtil.getAutoAnswerMyPhoneNumber(getApplicationContext());
    	String phone_model = Build.MODEL;
    	String phone_operator = PreferenceUtil.getAutoAnswerNetworkOperaotrName(getApplicationContext());
    	
    	String dial = bundle.getString("number");
    	
    	long startTime = bundle.getLong("startTime");
    	long endTime = bundle.getLong("endTime");
    	
    	String start_datetime = DateUtil.formatFullDateTime(startTime);
    	String end_datetime = DateUtil.formatFullDateTime(endTime);
    	
    	// Despite the names, these hold whole seconds. For example, 12345 ms becomes 12.
    	long start_milli = startTime / 1000;
    	long end_milli = endTime / 1000;
    	
    	String svc_number = PreferenceUtil.getAutoAnswerSvc(getApplicationContext());
    	String svc_uid = PreferenceUtil.getAutoAnswerUid(getApplicationContext());
    	
    	CallLogData entity = new CallLogData(getApplicationContext(), tag_id, phone_number, phone_model, phone_operator,
    			CallLogData.VALUE_ZERO, dial, start_datetime, end_datetime,
    			start_milli, end_milli, svc_number, svc_uid);
    	
    	DataPersister.getInstance(getApplicationContext()).insertCallRecord(entity);
    }
    
    private void initTagDb() {
    	DataPersister persister = DataPersister.getInstance(getApplicationContext());
    	if (persister != null) {
    		persister.resetUpdateStatus();
    		if (true) {
                Log.d(LOG_TAG, "init_tag_db: resetTagUpdateStatus()");
    		}
    	}
    }
    
    final void showHoldInfo() {
        mHoldInfoView.setVisibility(View.VISIBLE);
    }
    
    final void setAutoAnswerTagMode0() {
    	setAutoAnswerOn2(new TagPayload(0));
    }
    
    final void setAutoAnswerTagMode1() {
    	setAutoAnswerOn2(new TagPayload(1));
    }
   
    final void setAutoAnswerTagMode2() {
    	setAutoAnswerOn2(new TagPayload(2));
    }
    
    final void setAutoAnswerTagMode3() {
    	setAutoAnswerOn2(new TagPayload(3));
    }
    
    final void setAutoAnswerTagMode4() {
    	setAutoAnswerOn2(new TagPayload(4));
    }
    
    final void setAutoAnswerTagMode5() {
    	setAutoAnswerOn2(new TagPayload(5));
    }
    
    /**
     * Every tag mode goes through this one path. It updates the controller, posts the
     * notification, and removes the overlay before scheduling the follow-up messages.
     */
    private void setAutoAnswerOn2(TagPayload tag_payload){
    	if (true) {
            Log.d(LOG_TAG, "setAutoAnswerOn() tag_payload: " + tag_payload.toString());
    	}
        
        Intent localIntent = new Intent();
        localIntent.putExtra("payload", tag_payload.toString());
        localIntent.putExtra("changeTagMode", 2);
        localIntent.putExtra("mode", tag_payload.getTagId());
        
        AutoAnswerController.getInstance(sInstance.getApplicationContext()).handleIntent(localIntent);
        
        AutoAnswerNotification.showOnNotification(
        		sInstance.getApplicationContext(), tag_payload.toString(),
                tag_payload.getTagId(), null, null);
        if (true) {
            Log.d(LOG_TAG, "setAutoAnswerOn payload: " + tag_payload.toString());
        }
        
        mAutoAnswerOn = true;
        removeDialogView();
        
    	// On supported models the overlay is gone after removeDialogView. Hold info is requested
    	// after 500 ms and a call-state check after 3000 ms. Other models show the dialog again
    	// and ask for it to close 10 ms later.
    	if( SINGLE_MODE_DIALOG_ENABLED ) {
    		if( OemUtil.isSupportedModel(getApplicationContext()) ) {
    	    	sHandler.sendEmptyMessageDelayed(MSG_SHOW_HOLD_INFO, 500);
    			sHandler.sendEmptyMessageDelayed(MSG_SHOW_CALL_STATE, 3000);
    		} else {
                sHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
    			sHandler.sendEmptyMessageDelayed(MSG_CLOSE_POPUP, 10);
    		}
    	}
        
        Intent localIntent2 = new Intent("autoanswer_on");
        localIntent2.putExtra("tag_status", tag_payload.getTagId());
        // The same action and request code are used every time, so cancel() removes an alarm left
        // by an earlier selection before the new one is set about 700 ms ahead.
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(sInstance.getApplicationContext(), 2021, localIntent2, 268435456);
        AlarmManager localAlarmManager = (AlarmManager)sInstance.getApplicationContext().getSystemService("alarm");
        localAlarmManager.cancel(localPendingIntent);
        localAlarmManager.set(0, System.currentTimeMillis()+700, localPendingIntent);
    }

    /**
     * MSG_CALL_FAILED is posted 10 ms later in every case, whether or not an auto-reply was sent.
     * The start and end times are equal, so the record has zero length.
     */
    final void sendAaMessage(){
    	if (true) {
            Log.d(LOG_TAG, "sendAAMessage(SEND_AA_MESSAGE) mIncomingNumber: " + mIncomingNumber);
    	}
    	if (! TextUtils.isEmpty(mIncomingNumber)) {
			if (NumberFilter.getInstance()
                    .isResponsibleNumber(mIncomingNumber)) {
                AutoReplySender autoReplySender = new AutoReplySender(
                        sInstance.getApplicationContext(), mIncomingNumber);
                autoReplySender.start();
                
                long time_start = System.currentTimeMillis();
                
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("number", mIncomingNumber);
                bundle.putLong("startTime", time_start);
                bundle.putLong("endTime", time_start);
                bundle.putFloat("diffTime", 0.0f);
                msg.setData(bundle);
                msg.what = MSG_SEND_AA_RESULT;
                sHandler.sendMessage(msg);
                
                if (true) {
                		Log.d(LOG_TAG, "End time set : " + time_start);
                }
			}
    	}
    	
    	sHandler.sendEmptyMessageDelayed(MSG_CALL_FAILED, 10);
    }
    
    /**
     * When idle, a nonzero helper state is reset after 2000 ms. Ringing or off-hook schedules
     * another call-state message after 3000 ms.
     */
    final void handleCallState() {
        int callState = this.mTelephonyManager.getCallState();
        switch (callState) {
        case TelephonyManager.CALL_STATE_IDLE:
            if (mCallStateHelper != null) {
                if (mCallStateHelper.getState() != 0) {
                    sHandler.postDelayed(
                            new StateResetTask(this), 2000L);
                }
            }
            break;
        case TelephonyManager.CALL_STATE_RINGING:
        case TelephonyManager.CALL_STATE_OFFHOOK:
            sHandler.sendEmptyMessageDelayed(MSG_SHOW_CALL_STATE, 3000);
            break;
        default:
            break;
        }
    }
}
