/*
 * Posts and cancels the app's status-bar notifications through NotificationManager, each kind
 * under a fixed id so that a new post replaces the previous one. The auto-answer-on notice is
 * built once by buildOnNotification. The two show methods then post it either with the release
 * time taken from the tag payload or with an explicit hour and minute. The update notice opens the
 * app's store listing, and the remaining methods cancel notices by id.
 */
package com.garritra.autoanswer.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.nfc.TagPayload;
import com.garritra.autoanswer.ui.MainActivity;
import com.garritra.autoanswer.util.DateUtil;
import com.garritra.autoanswer.util.OemUtil;

public class AutoAnswerNotification {

    /**
     * These ids are passed to notify and cancel; showing a notice with the same id replaces the
     * one already shown.
     */
    private static final int ID_ON = 1;
    private static final int ID_OFF = 2;
    private static final int ID_VERSION = 3;
    private static final int ID_CONTINUE = 4;
    private static final int FLAG_UPDATE = 65541;
    static final String TAG = AutoAnswerNotification.class.getSimpleName();

    public static void cancelOnNotification(Context context) {
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ID_ON);
    }

    public static Notification.Builder buildOnNotification
            (Context context, String nfcPayload, long tagType, String tagUid, String tagSvc) {
        Intent notificationIntent = new Intent(context,
                MainActivity.class);
        // FLAG_ONE_SHOT lets the pending intent be sent only once, so tapping opens MainActivity a
        // single time.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(intent);

        // LG gets the one-tone launcher icon.
        if (OemUtil.getManufacture() == OemUtil.MANUFACTURE_LG) {
            builder.setSmallIcon(R.drawable.icon_shh_phone_launcher_1tone);
        } else {
            builder.setSmallIcon(R.drawable.icon_shh_phone_launcher);
        }
        // The title carries the tag name and the text carries the release time, both formatted
        // into string resources.
        builder.setContentTitle(String.format(
                context.getString(R.string.autoanswer_on_title),
                getTagName(context, tagType)));
        builder.setContentText(String.format(
                context.getString(R.string.autoanswer_on_content),
                getReleaseTimeText(nfcPayload)));
        // Auto-cancel removes the notice when the user taps it.
        builder.setAutoCancel(true);
        return builder;
    }

    public static void showOnNotification(Context context, String nfcPayload,
                                          long tagType, String tagUid, String tagSvc) {
        Notification.Builder builder = buildOnNotification(context, nfcPayload,
                tagType, tagUid, tagSvc);
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(ID_ON, builder.build());
    }

    public static void showOnNotificationWithTime
            (Context context, final int hour, final int min, String payload, long tagType, String tagUid, String tagSvc) {
        Notification.Builder builder = buildOnNotification(context, payload,
                tagType, tagUid, tagSvc);
        // Replaces the payload-based release time set by the builder with the given time; for
        // example, 9 and 5 give "09:05".
        builder.setContentText(String.format(
                context.getString(R.string.autoanswer_on_content),
                formatTime(hour, min)));
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(ID_ON, builder.build());
    }

    private static String getTagName(Context context, long tagType) {
        // Types 1 to 5 map to their own names, and type 0 picks its name according to model
        // support. Any other value falls back to the type-0 name without that check.
        if (tagType == 0L) {
            if (OemUtil.isSupportedModel(context))
                return context.getString(R.string.db_tag_name_0);
            else
                return context.getString(R.string.db_tag_name_0_1);
        } else if (tagType == 1L) {
            return context.getString(R.string.db_tag_name_1);
        } else if (tagType == 2L) {
            return context.getString(R.string.db_tag_name_2);
        } else if (tagType == 3L) {
            return context.getString(R.string.db_tag_name_3);
        } else if (tagType == 4L) {
            return context.getString(R.string.db_tag_name_4);
        } else if (tagType == 5L) {
            return context.getString(R.string.db_tag_name_5);
        } else {
            return context.getString(R.string.db_tag_name_0);
        }
    }

    private static String formatTime(final int hour, final int min) {
        return String.format("%02d:%02d", hour, min);
    }

    private static String getReleaseTimeText(String nfcPayload) {
        TagPayload payload = new TagPayload(nfcPayload, null, null);
        // Truncates the current time to the whole minute and then adds the payload's release
        // minutes, so at 12:34:56 with 30 minutes this yields the time for 13:04:00.
        return DateUtil.formatTime(System.currentTimeMillis()
                / (1000 * 60) * (1000 * 60) + payload.getAutoReleaseTime()
                * (1000 * 60));
    }

    public static void cancelOffNotification(Context context) {
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(ID_OFF);
    }

    public static void showUpdateNotification(Context context) {
        // Cancelling first removes any earlier update notice before this one is posted under the
        // same id.
        cancelUpdateNotification(context);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market scheme with the package name points the view intent at this app's store
        // details page.
        intent.setData(Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName()));
        PendingIntent pending = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setContentIntent(pending);
        // Unlike the on notice, this one uses the full-colour icon on every manufacturer.
        notificationBuilder.setSmallIcon(R.drawable.icon_shh_phone_launcher);
        notificationBuilder.setContentTitle(context.getString(R.string.text_alarm));
        notificationBuilder.setContentText(context.getString(R.string.new_version_is_coming));
        notificationBuilder.setAutoCancel(true);

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                ID_VERSION, notificationBuilder.build());
    }

    public static void cancelUpdateNotification(Context context) {
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(ID_VERSION);
    }
}
