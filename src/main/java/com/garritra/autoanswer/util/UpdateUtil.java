/*
 * Keeps the app's update state in PreferenceUtil, mirrors it in the update notification, and asks
 * TransactionService to report the installed version at most once a minute. saveUpdateFlags stores
 * both flags and shows the notification if either is set. applyUpdateSchedule re-applies only the
 * stored need flag to the notification. Preference and notification calls go through the
 * application context.
 */
package com.garritra.autoanswer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garritra.autoanswer.notification.AutoAnswerNotification;
import com.garritra.autoanswer.transaction.TransactionService;

public class UpdateUtil {

    public static boolean isForceUpdate(Context context) {
        return PreferenceUtil.isForceUpdate(context.getApplicationContext());
    }

    public static void applyUpdateSchedule(Context context) {
        if (PreferenceUtil.isNeedUpdate(context.getApplicationContext())) {
            AutoAnswerNotification.showUpdateNotification(context.getApplicationContext());
        } else {
            AutoAnswerNotification.cancelUpdateNotification(context.getApplicationContext());
        }
    }

    public static boolean isNeedUpdate(Context context) {
        return PreferenceUtil.isNeedUpdate(context.getApplicationContext());
    }

    public static void sendUpdatePacketIfDue(Context context) {
        long sentTime = PreferenceUtil.getUpdatePacketSendTime(context.getApplicationContext());
        long now = System.currentTimeMillis();
        // Sends at most one report per 60,000 ms, so a call 30 seconds after the last send does
        // nothing and one at 61 seconds sends. The send time is stored even when the package
        // lookup fails, so a failure also waits out the interval.
        if (now-sentTime > 60*1000) {
            try {
                // A NameNotFoundException for this package skips starting the service.
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                Intent intent = new Intent(context.getApplicationContext(), TransactionService.class);
                intent.putExtra("type", 3);
                intent.putExtra("phone_number", PreferenceUtil.getAutoAnswerMyPhoneNumber(context.getApplicationContext()));
                intent.putExtra("version_name", versionName);
                intent.putExtra("version_code", versionCode);
                context.startService(intent);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            PreferenceUtil.setUpdatePacketSendTime(context.getApplicationContext(), System.currentTimeMillis());
        }
    }

    public static void saveUpdateFlags(Context context, boolean isForceUpdate, boolean isNeedUpdate) {
        PreferenceUtil.setForceUpdate(context.getApplicationContext(), isForceUpdate);
        PreferenceUtil.setNeedUpdate(context.getApplicationContext(), isNeedUpdate);
        // Clearing both flags cancels the notification; setting either one shows it, so a force
        // update alone still notifies.
        if (!(isForceUpdate || isNeedUpdate)) {
            AutoAnswerNotification.cancelUpdateNotification(context.getApplicationContext());
        } else {
            AutoAnswerNotification.showUpdateNotification(context.getApplicationContext());
        }
    }


}
