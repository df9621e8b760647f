/*
 * Turns a forwarded tag detection into vibration feedback and a visible reaction, then finishes
 * immediately. onCreate stops without a stored license agreement and redirects to MainActivity
 * when UpdateUtil reports a forced update. Otherwise it builds a TagPayload, either from an
 * external id or from the UUID and raw payload through OemUtil.oem_func_8. processTag copies the
 * payload into fields, derives changeTagMode and vibrates. It then starts the popup service,
 * MainActivity or AAActivation, depending on which of this app's screens is in front, passing the
 * same extras each time, and posts a notification.
 */
package com.garritra.autoanswer.nfc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garritra.autoanswer.notification.AutoAnswerNotification;
import com.garritra.autoanswer.sms.SmsSessionState;
import com.garritra.autoanswer.ui.AAActivation;
import com.garritra.autoanswer.ui.MainActivity;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.OemUtil;
import com.garritra.autoanswer.util.PreferenceUtil;
import com.garritra.autoanswer.util.UpdateUtil;
import com.garritra.autoanswer.voiceRecoder.VoiceFileUtils;

import java.util.List;

public class ReadTagActivity extends Activity {
    private static final String TAG = ReadTagActivity.class.getSimpleName();
    public static final String ACTION_TAG_DETECTED = "com.garritra.autoanswer.TAG_DETECTED";
    public static final String EXTRA_TAG_EXT_ID = "TAG_EXT_ID";


    ActivityManager activityManager;

    /**
     * Written by updateChangeTagMode before any launcher reads it, and passed on as the
     * changeTagMode extra.
     */
    int changeTagMode;
    /**
     * This field and the fields below it are filled by processTag and copied into every launched
     * intent, so the start methods rely on processTag having run first.
     */
    long tagId;

    String  tagUid;
    String  tagSvc;
    String  payloadString;

    private Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ReadTagActivity-onCreate()");

