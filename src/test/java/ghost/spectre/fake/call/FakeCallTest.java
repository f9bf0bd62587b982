/*
 * Robolectric tests of the fake call: MainActivity refusing to schedule without a time and a
 * sound, the wake-up alarm and broadcast it sets, and FakeRingingActivity ringing, answering and
 * closing. The @Before step makes every MediaPlayer source last 500 ms and records each player as
 * it is created, so tests reach the clip and the ringtone through players by creation order.
 * ShadowAtResourceNames, applied to the whole class, lets resource names that start with @
 * resolve. Time advances only as far as a test runs the main looper forward, which the timer and
 * exit checks rely on.
 */
package ghost.spectre.fake.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeCallTest.ShadowAtResourceNames.class)
public class FakeCallTest {
    /** Android reads "@raw/name" as "raw/name"; Robolectric's port of that lookup misses the "@". */
    @Implements(AssetManager.class)
    public static class ShadowAtResourceNames extends ShadowArscAssetManager14 {
        @Implementation
        protected static int nativeGetResourceIdentifier(long ptr, String name, String type, String pkg) {
            return ShadowArscAssetManager10.nativeGetResourceIdentifier(ptr, name.replaceFirst("^@", ""), type, pkg);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void media() {
        // The host's part: every sound, the ringtone and the clips, plays for 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Collected in creation order; on the ringing screen the clip comes first and the ringtone
        // second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void aCallNeedsATimeAndASound() {
        // With neither choice made, the time is checked first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fakecalls).performClick();
        assertEquals("You must select a time", ShadowToast.getTextOfLatestToast());
        // radio2 counts as a time, so the next tap reaches the sound check.
        main.findViewById(R.id.radio2).performClick();
        main.findViewById(R.id.fakecalls).performClick();
        assertEquals("You must select a Sound", ShadowToast.getTextOfLatestToast());
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void theScheduledAlarmOpensTheRingingScreenWithTheSound() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // radio1 gives the 30 s delay and radiob picks sound2, as the asserts below require.
        main.findViewById(R.id.radio1).performClick();
        main.findViewById(R.id.radiob).performClick();
        // The app reads the clock during the click, so its time is bracketed: before 1000 and
        // after 1004 allow a trigger from 31000 to 31004.
        long before = System.currentTimeMillis();
        main.findViewById(R.id.fakecalls).performClick();
        long after = System.currentTimeMillis();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 30_000 && alarm.getTriggerAtMs() <= after + 30_000);
        // The PendingIntent's saved intent is the broadcast the alarm will send, carrying the
        // number and the sound name.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(app.getString(R.string.phonemumber), broadcast.getStringExtra("FAKENUMBER"));
        assertEquals("sound2", broadcast.getStringExtra("NOMBRESOUND"));
        // The TSnackbar stub gives its text view the snackbar_text id, so the bar can be found
        // from the activity.
        TextView bar = main.findViewById(R.id.snackbar_text);
        assertEquals("CALL YOU IN 30 SEC ", bar.getText().toString());
        assertNotNull(bar.getCompoundDrawables()[0]);

        // The broadcast is handled only once the main looper runs.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeRingingActivity.class.getName(), ringing.getComponent().getClassName());
        assertEquals("sound2", ringing.getStringExtra("nombreSound"));
    }

    /**
     * Starts the ringing screen with sound1 and takes it to resumed, as the receiver's intent
     * would.
     */
    private ActivityController<FakeRingingActivity> ringing() {
        Intent intent = new Intent(app, FakeRingingActivity.class).putExtra("nombreSound", "sound1");
        return Robolectric.buildActivity(FakeRingingActivity.class, intent).setup();
    }

    @Test
    public void answeringSwapsTheButtonsStartsTheTimerAndPlaysTheClip() {
        FakeRingingActivity screen = ringing().get();
        MediaPlayer clip = players.get(0);
        MediaPlayer ringtone = players.get(1);
        // The clip is loaded from the raw resource named by the extra, sound1.
        assertEquals(R.raw.sound1, shadowOf(clip).getSourceResId());
        assertTrue(ringtone.isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gif).getVisibility());

        screen.findViewById(R.id.answercall).performClick();
        assertFalse(ringtone.isPlaying());
        assertTrue(clip.isPlaying());
        for (int hidden : new int[] {R.id.answercall, R.id.rejectcall, R.id.message, R.id.alarm, R.id.gif}) {
            assertEquals(View.INVISIBLE, screen.findViewById(hidden).getVisibility());
        }
        for (int shown : new int[] {R.id.mic, R.id.voice, R.id.keyboard, R.id.plus, R.id.tiempoLlamada}) {
            assertEquals(View.VISIBLE, screen.findViewById(shown).getVisibility());
        }
        Chronometer timer = screen.findViewById(R.id.tiempoLlamada);
        // Time has not advanced since the click, so the base must equal now and the display reads
        // 00:00.
        assertEquals(SystemClock.elapsedRealtime(), timer.getBase());
        assertEquals("00:00", timer.getText().toString());
        // The app exits 300 ms after the 500 ms clip ends; the looper is not run that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Once 500 ms pass the clip has completed and the next queued task is the exit: at uptime
        // 10500 it is due at 10800.
        assertEquals(SystemClock.uptimeMillis() + 300,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void withoutARingtoneTheScreenStillAnswersAndCloses() {
        // The default ringtone's data source throws IOException, so the ringtone never plays;
        // answering and rejecting must still work.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new IOException("no ringtone"));
        ActivityController<FakeRingingActivity> screen = ringing();
        screen.get().findViewById(R.id.answercall).performClick();
        assertTrue(players.get(0).isPlaying());
        screen.get().findViewById(R.id.rejectcall).performClick();
        // Teardown must also get through with the ringtone that failed.
        screen.pause().stop().destroy();
    }

    @Test
    public void rejectBackAndComingBackCloseTheScreen() {
        FakeRingingActivity rejected = ringing().get();
        rejected.findViewById(R.id.rejectcall).performClick();
        // Rejecting stops the ringtone, the second player.
        assertFalse(players.get(1).isPlaying());
        assertTrue(rejected.isFinishing());

        FakeRingingActivity backed = ringing().get();
        backed.onBackPressed();
        assertTrue(backed.isFinishing());

        ActivityController<FakeRingingActivity> left = ringing();
        // Going to the background and returning restarts the screen, which must then finish.
        left.pause().stop().restart();
        assertTrue(left.get().isFinishing());
    }
}
