package com.garritra.autoanswer.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.TagResources;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.database.RecordContract;
import com.garritra.autoanswer.nfc.AutoAnswerController;
import com.garritra.autoanswer.notification.AutoAnswerNotification;
import com.garritra.autoanswer.ui.calllog.CallLogDialog;
import com.garritra.autoanswer.ui.dialog.TwoButtonDialog;
import com.garritra.autoanswer.ui.dialog.UserMessageDialog;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.OemUtil;
import com.garritra.autoanswer.util.PreferenceUtil;
import com.garritra.autoanswer.util.UpdateUtil;
import com.garritra.autoanswer.voiceRecoder.VoiceRecorderDialog;

import java.io.File;
import java.io.IOException;

/**
 * Screen shown while auto answer mode is on. It closes itself when the preference is off or when
 * the tag mode ends the session.
 */
public class AAActivation extends Activity{

    static final String TAG = AAActivation.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Last created instance, assigned in onCreate.
     */
    private static AAActivation instance;

    Context appContext;

    // UI elements
    RelativeLayout rootLayout;
    FloatingImage tagImage;
    TextView cancelText;
    TextView titleText;
    TextView subtitleText;
    Button timeButton;
    ImageButton recordButton;
    ImageButton playButton;

    private LinearLayout debugLayout;
    private TextView debugCallNumText;

    VoiceRecorderDialog voiceRecorder;
    TwoButtonDialog modeDialog;
    AutoAnswerController nfcHelper;
    private NfcAdapter nfcAdapter;

    private ProgressDialog progressDialog = null;
    CallLogDialog callLogDialog = null;
    UserMessageDialog userMessageDialog = null;

    protected BroadcastReceiver refreshReceiver = null;

    long lastRefreshTime = 0;
    boolean autoAnswerActive = false;

    public static final String ACTION_REFRESH_RELEASE_TIME = "refresh_release_time";
    public static final String ACTION_REFRESH_AUTO_ANSWER = "refresh_release_auto_answer";

