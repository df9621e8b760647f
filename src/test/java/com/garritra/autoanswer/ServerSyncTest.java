/*
 * Runs the app against a StubServer started for each test, and checks what reaches the server and
 * what the app stores from its replies. setUp points the app at the server through the
 * autoanswer.server system property; tearDown stops the server and clears that property.
 * TransactionService is driven by hand. runTransactions hands each recorded start aimed at it to
 * one lazily built instance with a rising start id. await polls a condition while idling and
 * handing on new starts, and fails with its label if the condition never holds.
 */
package com.garritra.autoanswer;

import static com.garritra.autoanswer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.garritra.autoanswer.b.NumberFilter;
import com.garritra.autoanswer.ble.DeviceRegistry;
import com.garritra.autoanswer.database.CallLog;
import com.garritra.autoanswer.persistence.CallLogData;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.transaction.TransactionService;
import com.garritra.autoanswer.ui.AAActivation;
import com.garritra.autoanswer.ui.MainActivity;
import com.garritra.autoanswer.ui.gallery.GalleryItem;
import com.garritra.autoanswer.util.OemUtil;
import com.garritra.autoanswer.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    private StubServer server;
    /**
     * Built on the first runTransactions call and reused afterwards, so the last test can read its
     * stop id and pendingTransactions; null until then.
     */
    private TransactionService service;
    /**
     * Counts every start handed to the service during the test, so its final value is the number
     * of requests the app asked for.
     */
    private int startId = 0;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, new File("stubs/server/data"), Files.createTempDirectory("stub-store").toFile());
        // The port is read after the server starts, so the URL matches where it listens.
        System.setProperty("autoanswer.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("autoanswer.server");
        freshProcess();
    }

    /** Waits for the condition while Android goes on handing the app's new starts to the service. */
    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 250 rounds of a 20 ms sleep, about 5 seconds plus idling, and
        // exits as soon as the condition holds. The condition is evaluated once more for the
        // assertion, so a success on the last round still passes.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
            // Starts the app requests while waiting are handed on each round, so requests that
            // follow earlier answers also run.
            runTransactions();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Hands every start the app asked for to the transaction service, as Android would. */
    private int runTransactions() {
        if (service == null) {
            service = Robolectric.buildService(TransactionService.class).create().get();
        }
        for (Intent intent : startedServices()) {
            if (intent.getComponent().getClassName().equals(TransactionService.class.getName())) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
        return startId;
    }

    private static int lines(String stored) {
        // An empty record counts as zero lines, because "".split gives one empty element; "a\nb"
        // gives 2.
        return stored.isEmpty() ? 0 : stored.split("\n").length;
    }

    @Test
    public void afterTheEulaTheDeviceRegistersAndTheListsArrive() throws Exception {
        ShadowBuild.setModel("LG-F400");
        MainActivity main = launchAgreed();
        runTransactions();
        await("registered", () -> PreferenceUtil.isUserRegistered(app()));
        // Registration yields an id beginning with U, and the server's registration record must
        // contain that id.
        assertTrue(PreferenceUtil.getRegisteredUserID(app()).startsWith("U"));
        assertTrue(server.stored("registration").contains(PreferenceUtil.getRegisteredUserID(app())));

        await("supported models", () -> OemUtil.isSupportedModel(app()));
        // The gallery field is read by reflection with an unchecked cast. Once the supported-model
        // list arrives, it must hold six items, the first using tag_recording_en.
        await("main screen rebuilt its gallery for a supported model", () ->
                ((List<GalleryItem>) ReflectionHelpers.getField(main, "galleryItems")).size() == 6
                && ((List<GalleryItem>) ReflectionHelpers.getField(main, "galleryItems")).get(0).drawableId == R.drawable.tag_recording_en);
        await("Bluetooth products", () -> DeviceRegistry.getInstance().getDeviceIndex("CARKIT") >= 0);
        // 01099990000 is expected to be excluded only after the list arrives, while 01055556666
        // stays a number the app answers.
        await("not-reply numbers", () -> !NumberFilter.getInstance().isResponsibleNumber("01099990000"));
        assertTrue(NumberFilter.getInstance().isResponsibleNumber("01055556666"));
        await("library packages", () -> DataPersister.getInstance(app()).hasPackage(app(), "com.example.navi"));
    }

    @Test
    public void theUpdateCheckStoresANewerVersionAndShowsTheNotice() throws Exception {
        launchAgreed();
        runTransactions();
        await("update flag", () -> PreferenceUtil.isNeedUpdate(app()));
        assertFalse(PreferenceUtil.isForceUpdate(app()));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await("update notice", () -> shadowOf(nm).getNotification(3) != null);
    }

    @Test
    public void modeReportsAndCallLogUploadReachTheServerOnce() throws Exception {
        AAActivation mode = tapMode(launchAgreed(), 2);
        runTransactions();
        // stored returns the raw text the server kept, so the checks match JSON fragments:
        // log_type 1 for turning on, and tag_type_id "2" for the tapped mode.
        await("mode on reported", () -> server.stored("auto_answer_set").contains("\"log_type\":1"));
        await("tag reported", () -> server.stored("tag_info").contains("\"tag_type_id\":\"2\""));

        // An unsent call record with tag svc svc-9 is inserted while the mode is on. It is
        // uploaded once the mode is turned off and the new starts are run.
        DataPersister.getInstance(app()).insertCallRecord(new CallLogData(app(), "2", "01012345678", "LG-F400", "wow",
                "0", "01055556666", "2026-12-17 10:00:00", "2026-12-17 10:01:00", 1000L, 2000L, "svc-9", ""));
        turnOff(mode);
        runTransactions();
        await("mode off reported", () -> server.stored("auto_answer_set").contains("\"log_type\":0"));
        await("call uploaded", () -> lines(server.stored("call_log")) == 1);
        assertTrue("a call with a tag svc is tagged", server.stored("call_log").contains("\"is_tag\":1"));
        assertTrue(server.stored("call_log").contains("\"tag_svc\":\"svc-9\""));
        // The record is then marked sent, and the provider's first row holds 1 in server_send.
        await("marked sent", () -> !DataPersister.getInstance(app()).hasUnsentRecords());
        Cursor row = app().getContentResolver().query(CallLog.CONTENT_URI, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow("server_send")));
        row.close();

        // A further start with type 1, after every record is sent, must not resend; after 300 ms
        // the call_log record count stays at one.
        service.onStartCommand(new Intent(app(), TransactionService.class).putExtra("type", 1), 0, ++startId);
        Thread.sleep(300);
        assertEquals("nothing is sent when none is pending", 1, lines(server.stored("call_log")));
    }

    @Test
    public void withTheServerDownEveryRequestFailsAndReleasesItsStart() throws Exception {
        // Stopping the server before launch makes every request the app asks for fail.
        server.stop();
        launchAgreed();
        runTransactions();
        // service is non-null here because runTransactions above built it. Both a stop id above 0
        // and an empty pendingTransactions list are needed.
        await("both requests end and the service stops their start ids", () -> shadowOf(service).getStopSelfId() > 0
                && ((List<?>) ReflectionHelpers.getField(service, "pendingTransactions")).isEmpty());
        Thread.sleep(300);
        runTransactions();
        assertFalse(PreferenceUtil.isUserRegistered(app()));
        // The second pass after 300 ms hands on nothing new: startId still at 2 means only the
        // first two requests were ever started, and none was retried after failing.
        assertEquals("no follow-up request", 2, startId);
    }
}
