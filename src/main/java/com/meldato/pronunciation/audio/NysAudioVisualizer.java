package com.meldato.pronunciation.audio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;

import com.meldato.pronunciation.SoundsTableData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The Class NysAudioVisualizer shows audio in the record visualizer.
 */
public class NysAudioVisualizer {

    /**
     * The audio recorder temp file.
     */
    private static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.raw";

    /**
     * The audio recorder folder.
     */
    private static final String AUDIO_RECORDER_FOLDER = "PronunciationAudio";

    /**
     * The audio recorder wav file extension.
     */
    private static final String AUDIO_RECORDER_FILE_EXT_WAV = ".wav";

    /**
     * The recorder.
     */
    private AudioRecord recorder = null;

    /**
     * The preferences.
     */
    private SharedPreferences mSP;

    /**
     * The buffer size.
     */
    private int bufferSize = 0;

    /**
     * The recording thread.
     */
    private Thread recordingThread = null;

    /**
     * The is recording.
     */
    public boolean isRecording = false;

    /**
     * The m last audio.
     */
    public String mLastAudio;

    /**
     * The audio file.
     */
    public static final String RECORDER_AUDIO_FILE = "RECORDER_AUDIO_FILE";

    /**
     * The recorder channels.
     */
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_STEREO;

    /**
     * The recorder audio encoding.
     */
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * The recorder sample rate.
     */
    private static final int RECORDER_SAMPLERATE = 44100;

    /**
     * The recorder bits per sample.
     */
    private static final int RECORDER_BPP = 16;

    /**
     * The m audio visualizer.
     */
    private AudioVisualizer mAudioVisualizer;

    /**
     * The sounds table data.
     */
    private SoundsTableData mSoundsTableData;

    /**
     * The buffer.
     */
    public static short[] buffer;

    /**
     * The m visualizer view record.
     */
    private VisualizerViewRecord mVizualizer;

    /**
     * The main activity.
     */
    private Activity mSounds;

    /**
     * Instantiates a new nys audio visualizer.
     *
     * @param pSounds          the p sounds
     * @param pAudioVisualizer the p audio visualizer
     */
    public NysAudioVisualizer(Activity pSounds, AudioVisualizer pAudioVisualizer) {

        mSounds = pSounds;

        mSP = pSounds.getSharedPreferences("AUDIO", Context.MODE_PRIVATE);
        // An empty string is stored in mLastAudio when no file name was saved.
        mLastAudio = mSP.getString(RECORDER_AUDIO_FILE, "");

        // The result is in bytes. A negative error value would make the array allocations in the
        // read methods throw.
        bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);

        mAudioVisualizer = pAudioVisualizer;

        mSP = pSounds.getSharedPreferences("AUDIO", Context.MODE_PRIVATE);
        mLastAudio = mSP.getString(RECORDER_AUDIO_FILE, "");

        // Returns null unless AudioVisualizer.init has run, so build this object after init.
        mVizualizer = AudioVisualizer.getRecordVisualizer();
    }

    /**
     * Gets the recorded audio file.
     *
     * @return the recorded audio file
     */
    public Uri getRecordedAudioFile() {

        return (mLastAudio != null && mLastAudio.length() > 0) ? Uri.fromFile(new File(mLastAudio)) : null;
    }

    /**
     * Start visualization of audio file.
     *
     * @param pResID the p res id
     */
    public void startVis(final int pResID) {

        AudioVisualizer.showRecordVisualizer(true);

        // Set before the threads start, so the loop in mThread runs.
        isRecording = true;

        recordingThread = new Thread(new Runnable() {

            public void run() {
                // Reads on a background thread and writes the shared static buffer.
                readAudioFile(pResID);
            }
        }, "AudioRecorder Thread");
        recordingThread.start();

        mThread = new Thread(new Runnable() {
            public void run() {

                // Clears the record view on the UI thread before the first buffer arrives.
                mSounds.runOnUiThread(new Runnable() {
                    public void run() {
                        mVizualizer.reset();
                    }
                });

                while (isRecording) {
                    try {
                        // 41 ms gives about 24 redraws per second (1000 / 41 ≈ 24.4).
                        Thread.sleep(41);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // View calls are posted to the UI thread. Each post passes whatever array
                    // buffer references at that moment, unless isRecording is false by the time
                    // it runs.
                    mSounds.runOnUiThread(new Runnable() {
                        public void run() {
                            if (isRecording)
                                mVizualizer.setBuffer(buffer);
                        }
                    });
                }
            }
        });
        mThread.start();
    }

    /**
     * Reads audio buffer from the recorder.
     */
    private void read() {

        // buffer gets bufferSize shorts, which is twice the sample count of data.
        byte data[] = new byte[bufferSize];

        buffer = new short[bufferSize];

        FileOutputStream os = null;

        if (os != null) {

            while (isRecording) {

                recorder.read(data, 0, bufferSize);

                // Two little-endian bytes per 16-bit sample, e.g. 4096 bytes give 2048 shorts.
                buffer = new short[data.length / 2];
                ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buffer);
            }

            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read audio file.
     *
     * @param pResID the p res id
     */
    private void readAudioFile(int pResID) {

        byte data[] = new byte[bufferSize];

        buffer = new short[bufferSize];

        BufferedInputStream buf = new BufferedInputStream(mSounds.getResources().openRawResource(pResID));

        if (buf != null) {

            try {

                while (buf.read(data, 0, bufferSize) != -1) {
                }

                buffer = new short[data.length / 2];
                ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buffer);

                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Thread that passes the buffer to the visualizer.
     */
    Thread mThread;

    /**
     * Stops the visualization.
     */
    public void stopVis() {

        // Clearing the flag ends the mThread loop after its current sleep. Neither thread is
        // interrupted or joined.
        isRecording = false;

        // Dropping the reference does not stop the thread.
        mThread = null;

        mSounds.runOnUiThread(new Runnable() {
            public void run() {
                mVizualizer.reset();
            }
        });

        recordingThread = null;
    }
}