    /**
     * Public and static so it can be read without a reference to the activity. True from onResume
     * until onPause or onDestroy.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        Log.d(TAG, "onCreate");

        appContext = getApplicationContext();

        // A null intent ends the screen before any layout or receiver setup. refreshReceiver stays
        // null, so onDestroy skips unregistering.
        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }

        setContentView(R.layout.aa_activation);

        nfcHelper = AutoAnswerController.getInstance(getApplicationContext());

        rootLayout = (RelativeLayout)findViewById(R.id.aamode_root);

        tagImage = (FloatingImage)findViewById(R.id.img_tag);
        debugLayout = (LinearLayout)findViewById(R.id.debug_layout);
        debugCallNumText = (TextView)findViewById(R.id.debug_call_num);

        tagImage.setOnClickListener(new ActivationCloseListener(this));

        cancelText = (TextView)findViewById(R.id.txt_aamode_cancel);

        recordButton = (ImageButton)findViewById(R.id.img_aamode_record);
        playButton = (ImageButton)findViewById(R.id.img_aamode_play);

        timeButton = (Button)findViewById(R.id.btn_time);
        timeButton.setOnClickListener(new AlarmTimeClickListener(this));

        // Record and play start hidden. updateForMode makes them visible only for tag type 0.
        cancelText.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);

        subtitleText = (TextView)findViewById(R.id.txt_subtitle);
        titleText = (TextView)findViewById(R.id.txt_title);

        // Hide the text fields initially
        subtitleText.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);

        // Must run after nfcHelper and every view above are set, because updateForMode writes to
        // them. It may call finish() for modes 6 and 1, but onCreate still goes on and registers
        // the receiver, which onDestroy then unregisters.
        handleIntent(intent);

        // Setup the settings and list buttons
        ((ImageView)findViewById(R.id.img_aamode_setting)).setOnClickListener(new OpenSettingsClickListener(this));
        ((ImageView)findViewById(R.id.img_aamode_list)).setOnClickListener(new DialogToggleClickListener(this));

        // Locate the NFC adapter
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        createRefreshReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_RELEASE_TIME);
        intentFilter.addAction(ACTION_REFRESH_AUTO_ANSWER);
        // Paired with unregisterReceiver in onDestroy. Both depend on refreshReceiver being set
        // here.
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();

        // Checked on every resume, so a screen whose mode was switched off elsewhere reports
        // RESULT_CANCELED to its caller and closes. autoAnswerActive is only set on the active
        // path.
        if (PreferenceUtil.getAutoAnswerOn(getApplicationContext()) == false) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            autoAnswerActive = true;

            String autoAnswerNfcPayloadData = PreferenceUtil.getAutoAnswerNfcPayloadData(getApplicationContext());
            long tagStatus = PreferenceUtil.getAutoAnswerStatus(getApplicationContext());
            String tagUid = PreferenceUtil.getAutoAnswerUid(getApplicationContext());
            String tagSvc = PreferenceUtil.getAutoAnswerSvc(getApplicationContext());

            // The notification is rebuilt from the persisted payload, status, uid and svc values
            // each time the screen resumes.
            AutoAnswerNotification.showOnNotification(getApplicationContext(), autoAnswerNfcPayloadData, tagStatus, tagUid, tagSvc);

            DataPersister dp = DataPersister.getInstance(getApplicationContext());
            int newCallCount = dp.getUnreadCount();
            showNewCallCount(newCallCount);
            UpdateUtil.applyUpdateSchedule(getApplicationContext());
        }

        // Set even when finish() was called above.
        isForeground = true;
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");

        isForeground = false;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestory");

        super.onDestroy();

        isForeground = false;

        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }

        if (userMessageDialog != null) {
            userMessageDialog.dismiss();
            userMessageDialog = null;
        }

        // A recording still playing is stopped with its dialog.
        stopPlayback();
    }

    private void createRefreshReceiver() {
        refreshReceiver = new RefreshReceiver(this);
    }

    @Override
    public void onBackPressed() {
        // Back first hides the list if it is showing. Only a second back, with the list hidden,
        // asks to turn the mode off.
        LinearLayout layout = (LinearLayout)findViewById(R.id.aamode_list_anchor);

        // Hide the list if it is showing, otherwise ask whether to turn auto answer mode off
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.INVISIBLE);
        } else {
            modeDialog = new TwoButtonDialog(this, getString(R.string.str_autoanswer_mode_off),
                    getString(R.string.str_yes), getString(R.string.str_cancel));
            modeDialog.setOkTextColor(getResources().getColor(R.color.color_pink));
            modeDialog.setListener(new ConfirmDialogListener(this));
            modeDialog.show();
        }
    }

    private void handleIntent(Intent intent) {
        int mode = nfcHelper.handleIntent(intent);
        updateForMode(mode);
    }

    /**
     * Modes 6 and 1 close the screen with the custom transition. Tag types 0 to 5 use built-in
     * icons indexed by type, so the array from getTagIcons needs at least six entries. Any other
     * type shows the distributor image with status text, and a null title or subtitle becomes "".
     */
    private void updateForMode(int changeTagMode) {
        long tagType = nfcHelper.getTagTypeId();
        boolean updateText = false;

        if(changeTagMode == 6 || changeTagMode == 1) {
            finish();
            overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_finish_activity);
            return;
        }

        timeButton.setText(nfcHelper.getReleaseTimeText());

