package com.calvetec.charger.fast.cleaner.Animations;

import android.content.Context;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Moves the waves of a WaveView sideways, one wavelength a second, until cancelled.
 */
public class WaveHelper {

    /**
     * Reflection drives setWaveShiftRatio by the name "waveShiftRatio", so renaming that setter
     * stops the waves.
     */
    private final ObjectAnimator mWaveShiftAnim;

    public WaveHelper(WaveView waveView, Context context) {
        mWaveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        // A shift of 1 draws the same wave as 0, so each repeat restarting at 0 shows no jump.
        mWaveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        mWaveShiftAnim.setDuration(1000);
        mWaveShiftAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Starts the waves moving, or restarts them from the beginning when they already move. The
     * cancel keeps a second start from running the animator twice, which one cancel would not stop.
     */
    public void start() {
        mWaveShiftAnim.cancel();
        mWaveShiftAnim.start();
    }

    public void cancel() {
        mWaveShiftAnim.cancel();
    }
}
