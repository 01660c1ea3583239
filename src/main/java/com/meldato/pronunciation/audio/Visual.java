/*
 * Holds one shared static Visualizer; release frees it and nulls the field, making repeat calls
 * no-ops.
 */
package com.meldato.pronunciation.audio;

import android.media.audiofx.Visualizer;

public class Visual {

    public static Visualizer mVisualizer;

    public static void release() {

        if (mVisualizer != null) {

            mVisualizer.release();
            mVisualizer = null;
        }
    }
}