        // Hidden again for a new intent of another type; tag type 0 shows them below.
        recordButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);

        int color = TagResources.getTagColor(appContext, (int)tagType);
        if(tagType == 1 || tagType == 2 || tagType == 3 || tagType == 4 || tagType == 5 || tagType == 0) {
            rootLayout.setBackgroundColor(color);

            tagImage.setImageResource(TagResources.getTagIcons(appContext)[(int) tagType]);

            // On tag type 0, models that OemUtil does not support get the write image and no play
            // button.
            if(tagType == 0 && !OemUtil.isSupportedModel(this)) {
                recordButton.setImageResource(R.drawable.btn_write_up);
            } else {
                recordButton.setImageResource(R.drawable.btn_record_up);
            }

            // Click listeners for record and play are attached only on this path.
            if(tagType == 0) {
                recordButton.setVisibility(View.VISIBLE);
                recordButton.setOnClickListener(new VoiceRecordClickListener(this));

                if(OemUtil.isSupportedModel(this)) {
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setOnClickListener(new ActionClickListener(this));
                } else {
                    playButton.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            rootLayout.setBackgroundColor(color);

            tagImage.setImageResource(R.drawable.tag_supplier_kr);

            String title = nfcHelper.getStatusDescription();
            String subtitle = nfcHelper.getDistributorName();
            if(subtitle == null) {
                subtitle = "";
            }

            if(title == null) {
                title = "";
            }

            titleText.setText(title);
            subtitleText.setText(subtitle);

            updateText = true;
        }

        // Hidden text is also cleared, so stale status text never shows when the views become
        // visible again.
        if(updateText) {
            titleText.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setText("");
            subtitleText.setText("");
            titleText.setVisibility(View.INVISIBLE);
            subtitleText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent");

        if (intent == null) {
            finish();
        }

        handleIntent(intent);
    }

    /**
     * Both fields are nulled after release, so a second call does nothing.
     */
    final void stopPlayback() {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Any previous dialog is dismissed first, so only one progress dialog is ever tracked.
     */
    private void showPlayingDialog() {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.playing_voice));
        progressDialog.setOnCancelListener(new CancelListener(this));
        progressDialog.show();
    }

    MediaPlayer mediaPlayer = null;
    final void playRecording() {
        // Prefers record.mp3 and falls back to denycall.mp3 in the same folder. If neither exists,
        // nothing plays and no dialog is shown.
        String temp_path = RecordContract.RECORD_DIR + "/" + "record.mp3";

        File file = new File(temp_path);
        if(file.exists() == false) {
            temp_path = RecordContract.RECORD_DIR + "/" + "denycall.mp3";
            file = new File(temp_path);
        }

        if(file.exists()) {
            try {
                Log.d(TAG, "temp_path=" + temp_path);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(temp_path);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));

                showPlayingDialog();
                return;
            } catch (IllegalArgumentException e) { e.printStackTrace();
            } catch (SecurityException e) { e.printStackTrace();
            } catch (IllegalStateException e) { e.printStackTrace();
            } catch (IOException e) { e.printStackTrace(); }

            // Reached only after a caught exception. The player is reset, which any state allows,
            // then released and nulled, so stopPlayback has nothing left to stop.
            if(mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Hides the badge for zero or negative counts. Text size shrinks with digit count: 1-99 gives
     * 11, 100-999 gives 9, 1000-9999 gives 6, 10000-99999 gives 5, and larger counts give 4. For
     * example, 1234 is drawn at size 6 (sp units, as setTextSize(float) uses).
     */
    final void showNewCallCount(int newCallNum) {
        View newCallCount = findViewById(R.id.bg_circle_orange);
        View newCallCountRing = findViewById(R.id.bg_ring_white);
        TextView newCallCountText = (TextView) findViewById(R.id.new_call_log_count);
        // Together these two tests mean newCallNum > 0.
        if (newCallNum != 0 && newCallNum >= 0) {
            if (newCallNum > 99999) {
                newCallCountText.setTextSize(4);
            } else if (newCallNum > 9999) {
                newCallCountText.setTextSize(5);
            } else if (newCallNum > 999) {
                newCallCountText.setTextSize(6);
            } else if (newCallNum > 99) {
                newCallCountText.setTextSize(9);
            } else {
                newCallCountText.setTextSize(11);
            }
            newCallCountText.setText(String.valueOf(newCallNum));
            newCallCountText.setVisibility(View.VISIBLE);
            newCallCount.setVisibility(View.VISIBLE);
            newCallCountRing.setVisibility(View.VISIBLE);
        } else {
            newCallCountText.setText("");
            newCallCountText.setVisibility(View.INVISIBLE);
            newCallCount.setVisibility(View.INVISIBLE);
            newCallCountRing.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Kept in a field so onDestroy can dismiss it.
     */
    final void showConfirmDialog() {
        userMessageDialog = new UserMessageDialog(this);
        userMessageDialog.setOkTextColor(getResources().getColor(R.color.color_pink));
        userMessageDialog.setListener(new UserMessageCallback(this));
        userMessageDialog.show();
    }
}
