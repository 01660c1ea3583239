package com.meldato.pronunciation.audio;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.utils.Logger;

import java.util.HashMap;

/**
 * The Class AudioVisualizer.
 */
public class AudioVisualizer {

    /**
     * The Constant VISUALIZER_HEIGHT_DIP.
     */
    private static final float VISUALIZER_HEIGHT_DIP = 150f;

    /**
     * The mp.
     */
    static MediaPlayer mp;

    /**
     * Flag to avoid overlapping of multiple sounds.
     */
    static boolean canPlay;

    /**
     * The m visualizer button1.
     */
    private static Visualizer mVisualizerButton1;

    /**
     * The m visualizer button2.
     */
    private static Visualizer mVisualizerButton2;

    /**
     * The m visualizer button3.
     */
    private static Visualizer mVisualizerButton3;

    /**
     * The m visualizer button4.
     */
    private static Visualizer mVisualizerButton4;

    /**
     * The m visualizer bottom.
     */
    private static Visualizer mVisualizerBottom;

    /**
     * The m audio visualizer layout.
     */
    private static LinearLayout mAudioVisualizerLayout;

    /**
     * The m audio visualizer layout bottom.
     */
    private static LinearLayout mAudioVisualizerLayoutBottom;

    /**
     * The m visualizer view.
     */
    private static VisualizerView mVisualizerView;

    /**
     * The m visualizer view bottom.
     */
    private static VisualizerView mVisualizerViewBottom;

    /**
     * The visualizer that shows recorded audio.
     */
    private static VisualizerViewRecord mRecordVisualizer;

    /**
     * The voice player.
     */
    private static MediaPlayer voicePlayer;

    /**
     * The m range.
     */
    private static int mRange = 0;

    /**
     * The top vis active.
     */
    public static boolean TOP_VIS_ACTIVE = false;

    /**
     * Flag if prepare is done.
     */
    private static boolean isPrepared = false;

    /**
     * The hosting activity.
     */
    private static Activity mActivity;

    /**
     * The audio manager page.
     */
    public static AudioManagerPage mAudioManagerPage;

    /**
     * The m header left button.
     */
    private static Button mHeaderLeftButton;

    /**
     * Media players for IPA sounds, keyed by audio id; playIpa makes each on its first call.
     */
    private static HashMap<Integer, MediaPlayer> mMediaPlayersForIpa = new HashMap<Integer, MediaPlayer>();

    /**
     * The sound thread.
     */
    private static Thread mSoundThread;

    /**
     * The visualizer.
     */
    private static Visualizer mVisualizer;

