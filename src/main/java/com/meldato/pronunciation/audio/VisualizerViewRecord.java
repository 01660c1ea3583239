package com.meldato.pronunciation.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Logger;

import java.util.ArrayList;

/**
 * The Class VisualizerViewRecord. View for surface recording.
 */
public class VisualizerViewRecord extends View {

    /**
     * The m volume.
     */
    private ArrayList<Double> m_iVolume;

    /**
     * The m points.
     */
    private float[] mPoints, mPoints2;

    /**
     * The m rect.
     */
    private Rect mRect = new Rect();

    /**
     * The m fore paint.
     */
    private Paint mForePaint = new Paint();

    /**
     * The m fore paint2.
     */
    private Paint mForePaint2 = new Paint();

    /**
     * The run.
     */
    private boolean run;

    /**
     * The m scaler.
     */
    private int m_iScaler = 8;

    /**
     * The dens.
     */
    private float dens;

    /**
     * Instantiates a new visualizer view record.
     *
     * @param context the context
     */
    public VisualizerViewRecord(Context context) {

        super(context);

        // Stored here, but addAmplitude(double) and updateVisualizer(double) use AppSettings
        // density instead.
        dens = context.getResources().getDisplayMetrics().density;

        init();
    }

    /**
     * The audio samples.
     */
    private short[] mBuffer;

    /**
     * Inits the volume list and the paints.
     */
    private void init() {
        // Also called from reset, so the volume history is cleared there too.
        m_iVolume = null;
        m_iVolume = new ArrayList<Double>();
        mForePaint.setStrokeWidth(2.2f);
        mForePaint.setAntiAlias(true);

        mForePaint.setColor(AppSettings.KAPLAN_BLUE);

        mForePaint2.setStrokeWidth(6f);
        mForePaint2.setAntiAlias(true);

        mForePaint2.setColor(AppSettings.KAPLAN_BLUE);
    }

    /**
     * Adds the amplitude.
     *
     * @param iAmp the amplitude
     */
    public void addAmplitude(double iAmp) {
        int SCALE_AUDIO_OFFSET = 10000;
        float dens = AppSettings.getInstance().metrics.density;

        // E.g. iAmp 5000 at density 2 gives 5000 / (10000 / 2) = 1.0.
        m_iVolume.add((iAmp / (SCALE_AUDIO_OFFSET / dens)));

        invalidate();
    }

    /**
     * Adds the amplitudes.
     *
     * @param amps the amplitudes
     */
    public void addAmplitude(double amps[]) {
        float fullScaleAmplitude = 25000;

        for (double a : amps) {
            // An amplitude of 25000 maps to 1.0.
            m_iVolume.add(a / fullScaleAmplitude);
        }

        Log.i("VisualizerViewRecord", "S: " + amps.length);

        invalidate();
    }

    /**
     * Update visualizer.
     *
     * @param bytes the bytes
     */
    public void updateVisualizer(byte[] bytes) {
        int volumeStep = 50;

        for (byte temp : bytes) {

            if (temp >= 1) {
                // temp / volumeStep is integer division, so bytes 1..49 add 0, 50..99 add 1 and
                // 100..127 add 2. Negative bytes are skipped.
                m_iVolume.add((double) (temp / volumeStep));
            }
        }

        invalidate();
    }

    /**
     * Update visualizer.
     *
     * @param input the input
     */
    public void updateVisualizer(double input) {

        float dens = AppSettings.getInstance().metrics.density;

        float fullScaleInput = 45000;

        // E.g. input 22500 at density 1 gives 0.5.
        m_iVolume.add(input / (fullScaleInput / dens));

        invalidate();
    }

    /**
     * Sets the sample buffer and redraws.
     *
     * @param pBuffer the samples
     */
    public void setBuffer(short[] pBuffer) {
        // pBuffer must be non-null, since its length is read here.
        Logger.log(this, "draw sound " + pBuffer.length);
        mBuffer = pBuffer;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if ((mBuffer != null) && (mBuffer.length != 0)) {

            int offset = 0;

            // 20 px at the bottom are left out of the drawing area.
            mRect.set(0, 0, getWidth(), getHeight() - 20);
            int height = mRect.height();
            // start at the middle part of the buffer
            offset = (mBuffer.length / 2 - mRect.width()) / 2;

            // Reads run from mBuffer[offset - 1] onward, so mBuffer.length / 2 - width must be at
            // least 2. E.g. 4096 samples at width 1000 give offset 524, indices 523..1522.
            int width = mRect.width();
            // E.g. height 300 gives scale 150, so sample 32767 gives 218, above the 150 limit.
            int scale = height / 2;
            int x = 0;
            int index = offset;

            if (x < width) {
                int count = 0;

                while (x < width - 1) {

                    int startBaseY = mBuffer[index - 1] / scale;
                    int stopBaseY = mBuffer[index] / scale;

                    // A clipped start clips the stop too, where it also passes the limit.
                    if (startBaseY > height / 2) {
                        startBaseY = height / 2 + 2;

                        if (stopBaseY > height / 2) {
                            stopBaseY = height / 2 + 2;
                        }
                    }

                    int startY = startBaseY + height / 2;
                    int stopY = stopBaseY + height / 2;

                    canvas.drawLine(x, startY, x + 1, stopY, mForePaint);

                    // Vertical bar from the midline to the stop sample.
                    canvas.drawLine(x, height / 2, x, stopY, mForePaint);

                    index++;

                    count++;

                    x++;
                }
            }
        }

    }

    /**
     * Clears the buffer and redraws.
     */
    public void reset() {
        mBuffer = null;
        init();
        invalidate();
    }

    /**
     * Prepare the visualization of audio for recording.
     */
    public void oldDraw() {

        if (m_iVolume == null || m_iVolume.isEmpty()) {
            return;
        }

        // Four floats per volume entry, plus the tail segment at index size * 4.
        mPoints = new float[(m_iVolume.size() * 4) + 9];

        mPoints2 = new float[4];

        int x = 0;

        mRect.set(0, 0, getWidth(), getHeight() - 20);

        // Slots 0..3 hold the horizontal baseline across the full width.
        mPoints[0] = x;
        mPoints[1] = mRect.height() / 2;

        mPoints[2] = mRect.width();
        mPoints[3] = mRect.height() / 2;

        // Shows the last width / 2 entries, e.g. 700 entries at width 1000 start at 200. Fewer
        // entries start at 1, so slots 0..3 keep the baseline.
        int c = m_iVolume.size() - mRect.width() / 2 >= 0 ? m_iVolume.size() - mRect.width() / 2 : 1;

        // The newest five entries are not drawn.
        for (int i = c; i < m_iVolume.size() - 5; i++) {

            mPoints[i * 4] = x;

            // Bars are symmetric about the midline, e.g. height 280 and volume 0.5 give 70 to 210.
            mPoints[i * 4 + 1] = (float) (mRect.height() / 2 - (m_iVolume.get(i) * (mRect.height() / 2)));

            mPoints[i * 4 + 2] = x;

            mPoints[i * 4 + 3] = (float) (mRect.height() / 2 + (m_iVolume.get(i) * (mRect.height() / 2)));

            // An extra 2 px whenever x is a multiple of 6 leaves gaps between bars.
            if (x % 6 == 0) {
                x += 2;
            }

            x++;
        }

        // Full-height line after the last bar.
        mPoints[m_iVolume.size() * 4] = x;

        mPoints[m_iVolume.size() * 4 + 1] = 0;

        mPoints[m_iVolume.size() * 4 + 2] = x;

        mPoints[m_iVolume.size() * 4 + 3] = mRect.height();

    }
}
