/*
 * Draws a captured waveform as vertical lines from the vertical center, one pixel column per
 * sample. updateVisualizer stores a byte frame and clears the reset flag. onDraw turns up to 1024
 * samples into line endpoints held in a reused float array. reset swaps that array for one
 * zero-length line at the right edge, which is drawn until the next update.
 */
package com.meldato.pronunciation.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.meldato.pronunciation.utils.AppSettings;

/**
 * Segmented Visualizer.
 */
public class VisualizerView extends View {

    /**
     * The m bytes.
     */
    private byte[] mBytes;

    /**
     * The m points.
     */
    private float[] mPoints;

    /**
     * The toTransform.
     */
    private double[] toTransform;

    /**
     * The m rect.
     */
    private Rect mRect = new Rect();

    /**
     * The m fore paint.
     */
    private Paint mForePaint = new Paint();

    /**
     * The enabled.
     */
    private boolean enabled = true;

    /**
     * The reset flag.
     */
    private boolean reset;

    /**
     * The Constant FOUR.
     */
    final int FOUR = 4;

    /**
     * Instantiates a new visualizer view.
     *
     * @param context the context
     */
    public VisualizerView(Context context) {
        super(context);
        init();
    }

    /**
     * Inits the paint, bytes.
     */
    private void init() {
        mBytes = null;
        mForePaint.setStrokeWidth(3f);
        mForePaint.setAntiAlias(true);
        mForePaint.setColor(AppSettings.KAPLAN_BLUE);
    }

    /**
     * Enabled.
     *
     * @param enable the enable
     */
    public void enabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Update visualizer.
     *
     * @param bytes the bytes
     */
    public void updateVisualizer(byte[] bytes) {
        mBytes = null;
        mBytes = bytes;
        reset = false;

        invalidate();
    }

    /**
     * Sets the transform data and redraws.
     *
     * @param ptoTransform the transform data
     */
    public void updateVisualizer2(double[] ptoTransform) {
        toTransform = null;
        toTransform = ptoTransform;
        // Clearing reset makes the next onDraw draw from mBytes again.
        reset = false;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!reset) {

            if (mBytes != null) {

                // The array grows only when it is too small, so a larger earlier frame keeps its
                // size; it holds four floats (x0, y0, x1, y1) per sample.
                if (mPoints == null || mPoints.length < mBytes.length * FOUR) {
                    mPoints = new float[mBytes.length * FOUR];
                }

                mRect.set(0, 0, getWidth(), getHeight());

                String xOfSamples = "";

                int length = mBytes.length;

                // Caps the drawn columns at 1024, so longer frames are cut off.
                if (mBytes.length > 1024) {
                    length = 1024;
                }

                int j = 0;

                for (int i = 0; i < length - 1; i++) {

                    if (i > 40 && i < 100) {
                        xOfSamples += ", " + mBytes[i];
                    }

                    // Column i plots sample i + 1; zero samples leave their four entries as
                    // earlier frames or the allocation left them.
                    if (mBytes[i + 1] != 0) {

                        mPoints[i * FOUR] = i;

                        mPoints[i * FOUR + 1] = mRect.height() / 2;

                        mPoints[i * FOUR + 2] = i;

                        // Example at height 300 (center 150): sample 1 becomes (byte) 129 = -127,
                        // and -127 * 150 / 128 = -148 in integer math, so the line ends at y 2;
                        // sample -128 becomes 0 and ends at the center.
                        mPoints[i * FOUR + 3] = mRect.height() / 2 + (byte) (mBytes[i + 1] + 128) * (mRect.height() / 2) / 128;

                        j += 3;
                    }
                }

                canvas.drawLines(mPoints, mForePaint);
            }
        } else {

            // After reset, draws only the single line that reset built, even if mBytes still holds
            // a frame.
            canvas.drawLines(mPoints, mForePaint);
        }
    }

    /**
     * Resets the visualizer graphic diagram.
     */
    public void reset() {
        reset = true;

        // A four-float array is smaller than any frame of two or more samples, so the next drawn
        // frame reallocates it.
        mPoints = new float[FOUR];

        mPoints[0] = getWidth();
        mPoints[1] = getHeight() / 2;
        mPoints[2] = getWidth();
        mPoints[3] = getHeight() / 2;

        invalidate();
    }
}
