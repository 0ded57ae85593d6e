/*
 * Tests the BatteryInfo screen under Robolectric, with the main looper paused so each test moves
 * the clock itself. The tests cover the level and time figures, the two saving-mode switches and
 * their confirmation dialog, the modes stored in the "MoodStatus" preferences, background-process
 * kills, and the wave animation. Each test sets up its broadcasts, preferences and installed
 * packages, then calls open(). After that, the helpers click, answer dialogs and idle against the
 * shared controller and activity.
 */
package com.calvetec.charger.fast.cleaner.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvetec.charger.fast.cleaner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<BatteryInfo> controller;
    private BatteryInfo activity;

    @Before
    public void batteryAt57() {
        // Every test starts at 57%. A test that needs another level sends a new sticky broadcast,
        // which replaces this one.
        app.sendStickyBroadcast(battery(57));
    }

    // nineoldandroids keeps its running animations in static lists, which outlive a test: pausing
    // cancels the wave, so the next test's wave starts on its own.
    @After
    public void pause() {
        // The controller is null when a test never opened the screen, or destroyed it and cleared
        // the field itself, so a destroyed activity is not paused again.
        if (controller != null) {
            controller.pause();
        }
    }

    private static Intent battery(Integer level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // A null level leaves EXTRA_LEVEL out entirely, which is how the no-level case is built.
        return level == null ? intent : intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
    }

    private void open() {
        // Saved modes, installed packages and the sticky broadcast must all be in place before
        // this call, because setup runs the activity through resume at once.
        controller = Robolectric.buildActivity(BatteryInfo.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private CompoundButton toggle(int id) {
        CompoundButton button = activity.findViewById(id);
        button.performClick();
        // Idling for zero time runs the work already queued by the click, such as showing the
        // dialog, without moving the clock far enough to fire the two-second kills.
        idle(Duration.ZERO);
        return button;
    }

    private void answer(int button) {
        // This targets the dialog opened by the most recent toggle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        // Advances the paused main looper's clock by the duration and runs every task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private SharedPreferences moodStatus() {
        // The file name and the "powersaving" and "ultrasaving" keys must match the ones the
        // activity reads and writes.
        return app.getSharedPreferences("MoodStatus", Context.MODE_PRIVATE);
    }

    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A flags value of 0 makes an ordinary app that can be killed, while FLAG_SYSTEM marks a
        // system app.
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String killed() {
        // Returns the package most recently passed to killBackgroundProcesses, or null if nothing
        // has been killed.
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    // Battery screen

    @Test
    public void showsLevelAndEstimatesAndUpdatesOnNewBroadcast() {
        open();
        assertEquals("57%", text(R.id.txtbatterypercent));
        // The expected figures fit 12 hours at full charge: 0.57 × 12 h = 6.84 h, shown as 6 hr 50
        // min. Power saving doubles this to 13 hr 40 min, and ultra saving triples it to 20 hr 30
        // min.
        assertEquals("6 hr : 50 min", text(R.id.txtremainingtime));
        assertEquals("13 hr : 40 min", text(R.id.txtpowersavingmood));
        assertEquals("20 hr : 30 min", text(R.id.txtultrasavingmood));

        app.sendStickyBroadcast(battery(100));
        idle(Duration.ZERO);
        assertEquals("100%", text(R.id.txtbatterypercent));
        // At 100% the figure is 12 hr : 0 min, the full 12 hours.
        assertEquals("12 hr : 0 min", text(R.id.txtremainingtime));
    }

    @Test
    public void broadcastWithoutLevelShowsZero() {
        app.sendStickyBroadcast(battery(null));
        open();
        // A broadcast with no level is read as 0%, so every figure is zero.
        assertEquals("0 hr : 0 min", text(R.id.txtremainingtime));
    }

    // Power saving mode

    @Test
    public void powerSavingYesShowsFigureKillsOtherAppsAndStores() {
        install("com.example.other", 0);
        open();
        toggle(R.id.powersaving);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("13 hr : 40 min", text(R.id.txtremainingtime));
        assertTrue(moodStatus().getBoolean("powersaving", false));
        assertEquals("com.example.other", killed());

        // Switching the mode off needs no dialog: the plain figure and the false flag follow the
        // click directly.
        toggle(R.id.powersaving);
        assertEquals("6 hr : 50 min", text(R.id.txtremainingtime));
        assertFalse(moodStatus().getBoolean("powersaving", true));
    }

    @Test
    public void powerSavingNoPutsSwitchBackAndStoresFalse() {
        open();
        CompoundButton powerSaving = toggle(R.id.powersaving);
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Answering No puts the switch back off and stores false.
        assertFalse(powerSaving.isChecked());
        assertFalse(moodStatus().getBoolean("powersaving", true));
    }

    @Test
    public void systemAppsAndThisAppAreNotKilled() {
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        open();
        toggle(R.id.powersaving);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Only a system app is installed besides this one, so a null here means neither was
        // killed.
        assertNull(killed());
    }

    @Test
    public void confirmingOneModeSwitchesTheOtherOff() {
        // commit() writes synchronously, so the stored mode is already there when open() reads it.
        moodStatus().edit().putBoolean("ultrasaving", true).commit();
        open();
        toggle(R.id.powersaving);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(((CompoundButton) activity.findViewById(R.id.ultrasaving)).isChecked());
        assertFalse(moodStatus().getBoolean("ultrasaving", true));
    }

    // Ultra power saving mode

    @Test
    public void ultraYesShowsFigureAndKillsEveryTwoSecondsUntilSwitchedOff() {
        install("com.example.first", 0);
        open();
        toggle(R.id.ultrasaving);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("20 hr : 30 min", text(R.id.txtremainingtime));
        assertTrue(moodStatus().getBoolean("ultrasaving", false));
        idle(Duration.ofSeconds(2));
        assertEquals("com.example.first", killed());

        // Swapping the installed package makes the next kill name a different app, which proves
        // the kill repeats rather than running once.
        shadowOf(app.getPackageManager()).removePackage("com.example.first");
        install("com.example.second", 0);
        idle(Duration.ofSeconds(2));
        assertEquals("com.example.second", killed());

        toggle(R.id.ultrasaving);
        assertFalse(moodStatus().getBoolean("ultrasaving", true));
        shadowOf(app.getPackageManager()).removePackage("com.example.second");
        install("com.example.third", 0);
        idle(Duration.ofSeconds(4));
        // Four seconds after switching off, the last kill still names the second app, so the
        // repeating kills have stopped.
        assertEquals("com.example.second", killed());
    }

    // Saved mode restored

    @Test
    public void savedModeReopensWithSwitchOnAndFigureWithoutAsking() {
        moodStatus().edit().putBoolean("powersaving", true).commit();
        open();
        assertTrue(((CompoundButton) activity.findViewById(R.id.powersaving)).isChecked());
        assertEquals("13 hr : 40 min", text(R.id.txtremainingtime));
        // No dialog means a restored mode does not ask for confirmation again.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void savedUltraModeKillsAgainAfterReopeningAndStopsWhenClosed() {
        moodStatus().edit().putBoolean("ultrasaving", true).commit();
        install("com.example.first", 0);
        open();
        idle(Duration.ofSeconds(2));
        assertEquals("com.example.first", killed());

        controller.pause().stop().destroy();
        controller = null;
        shadowOf(app.getPackageManager()).removePackage("com.example.first");
        install("com.example.second", 0);
        idle(Duration.ofSeconds(4));
        // Once the activity is destroyed, four seconds pass with no new kill, so the repeating
        // kills end with the screen.
        assertEquals("com.example.first", killed());
    }

    // Wave animation

    @Test
    public void waveMovesFromOpeningStopsOnPauseAndRestartsOnTap() {
        open();
        View waveView = activity.findViewById(R.id.waveview);
        ShadowView wave = shadowOf(waveView);
        // The flag is cleared first, so only frames drawn during the next 100 ms can set it.
        wave.clearWasInvalidated();
        idle(Duration.ofMillis(100));
        assertTrue(wave.wasInvalidated());

        controller.pause();
        wave.clearWasInvalidated();
        idle(Duration.ofMillis(100));
        // After pause, no frame invalidates the view, so the wave has stopped.
        assertFalse(wave.wasInvalidated());

        waveView.performClick();
        idle(Duration.ofMillis(100));
        assertTrue(wave.wasInvalidated());
    }
}
