/*
 * Starts the app process: onCreate sets up shared singletons, stores the device's own number and
 * network operator name, starts BTService, and on first launch prepares the recording directory
 * and six default tags. The first-launch work is guarded by a stored flag that becomes true only
 * when every tag was inserted without a null result or an exception, so a failed attempt repeats
 * on the next start. header_mono.mp3 is copied into RecordContract.RECORD_DIR on every start, and
 * denycall.mp3 only in the first-launch branch. CallAnswerDialog is started as a service only once
 * the license agreement is stored. onTerminate clears DeviceRegistry and the OemUtil state.
 */
package com.garritra.autoanswer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.garritra.autoanswer.ble.BTService;
import com.garritra.autoanswer.ble.DeviceRegistry;
import com.garritra.autoanswer.call.CallAnswerDialog;
import com.garritra.autoanswer.database.RecordContract;
import com.garritra.autoanswer.b.NumberFilter;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.sms.SeenNumberSet;
import com.garritra.autoanswer.util.FileUtil;
import com.garritra.autoanswer.util.OemUtil;
import com.garritra.autoanswer.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

public class AppMain extends Application {

    /**
     * Order matters: position i gives the tag its uid String.valueOf(i), the asset index passed to
     * copyAssetToUri and the mp3 name, so entry 2 becomes uid "2" with file RECORD_DIR/2.mp3.
     */
    private final int[] tagNameIds = {
            R.string.db_tag_name_0,
            R.string.db_tag_name_1,
            R.string.db_tag_name_2,
            R.string.db_tag_name_3,
            R.string.db_tag_name_4,
            R.string.db_tag_name_5
    };

    /**
     * Runs once per process before any other component, so every singleton created here is ready
     * for the services it starts.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Universal Image Loader needs init before any image is loaded through
        // ImageLoader.getInstance().
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        // The instance is kept because the first-launch block below inserts and updates tags
        // through it.
        DataPersister dataPersister = DataPersister.getInstance(getApplicationContext());
        // Called only to create the singletons with the application context; the returned
        // instances are discarded.
        PreferenceUtil.getInstance(getApplicationContext());

        SeenNumberSet.getInstance(getApplicationContext());

        // Writes the own number and operator name to preferences, then loads NumberFilter.
        saveSimInfo();

        dataPersister.seedModelList(getApplicationContext());

        DeviceRegistry.getInstance().loadDevices(this);

        // Clears and then calls isSupportedModel, discarding its boolean; onTerminate makes the
        // same clear call.
        OemUtil.clearSupportedModel();
        OemUtil.isSupportedModel(this);

        // Started on every process start, whatever the first-launch state.
        Intent intentBTService = new Intent(getApplicationContext(), BTService.class);
        startService(intentBTService);

        // False until setDefaultTagInit stores true; storing initOk means a failed run leaves it
        // false and this block runs again on the next launch.
        if (!PreferenceUtil.getDefaultTagInit(getApplicationContext())) {
            // Becomes false on a null tag Uri or any exception; a false result from copyAssetToUri
            // does not change it.
            boolean initOk = true;

            String recordDir = RecordContract.RECORD_DIR;

            File recordDirFile = new File(recordDir);
            // The result of mkdirs is not checked; a failure surfaces later as failing file
            // writes.
            if (!recordDirFile.exists()) {
                recordDirFile.mkdirs();
            }

            // A .nomedia file makes the media scanner skip the directory; a failure to create it
            // is only printed and does not clear initOk.
            File nomediaFile = new File(recordDirFile, ".nomedia");
            if (!nomediaFile.exists()) {
                try {
                    nomediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Runs over all six tagNameIds unless a failure breaks out early; tags inserted before
            // the failure stay stored.
            for (int i = 0; i < tagNameIds.length; i++) {
                try {
                    String tagName = getResources().getString(tagNameIds[i]);
                    String uid = String.valueOf(i);

                    // Inserted with a null second-to-last argument and 0, which updateTag later
                    // overwrites with the real duration.
                    Uri tagUri = dataPersister.insertTag(uid, tagName, null, 0);
                    // A null Uri ends the loop at once with initOk false.
                    if (tagUri == null) {
                        initOk = false;
                        break;
                    }

                    // Duration is read and stored only when the asset copy reports success; e.g.
                    // uid "4" reads RECORD_DIR/4.mp3 and stores its length in seconds.
                    if (dataPersister.copyAssetToUri(i, tagUri)) {
                        String mp3Path = recordDir + "/" + uid + ".mp3";
                        int duration = FileUtil.getAudioDurationSeconds(mp3Path);
                        dataPersister.updateTag(uid, null, 0, duration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initOk = false;
                }

                if (!initOk) {
                    break;
                }
            }

            // Both files are copied whether or not the tags were created.
            FileUtil.copyAssetToFile(getApplicationContext(), "header_mono.mp3", RecordContract.RECORD_DIR);

            FileUtil.copyAssetToFile(getApplicationContext(), "denycall.mp3", RecordContract.RECORD_DIR);

            // Stores true only when the loop finished with no failure.
            PreferenceUtil.setDefaultTagInit(getApplicationContext(), initOk);

        } else {
            // Later launches copy only header_mono.mp3 again; denycall.mp3 is written only in the
            // first-launch branch.
            FileUtil.copyAssetToFile(getApplicationContext(), "header_mono.mp3", RecordContract.RECORD_DIR);
        }


        // Started as a service, not an activity, and only after the license agreement was stored.
        if (PreferenceUtil.getAutoAnswerLicenseAgree(this) == true) {
            Intent dialogIntent = new Intent(getApplicationContext(), CallAnswerDialog.class);
            getApplicationContext().startService(dialogIntent);
        }
    }


    /**
     * Android calls onTerminate only in emulated process environments, so this cleanup cannot be
     * relied on for a real device.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        DeviceRegistry.getInstance().clear();
        OemUtil.clearSupportedModel();
    }

    /**
     * Either both placeholder values or both real values are stored, never a mix.
     */
    private void saveSimInfo() {
        Context context = getApplicationContext();
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber;
        String netName;
        // Without a SIM or a known line number, placeholder values are stored
        if (telManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            phoneNumber = "01012345678";
            netName = "wow";
        } else {
            String line1Number = telManager.getLine1Number();
            if (line1Number == null || line1Number.isEmpty()) {
                phoneNumber = "01012345678";
                netName = "wow";
            } else {
                // Keeps the last 10 characters and prefixes "0": "+821098765432" becomes
                // "1098765432", stored as "01098765432". A shorter number is kept whole.
                line1Number = line1Number.substring(Math.max(0, line1Number.length() - 10), line1Number.length());
                phoneNumber = "0" + line1Number;
                // The operator name is taken only when a line number was found; otherwise the
                // placeholder name is kept.
                netName = telManager.getNetworkOperatorName();
            }
        }

        PreferenceUtil.setAutoAnswerMyPhoneNumber(context, phoneNumber);
        PreferenceUtil.setAutoAnswerNetworkOperatorName(context, netName);

        // Runs after the own number is stored, so the filter loads with the current preferences in
        // place.
        NumberFilter numberFilter = NumberFilter.getInstance();
        numberFilter.loadNumbers(context);
    }
}
