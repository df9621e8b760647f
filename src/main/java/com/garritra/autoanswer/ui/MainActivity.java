/*
 * Runs the launcher screen. onCreate wires the buttons, registers a receiver for the
 * "autoanswer_on" and "support_device_info" broadcasts and posts code 4097 to the static message
 * handler. Each startup step here finishes by posting the next code to that handler instead of
 * calling the next step itself. The handler reaches this screen through the static instance field.
 * checkDeviceStatus starts the server sync and fills the mode gallery. Gallery taps and newly read
 * tags open AAActivation with request code 1.
 */
package com.garritra.autoanswer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.TagResources;
import com.garritra.autoanswer.call.CallAnswerDialog;
import com.garritra.autoanswer.nfc.TagPayload;
import com.garritra.autoanswer.notification.AutoAnswerNotification;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.transaction.TransactionService;
import com.garritra.autoanswer.ui.calllog.CallLogDialog;
import com.garritra.autoanswer.ui.gallery.GalleryAdapter;
import com.garritra.autoanswer.ui.gallery.GalleryItem;
import com.garritra.autoanswer.ui.gallery.MainGallery;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;
import com.garritra.autoanswer.util.UpdateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen. Startup runs as a chain of MainMessageHandler codes: default tag check, EULA,
 * splash, device check, then the mode gallery.
 */
public class MainActivity extends Activity {

    static final String TAG = MainActivity.class.getSimpleName();

    /**
     * True from onResume until onPause.
     */
    public static boolean visible = false;

    /**
     * Set in onCreate so the static handler can reach the current screen; a later onCreate
     * replaces it.
     */
    static MainActivity instance;
    static Handler messageHandler = new MainMessageHandler();

    long timestamp = 0;
    CallLogDialog callLogDialog = null;
    boolean resumed = false;
    /**
     * Filled by setupGallery; handleTagMessage maps the tapped position in arg1 to its item's mode
     * index.
     */
    List<GalleryItem> galleryItems = new ArrayList<GalleryItem>();

    private RelativeLayout splashLayout;
    private LinearLayout eulaLayout;
    private MainGallery gallery;
    private AutoAnswerTagReceiver tagReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before anything is posted to messageHandler, so the handler finds this screen
        // when the first code arrives.
        instance = this;

        setContentView(R.layout.activity_main);

        splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
        eulaLayout = (LinearLayout) findViewById(R.id.eula_layout);
        gallery = (MainGallery) findViewById(R.id.main_gallery);

        ImageView listImage = (ImageView) findViewById(R.id.img_main_list);
        ((ImageView) findViewById(R.id.img_main_setting)).setOnClickListener(new SettingsClickListener(this));
        listImage.setOnClickListener(new DialogClickListener(this));
        findViewById(R.id.new_call_log_count).setOnClickListener(new ImageClickListener(this, listImage));

        tagReceiver = new AutoAnswerTagReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("autoanswer_on");
        intentFilter.addAction("support_device_info");
        registerReceiver(tagReceiver, intentFilter);

