/*
 * Shows the battery level in a wave view, estimates the remaining battery time, and lets the user
 * switch two saving modes whose state is kept in the "MoodStatus" preferences. The
 * ACTION_BATTERY_CHANGED receiver stores the level in batteryresult and calls
 * RemainingBatteryTimeComputer. That method scales a 12-hour full-charge figure by the level and
 * multiplies it by 2 or 3 for the saving modes. Turning on either mode needs a Yes in a dialog.
 * Power saving then kills other apps' background processes once. Ultra saving repeats that every
 * 2000 ms through a Handler runnable that posts itself again.
 */
package com.calvetec.charger.fast.cleaner.Activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvetec.charger.fast.cleaner.Animations.WaveHelper;
import com.calvetec.charger.fast.cleaner.Animations.WaveView;
import com.calvetec.charger.fast.cleaner.R;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

public class BatteryInfo extends AppCompatActivity {

    private WaveHelper mWaveHelper;
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 10;
    WaveView waveView;
    /**
     * Last EXTRA_LEVEL received, 0 until the first battery broadcast arrives; held as a float so
     * the time formula runs in float arithmetic.
     */
    float batteryresult;

    TextView txtbatterypercentage, txtremainingtime, txtpowersavingmood, txtultrasavingmood;
    /**
     * Hours assumed at a 100% level in normal mode; the estimate scales linearly, so 50% gives 6
     * hours.
     */
    float totalhours = 12f;
    /**
     * These flags pick which estimate txtremainingtime shows; if both were true, power saving
     * would win because RemainingBatteryTimeComputer tests it first.
     */
    boolean ispowersavingmood = false, isultrasavingmood = false;
    SwitchCompat powersavingmood, ultrapowersavingmood;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    float mins;
    AlertDialog dialog;
    /**
     * Assigned only when ultra mode is restored in onCreate or confirmed in its dialog, so code
     * that stops the loop must check it for null.
     */
    Handler handler;

