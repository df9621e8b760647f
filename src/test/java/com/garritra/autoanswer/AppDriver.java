package com.garritra.autoanswer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.garritra.autoanswer.ui.AAActivation;
import com.garritra.autoanswer.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app the way Android does: the launcher intent, taps, the looper's time, and the
 * services and activities that the app asks Android to start.
 */
final class AppDriver {
    private AppDriver() {
    }

    /**
     * Robolectric gives every test a new Application, but the app's singletons live in static
     * fields: each test clears them when it ends, so that the next starts as a fresh process.
     */
    static void freshProcess() throws Exception {
        awaitAppThreads();
        String[][] singletons = {
                {"b.NumberFilter", "instance"}, {"util.PreferenceUtil", "mInstance"},
                {"database.SmartAnswerDbHelper", "instance"}, {"persistence.DataPersister", "instance"},
                {"sms.SeenNumberSet", "instance"}, {"sms.SmsSessionState", "instance"},
                {"ble.DeviceRegistry", "instance"}, {"nfc.AutoAnswerController", "instance"},
                {"call.CallAnswerDialog", "sInstance"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName("com.garritra.autoanswer." + singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        com.garritra.autoanswer.util.OemUtil.clearSupportedModel();
        com.garritra.autoanswer.call.CallStateHelper.getInstance().setState(0);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
    }

    /**
     * Waits for the app's own worker threads (reply senders, the MMS check) to end: a reply's
     * record is written after its text is sent, and a thread left running would bring back the
     * singletons of a test that has ended.
     */
    static void awaitAppThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.garritra.autoanswer.")) {
                thread.join(15000);
            }
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * The phone's SMS service, which Robolectric lacks: SmsManager asks it for the SIM whose
     * encoding divides a long text. Every other question gets a plain "no".
     */
    static void smsService() {
        ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
                (proxy, method, args) -> method.getName().equals("getPreferredSmsSubscription") ? 1
                        : method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? 0 : null);
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
    }

    /** The launcher activity from the manifest's MAIN/LAUNCHER intent, with its startup messages run. */
    static MainActivity launch() {
        smsService();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle(0);
        return main;
    }

    /** Launches and passes the EULA through its agree control, then lets the splash end. */
    static MainActivity launchAgreed() {
        MainActivity main = launch();
        main.findViewById(R.id.btn_agree).performClick();
        idle(600);
        idle(1000);
        return main;
    }

    /** Taps a mode in the main screen's gallery and opens the mode screen it asks for. */
    static AAActivation tapMode(MainActivity main, int position) {
        Gallery gallery = (Gallery) main.findViewById(R.id.main_gallery);
        gallery.performItemClick(null, position, position);
        idle(0);
        return (AAActivation) Robolectric.buildActivity(AAActivation.class, nextActivity(main)).setup().get();
    }

    /** Back on the mode screen, then "yes" on the dialog it asks with. */
    static void turnOff(AAActivation mode) {
        mode.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        idle(0);
    }

    /** A GSM SMS-DELIVER PDU from the number, its text in UCS-2. */
    static byte[] smsPdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        byte[] timestamp = {0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    /** Delivers an incoming SMS the way the phone broadcasts it. */
    static void receiveSms(String from, String body) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {smsPdu(from, body)});
        intent.putExtra("format", "3gpp");
        app().sendBroadcast(intent);
        idle(0);
    }

    /**
     * Waits up to the given time for the text that the app's sender thread sends, or null. A text
     * sent in parts comes back whole.
     */
    static ShadowSmsManager.TextSmsParams sentText(long waitMs) throws InterruptedException {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        for (long waited = 0; waited < waitMs && sms.getLastSentTextMessageParams() == null
                && sms.getLastSentMultipartTextMessageParams() == null; waited += 20) {
            Thread.sleep(20);
        }
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        ShadowSmsManager.TextMultipartParams parts = sms.getLastSentMultipartTextMessageParams();
        if (parts != null) {
            sent = new ShadowSmsManager.TextSmsParams(parts.getDestinationAddress(), null, String.join("", parts.getParts()), null, null);
        }
        sms.clearLastSentTextMessageParams();
        sms.clearLastSentMultipartTextMessageParams();
        return sent;
    }

    static Intent nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every service start the app asked for since the last call. */
    static List<Intent> startedServices() {
        List<Intent> started = new ArrayList<Intent>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            started.add(intent);
        }
        return started;
    }

    /** Runs the service that the app last asked Android to start, with that start intent. */
    static <T extends Service> T runStarted(Class<T> service) {
        Intent start = null;
        for (Intent intent : startedServices()) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                start = intent;
            }
        }
        return Robolectric.buildService(service, start).create().startCommand(0, 1).get();
    }

    /** The overlay window (added through WindowManager) that holds the given view, or null. */
    static View overlay(int childId) {
        ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (view.findViewById(childId) != null) {
                return view;
            }
        }
        return null;
    }

    static String overlayText(int textViewId) {
        return ((TextView) overlay(textViewId).findViewById(textViewId)).getText().toString();
    }

    static boolean started(List<Intent> intents, Class<?> component) {
        for (Intent intent : intents) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(component.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Stands in for one of the phone's own providers, which a test fills by its query. */
    abstract static class PhoneProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