        // Starts the startup chain; each later step is posted from the methods below.
        messageHandler.sendEmptyMessage(4097);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        resumed = true;
        // Refreshes the unread badge on every return to this screen, for example after the call
        // log or mode screen closes.
        updateNewCallCount(DataPersister.getInstance(getApplicationContext()).getUnreadCount());
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate; a receiver left registered would leak this
        // activity.
        unregisterReceiver(tagReceiver);
        super.onDestroy();
    }

    /**
     * A tag read by ReadTagActivity while this screen is on top is passed on to the mode screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Copies the extras one by one with defaults: a missing mode becomes -1 and a missing
        // changeTagMode becomes 0.
        Intent launchIntent = new Intent(getApplicationContext(), AAActivation.class);
        launchIntent.putExtra("payload", intent.getStringExtra("payload"));
        launchIntent.putExtra("mode", intent.getLongExtra("mode", -1));
        launchIntent.putExtra("changeTagMode", intent.getIntExtra("changeTagMode", 0));
        launchIntent.putExtra("tag_uid", intent.getStringExtra("tag_uid"));
        launchIntent.putExtra("tag_svc", intent.getStringExtra("tag_svc"));
        startActivityForResult(launchIntent, 1);
        overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_finish_activity);
    }

    String buildPayload(long tagId) {
        // Narrows the tag id to int; launchMode parses the id back out of this string.
        return new TagPayload((int) tagId).toString();
    }

    void setupGallery() {
        // The icons array must hold at least six entries. The index stored in each item is the
        // mode index that handleTagMessage later reads.
        int[] icons = TagResources.getTagIcons(this);
        for (int i = 0; i < 6; i++) {
            GalleryItem item = new GalleryItem();
            item.index = i;
            item.drawableId = icons[i];
            galleryItems.add(item);
        }
        gallery.setAdapter(new GalleryAdapter(this, galleryItems));
        gallery.setOnItemClickListener(new ModeItemClickListener(this));
    }

    void agreeLicense() {
        // The agreement is stored first so checkLicense skips the EULA on later launches. Then the
        // CallAnswerDialog service starts and the chain resumes with 4103, the same code
        // checkLicense posts when the user has already agreed.
        PreferenceUtil.setAutoAnswerLicenseAgree(getApplicationContext(), true);
        startService(new Intent(getApplicationContext(), CallAnswerDialog.class));
        eulaLayout.setVisibility(View.GONE);
        messageHandler.sendEmptyMessage(4103);
    }

    void updateNewCallCount(int count) {
        // The badge text, circle and ring show only for a positive count; zero or a negative count
        // hides all three and clears the text.
        int visibility = count > 0 ? View.VISIBLE : View.INVISIBLE;
        ((TextView) findViewById(R.id.new_call_log_count)).setText(count > 0 ? String.valueOf(count) : "");
        findViewById(R.id.new_call_log_count).setVisibility(visibility);
        findViewById(R.id.bg_circle_orange).setVisibility(visibility);
        findViewById(R.id.bg_ring_white).setVisibility(visibility);
    }

    void checkDefaultTagInit() {
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The checks run in order and the first match wins. Uninitialised default tags post 4098
        // even on a phone without telephony, so 4100 is posted only once the tags are initialised.
        if (!PreferenceUtil.getDefaultTagInit(getApplicationContext())) {
            messageHandler.sendEmptyMessage(4098);
        } else if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            messageHandler.sendEmptyMessage(4100);
        } else {
            messageHandler.sendEmptyMessage(4101);
        }
    }

    void showInitErrorDialog() {
        showCloseDialog(getString(R.string.init_error_message));
    }

    void showNotSupportedDialog() {
        showCloseDialog(getString(R.string.not_supported_message));
    }

    /**
     * Handles both the yes button and a cancel, such as back, through separate listeners.
     */
    private void showCloseDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(R.string.str_yes, new CloseDialogClickListener(this))
                .setOnCancelListener(new CancelMessageListener(this)).show();
    }

    void checkLicense() {
        if (PreferenceUtil.getAutoAnswerLicenseAgree(getApplicationContext())) {
            messageHandler.sendEmptyMessage(4103);
        } else {
            messageHandler.sendEmptyMessage(4102);
        }
    }

    void showEula() {
        eulaLayout.setVisibility(View.VISIBLE);
        CheckBox termsBox = (CheckBox) findViewById(R.id.check_terms);
        CheckBox personalInfoBox = (CheckBox) findViewById(R.id.check_personal_info);
        // The agree listener receives both check boxes so it can inspect them on click.
        findViewById(R.id.btn_agree).setOnClickListener(new CheckBoxClickListener(this, termsBox, personalInfoBox));
        findViewById(R.id.btn_eula_close).setOnClickListener(new ActivityFinishClickListener(this));
    }

    void playSplashAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.deactivate_fade_out);
        // The listener gets splashLayout to act on once the fade-out ends.
        animation.setAnimationListener(new AnimationEndListener(this, splashLayout));
        splashLayout.startAnimation(animation);
    }

    void checkDeviceStatus() {
        // A forced update posts 4107 and returns, so neither the sync nor the gallery is set up.
        if (UpdateUtil.isForceUpdate(getApplicationContext())) {
            messageHandler.sendEmptyMessage(4107);
            return;
        }
        // The optional update prompt is posted at most once per 24 hours (86,400,000 ms) after the
        // stored notification time. For example, a time stored 23 hours ago posts nothing. Unlike
        // the forced case, startup goes on.
        if (UpdateUtil.isNeedUpdate(getApplicationContext())
                && System.currentTimeMillis() - PreferenceUtil.getUpdateNotificationTime(getApplicationContext()) > 24 * 60 * 60 * 1000L) {
            messageHandler.sendEmptyMessage(4108);
        }

        UpdateUtil.sendUpdatePacketIfDue(getApplicationContext());
        Intent syncIntent = new Intent(getApplicationContext(), TransactionService.class);
        // A registered user gets type 4, the list version check; otherwise type 2 registers first.
        syncIntent.putExtra("type", PreferenceUtil.isUserRegistered(getApplicationContext()) ? 4 : 2);
        startService(syncIntent);

        // Cleared first so that running this check again rebuilds six items instead of adding six
        // more.
        galleryItems.clear();
        setupGallery();
    }

    /**
     * A mode that is already on reopens its screen, which keeps the stored alarm (changeTagMode 5).
     */
    void restoreAutoAnswer() {
        Intent launchIntent = new Intent(getApplicationContext(), AAActivation.class);
        // changeTagMode 5, together with the stored payload, status, uid and svc, reopens the mode
        // that is already on. Code 4104 then continues the chain.
        launchIntent.putExtra("changeTagMode", 5);
        launchIntent.putExtra("payload", PreferenceUtil.getAutoAnswerNfcPayloadData(getApplicationContext()));
        launchIntent.putExtra("mode", PreferenceUtil.getAutoAnswerStatus(getApplicationContext()).longValue());
        launchIntent.putExtra("tag_uid", PreferenceUtil.getAutoAnswerUid(getApplicationContext()));
        launchIntent.putExtra("tag_svc", PreferenceUtil.getAutoAnswerSvc(getApplicationContext()));
        startActivityForResult(launchIntent, 1);
        messageHandler.sendEmptyMessage(4104);
    }

    /**
     * A gallery tap turns that mode on, with changeTagMode 2.
     */
    void handleTagMessage(Message m) {
        // arg1 is the tapped gallery position; the item's index, not the position, becomes the tag
        // id.
        long tagId = galleryItems.get(m.arg1).index;
        Log.d(TAG, "mode selected: " + tagId);
        launchMode(tagId, 2);
    }

    /**
     * Opens the mode screen for the tag id with the given changeTagMode. The status sent on is the
     * tag id parsed back from the built payload.
     */
    void launchMode(long tagId, int changeTagMode) {
        String payload = buildPayload(tagId);
        long status = new TagPayload(payload, null, null).getTagId();

        // This path has no device uid or service, so both are stored as empty strings and the
        // notification gets null for each.
        PreferenceUtil.setBluetoothDeviceDetected(getApplicationContext(), false);

        Intent launchIntent = new Intent(getApplicationContext(), AAActivation.class);
        launchIntent.putExtra("changeTagMode", changeTagMode);
        launchIntent.putExtra("payload", payload);
        launchIntent.putExtra("mode", status);

        PreferenceUtil.setAutoAnswerUid(getApplicationContext(), "");
        PreferenceUtil.setAutoAnswerSvc(getApplicationContext(), "");
        // The payload stored here is what restoreAutoAnswer later reads back to reopen this mode.
        PreferenceUtil.setAutoAnswerNfcPayloadData(getApplicationContext(), payload);
        AutoAnswerNotification.showOnNotification(this, payload, status, null, null);

        // Request code 1. AAActivation sets RESULT_CANCELED when it finds auto answer off.
        startActivityForResult(launchIntent, 1);
        // Plays the same enter and exit animations as onNewIntent.
        overridePendingTransition(R.anim.anim_start_activity, R.anim.anim_finish_activity);
    }

    void showForceUpdateDialog() {
        // This dialog has a cancel listener, unlike showUpdateNotification, whose dialog has only
        // the yes button.
        new AlertDialog.Builder(this).setMessage(R.string.new_version_is_coming)
                .setPositiveButton(R.string.str_yes, new QuitDialogClickListener(this))
                .setOnCancelListener(new CancelMessageListener(this)).show();
    }

    void showUpdateNotification() {
        new AlertDialog.Builder(this).setMessage(R.string.new_version_is_coming)
                .setPositiveButton(R.string.str_yes, new UpdateNotifyClickListener(this)).show();
    }

    void closeActivity() {
        finish();
    }
}