        if (!PreferenceUtil.getAutoAnswerLicenseAgree(getApplicationContext())) { finish(); } else {
            context = getApplicationContext();
            if (UpdateUtil.isForceUpdate(context)) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            } else {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    if (null != action && ACTION_TAG_DETECTED.equals(action)) {
                        if (intent.hasExtra(EXTRA_TAG_EXT_ID)) {
                            int ext_id = intent.getIntExtra(EXTRA_TAG_EXT_ID, 0);
                            // External ids carry no UID or SVC, so both are empty strings, and the
                            // id is given as decimal text; for example, 12 becomes "12".
                            TagPayload tagPayload = new TagPayload(ext_id + "", "", "");
                            processTag(tagPayload);
                            // Records that the detection came through the external path; the NFC
                            // path below stores false.
                            PreferenceUtil.setBluetoothDeviceDetected(context, true );
                        } else {
                            if (intent.hasExtra(NFCReceiverActivity.EXTRA_TAG_UUID)) {
                                if (intent.hasExtra(NFCReceiverActivity.EXTRA_RAW_PAYLOAD)) {
                                    byte[] tagId = intent.getByteArrayExtra(NFCReceiverActivity.EXTRA_TAG_UUID);
                                    byte[] payload = intent.getByteArrayExtra(NFCReceiverActivity.EXTRA_RAW_PAYLOAD);
                                    // Both extras must be present, and a null result from
                                    // oem_func_8 ends processing without feedback.
                                    TagPayload tagPayload = OemUtil.oem_func_8( this.getApplicationContext(), tagId, payload );

                                    if (tagPayload != null) {
                                        Log.d( TAG, "UID="+tagPayload.getUID() );
                                        Log.d( TAG, "SVC="+tagPayload.getSVC() );
                                        Log.d( TAG, "ID="+tagPayload.getTagId() );
                                        processTag(tagPayload);
                                        PreferenceUtil.setBluetoothDeviceDetected(context, false );
                                    }
                                }
                            }
                        }
                    }
                }
                // Finishes on every branch past the license and update checks, so this activity
                // never stays on screen.
                finish();
            }
        }
    }

    // Maps tag ids 6..10 onto 1..5; other ids are returned unchanged.
    private long normalizeTagId (long tagId){
        if( tagId >= 6L && tagId <= 10L )
            return tagId - 5L;

        return tagId;
    }

    private void processTag(TagPayload payload) {
        if (payload == null) {
            Log.e(TAG, "TAG READ ERROR:processTag()");
            return;
        } else {
            tagId = payload.getTagId();
            payloadString = payload.toString();

            tagUid = payload.getUID();
            tagSvc = payload.getSVC();

        }
        updateChangeTagMode(tagId);
        // Example: with auto answer on and stored status 2, tag 2 gives mode 1 and the pattern
        // vibration; tag 3 gives mode 3 and a short vibration, as mode 2 does.
        switch (changeTagMode) {
            case 1:    // tag same then vibration pattern feedback
                VoiceFileUtils.vibratePattern(getApplicationContext());
                break;
            default:
                VoiceFileUtils.vibrateShort(getApplicationContext());
                break;
        }
        SmsSessionState.getInstance();

        // Mode 0 covers both cases where no screen of this app is in front and where the lookup
        // failed; every branch posts the same notification.
        switch (getTopActivityMode()) {
            case 0:
                startTagPopUpService();
                AutoAnswerNotification.showOnNotification(this, payloadString,tagId, tagUid, tagSvc);
                break;
            case 1:
                startMainActivity();
                AutoAnswerNotification.showOnNotification(this, payloadString,tagId, tagUid, tagSvc);
                break;
            case 2:
                startAAActivationActivity();
                AutoAnswerNotification.showOnNotification(this, payloadString,tagId, tagUid, tagSvc);
                break;
            default:
                break;
        }
    }


    private void stopTagPopUpService() {
        stopService(new Intent(getApplicationContext(), AutoAnswerTagPopUpService.class));
    }

    private void startTagPopUpService() {
        Log.d(TAG, "startTagPopUpService");
        // Stops any running popup first, so its onDestroy removes the old overlay before the new
        // start adds another.
        stopTagPopUpService();
        Intent intent = new Intent(getApplicationContext(), AutoAnswerTagPopUpService.class);
        // These extra keys match the other two launchers; mode carries the tag id as a long.
        intent.putExtra("payload", payloadString);
        intent.putExtra("mode", tagId);
        intent.putExtra("changeTagMode", changeTagMode);
        intent.putExtra("tag_uid", tagUid);
        intent.putExtra("tag_svc", tagSvc);
        startService(intent);
    }

    private void startAAActivationActivity() {
        Log.d(TAG, "startAAActivationActivity");
        Intent intent = new Intent(getApplicationContext(), AAActivation.class);
        intent.putExtra("payload", payloadString);
        intent.putExtra("mode", tagId);
        intent.putExtra("changeTagMode", changeTagMode);
        intent.putExtra("tag_uid", tagUid);
        intent.putExtra("tag_svc", tagSvc);
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void startMainActivity() {
        Log.d(TAG, "startMainActivity");
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("payload", payloadString);
        intent.putExtra("mode", tagId);
        intent.putExtra("changeTagMode", changeTagMode);
        intent.putExtra("tag_uid", tagUid);
        intent.putExtra("tag_svc", tagSvc);
        if (intent != null) {
            startActivity(intent);
        }
    }

    private int  getTopActivityMode() {
        try {
            // Checks up to three running tasks, and the first match wins: 1 when the top activity
            // is MainActivity while MainActivity.visible is true, 2 when it is AAActivation while
            // AAActivation.isForeground is true. Names are built from a fixed package prefix plus
            // the simple name and compared ignoring case.
            List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(3);
            for (int i = 0; i < rti.size(); i++) {
                String className = rti.get(i).topActivity.getClassName();
                String mainActivityName = "com.garritra.autoanswer.ui." + MainActivity.class.getSimpleName();
                String aaActivationName = "com.garritra.autoanswer.ui." + AAActivation.class.getSimpleName();

                // debug
                Log.d( TAG, "Top activity name is : "+className );

                if (className.equalsIgnoreCase(mainActivityName) && MainActivity.visible ) {
                    Log.d( TAG, "Top activity is main activity" );
                    return 1;
                } else if (className.equalsIgnoreCase(aaActivationName) && AAActivation.isForeground ) {
                    Log.d( TAG, "Top activity is AAActiviation activity" );
                    return 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * If resolving or starting the package's launch intent throws, the market URL is opened
     * instead.
     */
    private void launchAppOrMarket(String packageName, String marketURL) {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketURL));
            startActivity(intent);
        }
    }

    /**
     * Ids 99, 98 and 97 each launch a fixed package and return true. Id 96 launches a package only
     * while auto answer is off, then in both cases sets the tagId field to 4 and returns false, as
     * every other id does.
     */
    private boolean handleSpecialTag(long tagId) {
        boolean handled = true;

        if (tagId == 99L) {
            launchAppOrMarket("kt.navi", "market://details?id=kt.navi");
        } else if (tagId == 98L) {
            launchAppOrMarket("com.megabox.mop", "market://details?id=com.megabox.mop");
        } else if (tagId == 97L) {
            launchAppOrMarket("com.kakao.taxi",  "market://details?id=com.kakao.taxi");
        } else {
            if (tagId == 96L) {
                if (!PreferenceUtil.getAutoAnswerOn(getApplicationContext())) {
                    launchAppOrMarket("com.kakao.taxi.driver", "market://details?id=com.kakao.taxi.driver");
                }
                this.tagId = 4;
            }
            handled = false;
        }

        return handled;
    }

    private void updateChangeTagMode( long tagId ) {
        // Compares the incoming id with the stored auto answer status; this method does not update
        // the stored value.
        boolean autoAnswerOn = PreferenceUtil.getAutoAnswerOn( getApplicationContext() );
        long prevTagId = PreferenceUtil.getAutoAnswerStatus( getApplicationContext() );

        // 1: same tag while on, 3: another tag while on, 2: auto answer off
        if( autoAnswerOn ){
            if( prevTagId == tagId ) {
                changeTagMode = 1;
            } else {
                changeTagMode = 3;
            }
        } else {
            changeTagMode = 2;
        }
    }
}
