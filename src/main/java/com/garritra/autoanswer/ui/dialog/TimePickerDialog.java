/*
 * Shows a 12-hour time picker with AM/PM and reports the picked moment as an absolute time in
 * milliseconds. The package-level listeners, text watchers and TimePickerRepeater read and write
 * mHour, mMinute, mAmPm and mDirection directly, and each change ends in updateExpectTime, which
 * turns the picked clock time into the hours and minutes from now. The constructor takes the
 * starting time and onCreate builds the views from it. The OK button passes the result to
 * mListener, so setListener must be called before the user can confirm.
 */
package com.garritra.autoanswer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.util.DateUtil;
import com.garritra.autoanswer.util.Log;

import java.util.Calendar;

public class TimePickerDialog extends Dialog {

    private static final String TAG = "TimePickerDialog";

    private Context mContext;

    EditText mHourInput;

    EditText mMinuteInput;

    TextView mAmPmText;

    /**
     * Holds Calendar.AM or Calendar.PM; updateExpectTime reads it to put the hour in 24-hour form.
     */
    int mAmPm;

    private TextView mSummaryText;

    //用户选择的闹钟时间
    long mAlarmTime;

    //用户选择时间转换成倒计时时间后的小时数
    int mExpectHour;

    //用户选择时间转换成倒计时时间后的分钟数
    int mExpectMinute;

    //选择时间的小时数
    int mHour;

    //选择时间的分钟数
    int mMinute;

    private FrameLayout mHourUpView;

    private FrameLayout mHourDownView;

    private FrameLayout mMinuteUpView;

    private FrameLayout mMinuteDownView;

    private FrameLayout mAmPmView;

    private FrameLayout mOkView;

    private FrameLayout mCancelView;

    /**
     * Values of mDirection: NONE means no arrow is held, and the other four tell
     * TimePickerRepeater which field to step.
     */
    static final int NONE = -1;

    static final int HOUR_UP = 0;

    static final int HOUR_DOWN = 1;

    static final int MINUTE_UP = 2;

    static final int MINUTE_DOWN = 3;

    int mDirection = NONE;

    Handler mHandler;

    /**
     * Cleared by stopRepeat; TimePickerRepeater stops reposting itself once it is false.
     */
    boolean mIsRunning;

    Runnable mRepeater = new TimePickerRepeater(this);

    TimeSetListener mListener;

    public TimePickerDialog(Context context, long defaultTime) {
        super(context);
        mContext = context;

        // The no-argument Handler posts to the looper of the thread that builds the dialog, so the
        // repeat steps run on that thread.
        mHandler = new Handler();
        mAlarmTime = defaultTime;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.time_picker);

