package com.garritra.autoanswer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Gallery;

import com.garritra.autoanswer.ui.AAActivation;
import com.garritra.autoanswer.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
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
        com.garritra.autoanswer.util.OemUtil.crearSupportedModel();
        com.garritra.autoanswer.call.CallStateHelper.getInstance().setState(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The launcher activity from the manifest's MAIN/LAUNCHER intent, with its startup messages run. */
    static MainActivity launch() {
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

    static boolean started(List<Intent> intents, Class<?> component) {
        for (Intent intent : intents) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(component.getName())) {
                return true;
            }
        }
        return false;
    }
}