    NativeExpressAdView nativeExpressAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_info);
        loadGUI();
        sharedPreferences = getApplicationContext().getSharedPreferences("MoodStatus", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The saved modes are restored before the change listeners are attached below, so these
        // setChecked(true) calls do not open the confirmation dialogs.
        if (sharedPreferences.getBoolean("powersaving", false)) {
            ispowersavingmood = true;
            powersavingmood.setChecked(true);
        }
        if (sharedPreferences.getBoolean("ultrasaving", false)) {
            isultrasavingmood = true;
            ultrapowersavingmood.setChecked(true);
            // A restored ultra mode restarts the 2000 ms kill loop without asking the user again.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    killAllProcesses();
                    handler.postDelayed(this, 2000);
                }
            }, 2000);
        }

        powersavingmood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the switch changes neither the flag nor the preference; both are
                    // set only on Yes. No or cancel unchecks the switch, which re-enters this
                    // listener's else branch and stores false.
                    Alertforpowersaving();
                } else {
                    ispowersavingmood = false;
                    RemainingBatteryTimeComputer();
                    // commit writes the preference synchronously, so the stored value is in place
                    // before the handler returns.
                    editor.remove("powersaving");
                    editor.putBoolean("powersaving", false);
                    editor.commit();
                }
            }
        });

        ultrapowersavingmood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AlertForUltraPowersaving();
                } else {
                    isultrasavingmood = false;
                    RemainingBatteryTimeComputer();
                    editor.remove("ultrasaving");
                    editor.putBoolean("ultrasaving", false);
                    editor.commit();
                    // The switch is already unchecked here, so this setChecked(false) does not
                    // fire the listener again, because CompoundButton notifies only on a real
                    // change.
                    ultrapowersavingmood.setChecked(false);
                    // handler is null until ultra mode has been restored or confirmed at least once
                    // in this activity instance.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);

                    }
                }
            }
        });
        // The receiver is registered here and removed only in onDestroy, so level updates keep
        // arriving while the activity is paused. ACTION_BATTERY_CHANGED is a sticky broadcast, so
        // the current level is delivered at once.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void loadGUI() {
        waveView = findViewById(R.id.waveview);
        // Tapping the wave calls start on the helper again.
        waveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWaveHelper.start();

            }
        });
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setWaveColor(
                getResources().getColor(R.color.wavecolor2),
                getResources().getColor(R.color.wavecolor1));
        mBorderColor = Color.parseColor("#44f16d7a");


        // The single helper created here is also used by onPause and onResume, which cancel and
        // restart it.
        mWaveHelper = new WaveHelper(waveView, this);
        mWaveHelper.start();

        txtbatterypercentage = findViewById(R.id.txtbatterypercent);
        txtremainingtime = findViewById(R.id.txtremainingtime);
        txtpowersavingmood = findViewById(R.id.txtpowersavingmood);
        txtultrasavingmood = findViewById(R.id.txtultrasavingmood);
        powersavingmood = findViewById(R.id.powersaving);
        ultrapowersavingmood = findViewById(R.id.ultrasaving);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The wave animation is cancelled on pause and restarted on resume. The battery receiver
        // stays registered until onDestroy.
        mWaveHelper.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWaveHelper.start();
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // The level is used directly as a percentage, without dividing by EXTRA_SCALE, so the
            // display and the estimate assume a scale of 100. A missing extra reads as 0.
            batteryresult = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            txtbatterypercentage.setText(String.valueOf((int) batteryresult) + "%");

            RemainingBatteryTimeComputer();

        }
    };

    public void RemainingBatteryTimeComputer() {

        float hours;
        int normalhours, normalmins, hundredths, powermins, ultramins, powerhours, ultrahours;

        // Example with totalhours 12 and level 57: hours = 6.84, normalhours = 6, hundredths =
        // 684 % 100 = 84, and mins = 84*60/100 = 50 (integer division). So the normal estimate
        // reads "6 hr : 50 min".
        hours = (totalhours * batteryresult) / 100;
        normalhours = (int) hours;
        // fractional part of the hours, as hundredths, converted to minutes
        hundredths = (int) (hours * 100f);
        hundredths %= 100;
        mins = (hundredths * 60) / 100;
        normalmins = (int) mins;
        // Continuing the level 57 example, normalmins 50 gives powermins 100 and powerhours 12.
        // The carry loop below turns that into 13 hr : 40 min. Ultra gives 150 min and 18 hr,
        // which becomes 20 hr : 30 min.
        powermins = normalmins * 2;
        ultramins = normalmins * 3;
        powerhours = normalhours * 2;
        ultrahours = normalhours * 3;

        // The carry keeps the minutes between 0 and 59. Since normalmins is at most 59, powermins
        // is at most 118 and carries once at most. Ultramins is at most 177 and carries twice at
        // most.
        while (powermins >= 60) {

            ++powerhours;
            powermins -= 60;

        }
        while (ultramins >= 60) {
            ++ultrahours;
            ultramins -= 60;
        }

        if (ispowersavingmood) {
            txtremainingtime.setText(powerhours + " hr : " + powermins + " min");
        } else if (isultrasavingmood) {
            txtremainingtime.setText(ultrahours + " hr : " + ultramins + " min");
        } else {
            txtremainingtime.setText(normalhours + " hr : " + normalmins + " min");
        }
        // Both mode labels are refreshed on every call, whatever mode is active, so each always
        // shows what that mode would give.
        txtpowersavingmood.setText(powerhours + " hr : " + powermins + " min");
        txtultrasavingmood.setText(ultrahours + " hr : " + ultramins + " min");
    }

    public void Alertforpowersaving() {
        dialog = new AlertDialog.Builder(BatteryInfo.this)
                .setMessage("Do you want to enable power saving mood?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // If ultra mode was on, unchecking its switch runs that listener's else
                        // branch, which clears its flag and preference and stops its handler. This
                        // keeps the two modes exclusive.
                        ultrapowersavingmood.setChecked(false);
                        ispowersavingmood = true;
                        RemainingBatteryTimeComputer();
                        // A single pass, unlike ultra mode, which repeats the kill through its
                        // handler.
                        killAllProcesses();
                        editor.remove("powersaving");
                        editor.putBoolean("powersaving", true);
                        editor.commit();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Unchecking re-enters the switch listener's else branch, which also
                        // recomputes the estimate and stores false.
                        powersavingmood.setChecked(false);
                        ispowersavingmood = false;
                        dialog.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Back or a tap outside the dialog only unchecks the switch; the
                        // listener's else branch then clears the flag and the preference.
                        powersavingmood.setChecked(false);
                    }
                }).create();
        dialog.show();
    }

    public void AlertForUltraPowersaving() {
        dialog = new AlertDialog.Builder(BatteryInfo.this)
                .setMessage("Do you want to enable ultra power saving mood?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Unchecking power saving runs its listener's else branch, which clears
                        // that mode's flag and preference before ultra mode takes over.
                        powersavingmood.setChecked(false);
                        isultrasavingmood = true;
                        RemainingBatteryTimeComputer();
                        // The runnable posts itself again after each run, so killAllProcesses
                        // repeats every 2000 ms until handler.removeCallbacksAndMessages(null) is
                        // called when ultra mode is switched off or the activity is destroyed.
                        handler = new Handler();
                        // The first kill runs 2000 ms after Yes, not at once, and every later run
                        // reschedules itself on the main thread.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                killAllProcesses();
                                handler.postDelayed(this, 2000);

                            }
                        }, 2000);
                        editor.remove("ultrasaving");
                        editor.putBoolean("ultrasaving", true);
                        editor.commit();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ultrapowersavingmood.setChecked(false);
                        isultrasavingmood = false;
                        dialog.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        ultrapowersavingmood.setChecked(false);
                    }
                }).create();
        dialog.show();

    }


    /**
     * Lists every installed application and passes each package name to
     * ActivityManager.killBackgroundProcesses, except packages flagged as system and this app's
     * own package. The list is fetched again on every call, and that includes each 2000 ms tick of
     * ultra mode.
     */
    public void killAllProcesses() {
        PackageManager mPm = getPackageManager();
        List<ApplicationInfo> packages = mPm
                .getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is a bit in flags, so a nonzero AND marks a system app.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            if (packageInfo.packageName.equals(getPackageName()))
                continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }

    }


    @Override
    protected void onDestroy() {
        // The receiver is unregistered, and then all pending callbacks are removed, so the
        // self-posting ultra loop does not keep running after the activity is gone.
        unregisterReceiver(mBatInfoReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