        initViews();

    }

    public void setListener(TimeSetListener listener) {
        mListener = listener;
    }

    private void initViews() {
        mHourInput = (EditText) findViewById(R.id.set_time_hour);

        mHourInput.addTextChangedListener(new HourTextWatcher(this, mHourInput));

        mMinuteInput = (EditText) findViewById(R.id.set_time_minute);

        mMinuteInput.addTextChangedListener(new MinuteTextWatcher(this, mMinuteInput));

        mAmPmText = (TextView)findViewById(R.id.set_time_interval);
        mAmPmView = (FrameLayout) findViewById(R.id.set_time_interval_view);
        mAmPmView.setOnClickListener(new AmPmToggleListener(this));

        mHour = DateUtil.getHour12(mAlarmTime);
        mMinute = DateUtil.getMinute(mAlarmTime);
        mAmPm = DateUtil.getAmPm(mAlarmTime);

        Log.d(TAG, "hour : " + mHour + ", minute : " + mMinute + ", am : " + mAmPm);

        if (mAmPm == Calendar.PM) {
            mAmPmText.setText(R.string.time_afternoon);
        } else {
            mAmPmText.setText(R.string.time_morning);
        }

        // Setting the text fires the watchers added above while mSummaryText is still null, which
        // is why updateExpectTime checks it before writing.
        mHourInput.setText(hourText());
        mMinuteInput.setText(minuteText());

        mSummaryText = (TextView)findViewById(R.id.set_time_set);

        mHourUpView = (FrameLayout) findViewById(R.id.set_timepick_left_up);
        mHourUpView.setOnTouchListener(new HourUpTouchListener(this));
        mHourDownView = (FrameLayout) findViewById(R.id.set_timepick_left_down);
        mHourDownView.setOnTouchListener(new HourDownTouchListener(this));
        mMinuteUpView = (FrameLayout) findViewById(R.id.set_timepick_right_up);
        mMinuteUpView.setOnTouchListener(new MinuteUpTouchListener(this));
        mMinuteDownView = (FrameLayout) findViewById(R.id.set_timepick_right_down);
        mMinuteDownView.setOnTouchListener(new MinuteDownTouchListener(this));

        mOkView = (FrameLayout) findViewById(R.id.set_time_ok_view);
        mOkView.setOnClickListener(new ConfirmClickListener(this));
        mCancelView = (FrameLayout) findViewById(R.id.set_time_cancel_view);
        mCancelView.setOnClickListener(new CancelClickListener(this));

        // Runs again now that mSummaryText is found, so the summary shows the countdown for the
        // starting time.
        updateExpectTime();
    }

    final String hourText() {
        StringBuffer result = new StringBuffer();
        // A PM hour of 0 is shown as 12; any other hour is padded to two digits, so 7 becomes "07"
        // and 11 stays "11".
        if (mAmPm == Calendar.PM && mHour == 0) {
            result.append("12");
        } else {
            if (mHour <= 9) {
                result.append("0");
            }
            Log.d(TAG, "mSetTimeHour : " + mHour);
            result.append(String.valueOf(mHour));
        }
        return result.toString();
    }

    final String minuteText() {
        StringBuffer result = new StringBuffer();
        // Pads to two digits, so 5 becomes "05".
        if (mMinute < 10) {
            result.append("0");
        }
        result.append(String.valueOf(mMinute));
        return result.toString();
    }

    /**
     * Works out how far ahead the picked time lies, from 0 h 0 m up to 23 h 59 m. It puts the hour
     * in 24-hour form and rolls to the next day when that time has already passed today.
     */
    final void updateExpectTime() {
        final Calendar c = Calendar.getInstance();
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curMinute = c.get(Calendar.MINUTE);
        int tempHour = mHour;
        int tempMinute = mMinute;
        Log.d(TAG, "calculateAlarmTime before mTempHour = "
                + tempHour);
        Log.d(TAG, "calculateAlarmTime before mTempMinute = "
                + tempMinute);
        // 12 PM stays 12 and 12 AM becomes 0; any other PM hour gains 12, so 3 PM becomes 15.
        if (mAmPm == Calendar.PM && mHour != 12) {
            tempHour += 12;
        }

        if (mAmPm == Calendar.AM && mHour == 12) {
            tempHour -= 12;
        }

        // An hour that has already passed today moves to tomorrow.
        if (tempHour < curHour) {
            tempHour += 24;
        }

        // Borrows an hour for the minutes. At 14:40, 3:10 PM turns 15 into 14 and 10 into 70,
        // giving 0 h 30 m. 2:10 PM gives 14 + 23 = 37 and 70, giving 23 h 30 m, because that
        // minute has passed today.
        if (tempMinute < curMinute) {
            if (tempHour == curHour) {
                tempHour += 23;
            } else if (tempHour > curHour) {
                tempHour -= 1;
            }

            tempMinute += 60;
        }
        Log.d(TAG, "calculateAlarmTime mCurHour = " + curHour);
        Log.d(TAG, "mCurMinute = " + curMinute);
        Log.d(TAG, "calculateAlarmTime mAlarmHour = " + mHour);
        Log.d(TAG, "calculateAlarmTime mAlarmMinute = "
                + mMinute);
        Log.d(TAG, "calculateAlarmTime mTempHour = " + tempHour);
        Log.d(TAG, "calculateAlarmTime mTempMinute = "
                + tempMinute);

        mExpectHour = tempHour - curHour;
        mExpectMinute = tempMinute - curMinute;

        // When the picked time equals the current minute, the summary reads 24 hours and 0
        // minutes, but mExpectHour and mExpectMinute stay 0.
        if (mExpectHour == 0 && mExpectMinute == 0) {
            if (mSummaryText != null) {
                mSummaryText.setText(String.format(mContext.getString(R.string.set_time), 24, 0));
            }
        } else {
            if (mSummaryText != null) {
                mSummaryText.setText(String.format(mContext.getString(R.string.set_time), mExpectHour, mExpectMinute));
            }
        }

        Log.d(TAG, "calculateAlarmTime mExpectHour : " + mExpectHour);
        Log.d(TAG, "calculateAlarmTime mExpectMinute : " + mExpectMinute);
    }

    /**
     * Runs the first step at once on the calling thread; the repeater then reposts itself every
     * 500 ms until stopRepeat.
     */
    final void startRepeat() {
        mIsRunning = true;
        mRepeater.run();
    }

    final void stopRepeat() {
        mIsRunning = false;
        // Removing the pending post ends the chain even when a step is already queued.
        mHandler.removeCallbacks(mRepeater);
    }

}
