/*
 * Drives the mode screen, AAActivation, which tapMode opens from the main screen for a given mode
 * number. Each test checks what an action on that screen leaves behind: preferences, the scheduled
 * alarm, the notification with id 1, sent SMS, the media player, and started or stopped services.
 * runTimerService and onNotification read back the alarm and the notification so tests can compare
 * them with the stored release time. The last test covers the settings screen and the terms and
 * licence screens it opens. tearDown calls freshProcess after every test.
 */
package com.garritra.autoanswer;

import static com.garritra.autoanswer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.Preference;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritra.autoanswer.alarm.AutoSmartAnswerSetTimerService;
import com.garritra.autoanswer.database.RecordContract;
import com.garritra.autoanswer.nfc.AutoAnswerTagPopUpService;
import com.garritra.autoanswer.ui.AAActivation;
import com.garritra.autoanswer.ui.AppInfoAccessTermsActivity;
import com.garritra.autoanswer.ui.AppInfoAndSettings;
import com.garritra.autoanswer.ui.AppInfoOpenSourceLicenseActivity;
import com.garritra.autoanswer.ui.MainActivity;
import com.garritra.autoanswer.util.DateUtil;
import com.garritra.autoanswer.util.PreferenceUtil;
import com.garritra.autoanswer.util.UpdateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class ModeScreenTest {

    @After
    public void tearDown() throws Exception {
        freshProcess();
    }

    /** Runs the release timer service with the start it was asked for, as Android would. */
    private static ShadowAlarmManager.ScheduledAlarm runTimerService() {
        runStarted(AutoSmartAnswerSetTimerService.class);
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm leaves the alarm in place, so calling this twice reports the same
        // one. It gives null if the service scheduled nothing, and a caller's triggerAtTime read
        // would then throw.
        return shadowOf(am).peekNextScheduledAlarm();
    }

    private static Notification onNotification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is where the mode's notification is looked for; the shadow returns null when none
        // is posted, which the turn-off test relies on.
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void modeScreenShowsTheModeAndSchedulesItsRelease() {
        AAActivation mode = tapMode(launchAgreed(), 2);
        // The cast needs the root background to be a plain ColorDrawable, whose colour is compared
        // as a packed ARGB int.
        assertEquals(0xFFFDBA2D, ((ColorDrawable) mode.findViewById(R.id.aamode_root).getBackground()).getColor());
        long release = PreferenceUtil.getAutoAnswerAlarmTime(app());
        // The release is measured from the current minute, floored. At 10:37:25 the floor is
        // 10:37:00, and a release at 11:37:00 differs by 3,600,000 ms, which divides to 60
        // minutes.
        assertEquals(60, (release - System.currentTimeMillis() / 60000 * 60000) / 60000);
        String timeText = ((TextView) mode.findViewById(R.id.btn_time)).getText().toString();
        assertTrue(timeText, timeText.endsWith(DateUtil.formatTime(release)));
        // The timer service must schedule exactly the stored release, so the screen text, the
        // preference and the alarm all agree.
        assertEquals(release, runTimerService().triggerAtTime);
    }

    @Test
    public void timePickerSetsANewReleaseTime() {
        AAActivation mode = tapMode(launchAgreed(), 2);
        long before = PreferenceUtil.getAutoAnswerAlarmTime(app());
        startedServices();
        // The time button opens the picker dialog, and getLatestDialog returns it so its own views
        // can be clicked.
        mode.findViewById(R.id.btn_time).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.set_time_interval_view).performClick();
        picker.findViewById(R.id.set_time_ok_view).performClick();

        long after = PreferenceUtil.getAutoAnswerAlarmTime(app());
        // floorMod over one day turns the difference into the range 0 to 24 h, so a shift in
        // either direction counts. For example, before 14:00 and after 02:00 on the same day
        // differ by -12 h, which floorMod makes 43,200,000 ms, the 12 h expected.
        assertEquals("AM and PM swapped", 12 * 60 * 60000L, Math.floorMod(after - before, 24 * 60 * 60000L));
        assertEquals(after, runTimerService().triggerAtTime);
        // %02d pads to two digits against the 12-hour hour, so hour 3 and minute 5 give "03:05".
        String expected = String.format("%02d:%02d", DateUtil.getHour12(after), DateUtil.getMinute(after));
        assertTrue(onNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(expected));
        // The title must be the on-title string filled in with the name of tag 2, the mode that
        // was tapped.
        assertEquals(app().getString(R.string.autoanswer_on_title, app().getString(R.string.db_tag_name_2)),
                onNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void writeButtonSavesTheMessageThatTheSmsReplySends() throws Exception {
        MainActivity main = launchAgreed();
        AAActivation mode = tapMode(main, 0);
        View write = mode.findViewById(R.id.img_aamode_record);
        // Mode 0's screen starts with the write button shown and the play button hidden.
        assertEquals(View.VISIBLE, write.getVisibility());
        assertEquals(View.INVISIBLE, mode.findViewById(R.id.img_aamode_play).getVisibility());
        write.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // One Hangul word makes the whole reply UCS-2, whose single SMS holds 70 characters.
        String message = "회의중 - in a meeting until six tonight; text me here and I will call you back then.";
        ((EditText) dialog.findViewById(R.id.edit_message)).setText(message);
        dialog.findViewById(R.id.dialog_ok).performClick();
        // OK stores the edited text as the user message before any SMS arrives.
        assertEquals(message, PreferenceUtil.getUserMessage(app()));

        receiveSms("01055556666", "where are you");
        awaitAppThreads();
        List<String> parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
        // The message alone is 81 characters, over the 70 of one UCS-2 SMS. So prefix, newline and
        // message go out as a multipart send that must split into exactly two parts.
        assertEquals("sent in two parts", 2, parts.size());
        assertEquals(app().getString(R.string.auto_answering_prev_string) + "\n" + message, sentText(0).getText());

        // Another mode turned on (as the call overlay's picker asks) reaches the mode screen on top
        // as a new intent.
        app().sendBroadcast(new Intent("autoanswer_on").putExtra("tag_status", 2L));
        idle(0);
        // onNewIntent is protected on Activity, so reflection calls it with the intent
        // nextActivity(main) returns after the broadcast. The screen must then hold status 2 and
        // hide both buttons.
        ReflectionHelpers.callInstanceMethod(mode, "onNewIntent", ClassParameter.from(Intent.class, nextActivity(main)));
        assertEquals(2L, PreferenceUtil.getAutoAnswerStatus(app()).longValue());
        assertEquals(View.INVISIBLE, write.getVisibility());
        assertEquals(View.INVISIBLE, mode.findViewById(R.id.img_aamode_play).getVisibility());
    }

    @Test
    public void playbackStopsWithTheScreenAndAnUnreadableRecordingIsDropped() {
        // The model is set before tapMode, so the mode screen and its player are created under it.
        ShadowBuild.setModel("LG-F500K");
        AAActivation mode = tapMode(launchAgreed(), 0);
        // A device's player throws on a call that its state does not allow.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        String[] sounds = {RecordContract.RECORD_DIR + "/record.mp3", RecordContract.RECORD_DIR + "/denycall.mp3"};
        for (String sound : sounds) {
            // Both recording paths under RecordContract.RECORD_DIR throw IOException when set as a
            // data source, so the first play click meets two unreadable files.
            ShadowMediaPlayer.addException(DataSource.toDataSource(sound), new IOException("unreadable"));
        }
        mode.findViewById(R.id.img_aamode_play).performClick();
        // With every source unreadable the screen keeps no player; the field is read by reflection
        // and must be null.
        assertNull(ReflectionHelpers.getField(mode, "mediaPlayer"));

        // Resetting the static state drops those exceptions, so the same two paths can be given
        // 5000 ms of media with no preparation delay.
        ShadowMediaPlayer.resetStaticState();
        for (String sound : sounds) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        mode.findViewById(R.id.img_aamode_play).performClick();
        MediaPlayer player = ReflectionHelpers.getField(mode, "mediaPlayer");
        // The second click keeps a player that is playing and shows a dialog while it plays.
        assertTrue(player.isPlaying());
        android.app.Dialog playing = ShadowDialog.getLatestDialog();
        assertTrue(playing.isShowing());

        // recreate destroys the screen. The player must reach END, meaning it was released, and
        // the playing dialog must be dismissed.
        mode.recreate();
        idle(0);
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(player)).getState());
        assertFalse(playing.isShowing());
    }

    @Test
    public void tagImageAndBackAskBeforeTurningTheModeOff() {
        AAActivation mode = tapMode(launchAgreed(), 1);
        // The tag image opens a confirmation dialog; cancelling it leaves the mode on and the
        // screen open.
        mode.findViewById(R.id.img_tag).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(PreferenceUtil.getAutoAnswerOn(app()));
        assertFalse(mode.isFinishing());

        turnOff(mode);
        assertFalse(PreferenceUtil.getAutoAnswerOn(app()));
        assertNull(onNotification());
        // Turning off also removes notification 1, stops the timer service and finishes the
        // screen.
        assertEquals(AutoSmartAnswerSetTimerService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(mode.isFinishing());
    }

    @Test
    public void releaseAlarmTurnsTheModeOffAndShowsThePopup() throws Exception {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        tapMode(launchAgreed(), 3);
        // Mode 3 silences the ringer when it turns on.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        ShadowAlarmManager.ScheduledAlarm alarm = runTimerService();
        // Sending the scheduled PendingIntent fires the release as the alarm would, and idle(0)
        // runs what it posts.
        alarm.operation.send();
        idle(0);
        assertFalse(PreferenceUtil.getAutoAnswerOn(app()));
        assertEquals("the ringer is restored", AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        Intent popup = null;
        for (Intent intent : startedServices()) {
            // The loop keeps the last start of AutoAnswerTagPopUpService. If none was started,
            // popup stays null and getIntExtra throws.
            if (intent.getComponent().getClassName().equals(AutoAnswerTagPopUpService.class.getName())) {
                popup = intent;
            }
        }
        assertEquals(6, popup.getIntExtra("changeTagMode", 0));

        // The user sets the ringer before the popup runs its release with the mode already off.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // The popup service is built by hand with that intent. Since the mode is already off, its
        // start must leave the user's VIBRATE setting in place.
        Robolectric.buildService(AutoAnswerTagPopUpService.class, popup).create().startCommand(0, 1);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void settingsShowTheVersionTermsLicencesAndUpdateNotice() {
        // Update flags are saved before the settings screen is created, which must then post
        // notification 3.
        UpdateUtil.saveUpdateFlags(app(), false, true);
        AppInfoAndSettings settings = Robolectric.buildActivity(AppInfoAndSettings.class).setup().get();
        assertEquals("1.0", settings.findPreference("preference_version_info").getSummary());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("update notice", shadowOf(nm).getNotification(3));

        Preference terms = settings.findPreference("preference_access_terms");
        // The click listener is called directly instead of clicking the preference row, and the
        // activity it starts is read back with nextActivity.
        terms.getOnPreferenceClickListener().onPreferenceClick(terms);
        Intent termsIntent = nextActivity(settings);
        assertEquals(AppInfoAccessTermsActivity.class.getName(), termsIntent.getComponent().getClassName());
        AppInfoAccessTermsActivity termsScreen = Robolectric.buildActivity(AppInfoAccessTermsActivity.class, termsIntent).setup().get();
        assertTrue(((TextView) termsScreen.findViewById(R.id.tv_license)).getText().toString().startsWith("Terms of use"));
        assertTrue(((TextView) termsScreen.findViewById(R.id.tv_personal_info)).getText().toString().startsWith("Personal information"));
        termsScreen.findViewById(R.id.btn_terms).performClick();
        // The terms button finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(termsScreen).getResultCode());
        assertTrue(termsScreen.isFinishing());

        Preference oss = settings.findPreference("preference_open_source_license");
        oss.getOnPreferenceClickListener().onPreferenceClick(oss);
        AppInfoOpenSourceLicenseActivity licence = Robolectric.buildActivity(AppInfoOpenSourceLicenseActivity.class, nextActivity(settings)).setup().get();
        assertTrue(((TextView) licence.findViewById(R.id.tv_license)).getText().toString().contains("LAME"));
    }
}
