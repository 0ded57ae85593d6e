package com.calvetec.charger.fast.cleaner.Animations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws two filled sine waves, one behind the other, over the lower part of the view. The waves
 * move sideways with waveShiftRatio: 0 to 1 shifts them by one whole wavelength.
 */
public class WaveView extends View {

    public enum ShapeType {
        SQUARE
    }

    // Crest height and resting water level, as parts of the view's height.
    private static final float AMPLITUDE_RATIO = 0.05f;
    private static final float WATER_LEVEL_RATIO = 0.5f;
    // The behind wave runs a quarter wavelength ahead of the front one, so both stay visible.
    private static final float BEHIND_WAVE_OFFSET = 0.25f;

    private final Paint mBehindWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrontWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path serves both waves and every frame; drawWave resets it before each use.
     */
    private final Path mWavePath = new Path();
    private ShapeType mShapeType = ShapeType.SQUARE;
    private float mWaveShiftRatio;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** SQUARE, the only shape, fills the view's whole rectangle. */
    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindWavePaint.setColor(behindWaveColor);
        mFrontWavePaint.setColor(frontWaveColor);
        invalidate();
    }

    /** Called by name by the ObjectAnimator that moves the waves. */
    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The behind wave is drawn first so the front wave paints over it.
        drawWave(canvas, mBehindWavePaint, mWaveShiftRatio + BEHIND_WAVE_OFFSET);
        drawWave(canvas, mFrontWavePaint, mWaveShiftRatio);
    }

    private void drawWave(Canvas canvas, Paint paint, float shift) {
        int width = getWidth();
        int height = getHeight();
        // For a height of 200 the amplitude is 10 and the water level 100, so the surface runs
        // between y 90 and 110.
        float amplitude = height * AMPLITUDE_RATIO;
        float waterLevel = height * WATER_LEVEL_RATIO;
        mWavePath.reset();
        // Starting at the bottom-left corner and ending at the bottom-right lets close() fill
        // everything under the curve.
        mWavePath.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            // x / width runs 0 to 1 across the view, one full period, so both edges get the same
            // height.
            double angle = 2 * Math.PI * ((float) x / width + shift);
            // Screen y grows downward, so a positive sine lowers the surface.
            mWavePath.lineTo(x, waterLevel + amplitude * (float) Math.sin(angle));
        }
        mWavePath.lineTo(width, height);
        mWavePath.close();
        canvas.drawPath(mWavePath, paint);
    }
}
