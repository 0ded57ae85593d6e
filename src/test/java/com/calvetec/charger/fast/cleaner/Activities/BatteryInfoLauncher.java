/*
 * Starts the app's launcher activity under Robolectric and prints the battery screen's figures to
 * standard output. A sticky battery broadcast is sent first, with its level taken from the "level"
 * system property. The activity to open is looked up from the manifest's launch intent, not named
 * in the code. Two helpers then read the text of four views and the checked state of two switches
 * by resource id.
 */
package com.calvetec.charger.fast.cleaner.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvetec.charger.fast.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, and prints what the battery screen shows. It is
 * not a test and mvn test leaves it out: run it with mvn -q test -Dtest=BatteryInfoLauncher
 * -Dlevel=57. Without -Dlevel the battery broadcast carries no level.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        String level = System.getProperty("level");
        if (level != null) {
            battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(level));
        }
        // The broadcast is sent before the activity is built: Android keeps a sticky broadcast and
        // hands it to any receiver registered later, so the screen gets this level during setup.
        context.sendStickyBroadcast(battery);

        // This relies on the manifest declaring a launcher activity, because the returned intent's
        // component is used without a check.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so the printed views hold
        // what the user would first see.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        System.out.println("Battery level:      " + text(activity, R.id.txtbatterypercent));
        System.out.println("Remaining time:     " + text(activity, R.id.txtremainingtime));
        System.out.println("Power saving:       " + text(activity, R.id.txtpowersavingmood)
                + switchState(activity, R.id.powersaving));
        System.out.println("Ultra power saving: " + text(activity, R.id.txtultrasavingmood)
                + switchState(activity, R.id.ultrasaving));
    }

    private static CharSequence text(Activity activity, int id) {
        // The id must name a TextView or a subclass of it, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText();
    }

    private static String switchState(Activity activity, int id) {
        // The id must name a CompoundButton, such as a switch, or the cast throws.
        return ((CompoundButton) activity.findViewById(id)).isChecked() ? "  (switch on)" : "  (switch off)";
    }
}