    /**
     * Initializes the visualizer views and the data capture listener.
     *
     * @param pActivity         the activity
     * @param pAudioManagerPage the audio manager page
     */
    public static void init(final Activity pActivity, AudioManagerPage pAudioManagerPage) {

        mActivity = pActivity;

        mAudioManagerPage = pAudioManagerPage;

        canPlay = true;

        // prepareVisualizer looks up views through mActivity, so mActivity must be assigned before
        // this call. Each call to init adds a fresh set of views to the layouts.
        prepareVisualizer();

        mHeaderLeftButton = (Button) mActivity.findViewById(R.id.mHeaderButtonLeft);

        // setVisualizer hands this listener to the Visualizer, so init must run before any play
        // call. Otherwise the Visualizer is given a null listener.
        dataCaptureListener = new Visualizer.OnDataCaptureListener() {

            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

                // The target view is chosen on every frame, so changing TOP_VIS_ACTIVE redirects
                // capture without attaching the listener again.
                if (TOP_VIS_ACTIVE) {
                    // top visualizer
                    mVisualizerView.updateVisualizer(bytes);
                } else {
                    // bottom visualizer
                    mVisualizerViewBottom.updateVisualizer(bytes);
                }
            }

            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        };
    }

    /**
     * Plays the supplied audio.
     *
     * @param pResourceID the p resource id
     */
    public static void playIpa(int pResourceID) {

        // While canPlay is false the request is dropped silently. The sound's end sets canPlay
        // back to true.
        if (canPlay) {

            canPlay = false;

            if (!mMediaPlayersForIpa.containsKey(pResourceID)) {
                MediaPlayer ipa = MediaPlayer.create(mActivity, pResourceID);
                ipa.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        canPlay = true;
                    }
                });
                mMediaPlayersForIpa.put(pResourceID, ipa);
            }
            mMediaPlayersForIpa.get(pResourceID).start();
        }
    }

    /**
     * Play sound using only the {@code resID} param of the sound file that is
     * in the {@code res/raw} folder.
     * <p/>
     * To play recorded audio in the same context use
     * {@code setMediaPlayerToVisualizer(MediaPlayer mPlayer)}
     *
     * @param pResourceID the p resource id
     */
    public static void play(int pResourceID) {
        // Goes through the synchronized playSound, so it is serialized with the other synchronized
        // static methods.
        playSound(pResourceID);
    }

    /**
     * Indicates if the media player is playing audio.
     *
     * @return true, if playing
     */
    public static boolean isPlaying() {
        return (mp != null) ? mp.isPlaying() : false;
    }

    /**
     * Prepares the visualizer views.
     */
    private synchronized static void prepareVisualizer() {

        // The record view is created first because setupVisualizerView2 ends in
        // showRecordVisualizer, which sets its visibility.
        mRecordVisualizer = new VisualizerViewRecord(mActivity);

        mRecordVisualizer.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        // This local shadows the static field. The field itself is assigned in
        // setupVisualizerView2.
        LinearLayout mAudioVisualizerLayoutBottom = (LinearLayout) mActivity.findViewById(R.id.mAudioVisualizerLayoutBottom);
        // Any exception, such as a missing layout or a view that already has a parent, is
        // swallowed and the view stays detached.
        try {
            mAudioVisualizerLayoutBottom.addView(mRecordVisualizer);
        } catch (Exception e) {
        }

        // Order matters: view 2 calls showRecordVisualizer, which needs mVisualizerViewBottom as
        // well as mRecordVisualizer.
        setupVisualizerView1();
        setupVisualizerView2();
    }

    /**
     * Setup visualizer view.
     */
    private synchronized static void setupVisualizerView1() {

        mAudioVisualizerLayout = (LinearLayout) mActivity.findViewById(R.id.mAudioVisualizerLayout);

        mVisualizerView = new VisualizerView(mActivity);

        // 150 dip becomes pixels via screen density, e.g. density 2.0 gives 300 px.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (VISUALIZER_HEIGHT_DIP * mActivity.getResources().getDisplayMetrics().density));

        mVisualizerView.setLayoutParams(lp);

        try {
            mAudioVisualizerLayout.addView(mVisualizerView);
        } catch (Exception e) {
        }
    }

    /**
     * Resets the visualizer.
     */
    public synchronized static void reset() {

        // Both layouts must be non-null, so init must have run. The removed views are not added
        // back until init runs again.
        mAudioVisualizerLayout.removeAllViews();
        mAudioVisualizerLayoutBottom.removeAllViews();

        // Releasing and nulling mp turns later isPlaying and stop calls into no-ops.
        if (mp != null) {

            if (mp.isPlaying()) {

                mp.stop();
            }

            mp.release();
            mp = null;
        }
    }

    /**
     * Setup visualizer view.
     */
    private synchronized static void setupVisualizerView2() {

        mAudioVisualizerLayoutBottom = (LinearLayout) mActivity.findViewById(R.id.mAudioVisualizerLayoutBottom);

        mVisualizerViewBottom = new VisualizerView(mActivity);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (VISUALIZER_HEIGHT_DIP * mActivity.getResources().getDisplayMetrics().density));

        mVisualizerViewBottom.setLayoutParams(lp);

        try {
            mAudioVisualizerLayoutBottom.addView(mVisualizerViewBottom);
        } catch (Exception e) {
        }

        showRecordVisualizer(true);
    }

    /**
     * Show record visualizer.
     *
     * @param pShow the p show
     */
    public static void showRecordVisualizer(boolean pShow) {

        // Exactly one of the two bottom views is visible at a time.
        mVisualizerViewBottom.setVisibility((pShow) ? View.GONE : View.VISIBLE);

        mRecordVisualizer.setVisibility((pShow) ? View.VISIBLE : View.GONE);

        // Cleared whichever way pShow goes, so capture frames go to the bottom view.
        TOP_VIS_ACTIVE = false;
    }

    /**
     * Update.
     *
     * @param pBytes the bytes
     */
    public static void update(byte[] pBytes) {

        // Writes to the bottom view directly, even while it is hidden.
        mVisualizerViewBottom.updateVisualizer(pBytes);
    }

    /**
     * Sets the visualizer.
     *
     * @param pIsTop the new visualizer
     * @return true, if successful
     */
    private synchronized static boolean setVisualizer(boolean pIsTop) {

        // Set before capture is enabled so the first frames already reach the right view.
        TOP_VIS_ACTIVE = pIsTop;

        // Audio session 0 attaches the Visualizer to the global output mix, not to one player.
        mVisualizer = new Visualizer(0);

        // Capture size can only be changed while the Visualizer is disabled.
        mVisualizer.setEnabled(false);

        // Index 1 is the largest capture size the device supports.
        mRange = Visualizer.getCaptureSizeRange()[1];

        mVisualizer.setCaptureSize(mRange);

        // Rate is in milliHertz, at one third of the maximum. Waveform only, so onFftDataCapture
        // receives nothing.
        mVisualizer.setDataCaptureListener(dataCaptureListener, Visualizer.getMaxCaptureRate() / 3, true, false);

        return mVisualizer.setEnabled(true) == Visualizer.SUCCESS;
    }

    /**
     * The Data capture listener.
     */
    static Visualizer.OnDataCaptureListener dataCaptureListener;

    /**
     * Releases the media player when finishing.
     *
     * @param pIsFinishing the p is finishing
     */
    public static void onPause(boolean pIsFinishing) {

        // When not finishing, the player is kept so it can be used after resume.
        if (pIsFinishing) {

            if (mp != null) {

                TOP_VIS_ACTIVE = false;

                mp.release();

                mp = null;
            }
        }
    }

    /**
     * Stop media player.
     */
    public static void stop() {

        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
    }

    /**
     * Releases the visualizer and resets the views.
     */
    public static void release() {

        // The guard makes repeated calls no-ops. reset runs only when a visualizer existed.
        if (mVisualizer != null) {

            mVisualizer.setEnabled(false);
            mVisualizer.release();
            mVisualizer = null;

            Logger.log(mActivity, "visualizer released and seted to null");

            reset();
        }
    }

    /**
     * Does nothing.
     */
    public synchronized static void disable() {
    }

    /**
     * Play sound.
     *
     * @param pResourceID the p resource id
     */
    private synchronized static void playSound(int pResourceID) {

        init(pResourceID);
    }

    /**
     * Initializes media player for specific sound.
     *
     * @param pResourceID the p resource id
     */
    private static void init(int pResourceID) {

        // A false canPlay, set by playIpa, drops the request.
        if (canPlay) {

            // The Visualizer is created once and reused by later plays.
            if (mVisualizer == null) {

                setVisualizer(true);
            }

            // Set even when the Visualizer already exists, since setMediaPlayerToVisualizer leaves
            // the flag false.
            TOP_VIS_ACTIVE = true;

            try {
                // Stops and releases the previous resource sound so two of them do not overlap.
                if (mp != null) {

                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    mp.release();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            try {
                mp = MediaPlayer.create(mActivity, pResourceID);

                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // canPlay is restored only when a sound reaches its end, not when it is stopped.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {

                        canPlay = true;
                    }
                });

                mp.start();

            } catch (IllegalStateException e) {
                Logger.log(mActivity, e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                Logger.log(mActivity, e.toString());
                e.printStackTrace();
            } catch (SecurityException e) {
                Logger.log(mActivity, e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares the AudioVisualizer to play the specific {@code MediaPlayer}.
     * <p/>
     * If the new visualizer was not already enabled it is enabled here.
     *
     * @param pPlayer the p player
     */
    public static void setMediaPlayerToVisualizer(MediaPlayer pPlayer) {

        // Stops a running resource sound before pPlayer starts.
        if (mp != null) {

            if (mp.isPlaying()) {

                mp.stop();
            }
        }

        // Swaps the bottom area from the record view to the waveform view.
        mVisualizerViewBottom.setVisibility(View.VISIBLE);
        mRecordVisualizer.setVisibility(View.GONE);

        if (mVisualizer == null) {

            setVisualizer(false);
        }

        // Forced false even if the existing Visualizer was created for the top view.
        TOP_VIS_ACTIVE = false;

        // pPlayer must already be prepared by the caller.
        pPlayer.start();
    }

    /**
     * Returns the record visualizer view.
     *
     * @return the record visualizer
     */
    public static VisualizerViewRecord getRecordVisualizer() {
        return mRecordVisualizer;
    }

    /**
     * Resets the top visualizer view and refreshes it.
     */
    public static void resetView() {
        mVisualizerView.reset();
    }
}
