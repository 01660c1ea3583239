/*
 * Plays one lesson video fullscreen in an abstract Activity, reading it from an expansion zip
 * entry named after the VIDEO_FILE extra or, when that entry is absent, from a stream link that
 * YouTubeRTSP resolves from the YOUTUBE_HD_URL extra. onCreate picks the source and onStart calls
 * initVideoFile. For a stream, the lookup result calls playVideo; for a zip entry, surfaceCreated
 * does. playVideo builds a MediaPlayer on the SurfaceView holder and prepares it, and onPrepared
 * and onVideoSizeChanged size the view and call startVideoPlayback, which posts start() one second
 * later. State flags such as mVideoStarted, started, isPreparingVideo and stopPreparingVideo are
 * shared between these callbacks, two timers and a background progress task. The class also
 * implements MediaPlayerControl, so VideoControllerView drives the player through its pause, seek
 * and query methods.
 */
package com.meldato.pronunciation.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldato.pronunciation.NavigationMenu;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Logger;
import com.meldato.pronunciation.utils.Utils;
import com.meldato.pronunciation.video.VideoControllerView.MediaPlayerControl;
import com.meldato.pronunciation.video.YouTubeRTSP.OnResultListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses implement initVideoManager, which onCreate calls; mVideoManager must be set before
 * playback begins, because startVideoPlayback and start() call it without a null check.
 */
public abstract class VideoPlayer extends Activity implements OnBufferingUpdateListener, OnCompletionListener,
        OnPreparedListener, OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaPlayerControl, OnTouchListener {

    private AudioManager audio;
    /**
     * Null means no source is known yet, and onCompletion, onVideoSizeChanged, onPrepared and
     * start() do nothing while it is null; for a zip entry it only marks that a source exists, and
     * the data comes from mExpansionVideoFile.
     */
    public Uri mVideoUri;
    /**
     * Zip entry holding the video; when non-null, playVideo reads the entry's byte window from its
     * file descriptor instead of opening mVideoUri.
     */
    private AssetFileDescriptor mExpansionVideoFile;
    public SurfaceHolder holder;
    public VideoControllerView controller;
    public Bundle extras;
    public SurfaceView mPreview;
    public String path;
    /**
     * Set by startVideoPlayback and reset by initVideoFile; onPrepared only starts playback while
     * it is false.
     */
    private boolean started;
    public MediaPlayer mMediaPlayer;
    protected LinearLayout mRecordersplit;
    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * onVideoSizeChanged starts playback only when both this and mIsVideoReadyToBePlayed are true;
     * doCleanUp clears both before each prepare.
     */
    public boolean mIsVideoSizeKnown = false;
    public boolean mIsVideoReadyToBePlayed = false;
    private ProgressBar progressLayout;
    public VideoManager mVideoManager;
    public LinearLayout mVideoViewLayout;
    protected LinearLayout mTopVideoLayer;
    /**
     * Holds the 20-second connection watchdog scheduled by initVideoFile, so onPause can cancel
     * it.
     */
    private Timer timer;
    private boolean mustReload;
    private Thread mProgressThread;
    private com.meldato.pronunciation.Progress mProgress;
    private AsyncTask<Void, Void, Void> mProgressTask;
    private View mRecSplitChild;
    private Button mHeaderLeftButton;
    private Button mHeaderRightButton;
    /**
     * Volatile because ProgressTask's background loop polls it while the main thread sets it.
     */
    private volatile boolean mVideoStarted;
    /**
     * isPreparingVideo is set once prepare() returns and cleared by startVideoPlayback; while it
     * is set, stop() and the progress dialog's cancel listener raise stopPreparingVideo, which
     * makes the next playVideo return without building a player until initVideoFile clears it.
     */
    private boolean stopPreparingVideo;
    private boolean isPreparingVideo;
    /**
     * ProgressTask.onPreExecute resets this to false; while it is false, onPrepared retries
     * playVideo whenever the reported video height is 0.
     */
    protected boolean cancelVideo;
    /**
     * Set only when a stream link resolves, and copied into controller.mYoutubeVideo.
     */
    protected boolean mYoutubeVideo;
    protected LinearLayout mVideoLayer;
    public static final String YOUTUBE_HD_URL = "YOUTUBE_LINK";
    public static final String VIDEO_FILE = "VIDEO_FILE";
    public static final String NOTATION_SIGN = "NOTATION_SIGN";
    public static final String MEDIA = "media";
    private YouTubeRTSP mYouTubeRTSP;
    private ProgressBar mProgressBar;
    public static final int LOCAL_AUDIO = 1;
    public static final int STREAM_AUDIO = 2;
    public static final int RESOURCES_AUDIO = 3;
    public static final int LOCAL_VIDEO = 4;
    public static final int STREAM_VIDEO = 5;

    /**
     * Fires checkPlay() only when Wi-Fi is turned off; checkPlay() itself shows the
     * connection-lost dialog at most once per load.
     */
    BroadcastReceiver networkDisconnectedReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered in onResume and unregistered in onPause, so it only
            // reacts while the activity is in the foreground.
            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // The state Android hands over at registration is no change.
            if (!wifi.isWifiEnabled() && !isInitialStickyBroadcast()) {
                checkPlay();
            }
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Hide the window title and go fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_manager_main);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        NavigationMenu.getInstance().setLastMenu(this);

        mVideoLayer = (LinearLayout) findViewById(R.id.topVideoPanel);
        mTopVideoLayer = (LinearLayout) findViewById(R.id.videopage);
        mRecordersplit = (LinearLayout) findViewById(R.id.recordersplit);

        mPreview = (SurfaceView) findViewById(R.id.videoSurface);
        holder = mPreview.getHolder();
        holder.addCallback(this);
        // Push buffers let MediaPlayer draw into the surface on old Android versions; newer
        // versions choose the type themselves and ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        extras = getIntent().getExtras();
        controller = new VideoControllerView(this);
        mPreview.setOnTouchListener(this);
        mRecSplitChild = findViewById(R.id.recordersplitChild);

        mVideoUri = null;
        mExpansionVideoFile = null;
        // Looks up VIDEO/<name>.mp4 using the lowercased VIDEO_FILE extra, so an extra of
        // "Vowel_A" becomes VIDEO/vowel_a.mp4. The extra must be present, since toLowerCase is
        // called on it.
        mExpansionVideoFile = Utils.getZipResourceFile("VIDEO/" + extras.getString(VIDEO_FILE).toLowerCase() + ".mp4");
        if (mExpansionVideoFile != null) {
            // Only its non-null value matters: it makes initVideoFile skip the stream lookup and
            // lets surfaceCreated and the player callbacks go ahead.
            mVideoUri = Uri.parse("");
        }
        // Runs before onStart, so mVideoManager can be ready before any playback path reaches it.
        initVideoManager();

        setHeader();
    }

    public abstract void initVideoManager();

    /**
     * Called by the 20-second watchdog and by the Wi-Fi receiver. Once mVideoStarted is true,
     * because start(), a failed link lookup or an earlier call set it, the method does nothing.
     * Setting the flag here also ends ProgressTask's wait, so the spinner goes away behind the
     * dialog.
     */
    private void checkPlay() {
        if (!mVideoStarted) {
            mVideoStarted = true;
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setMessage(
                            "Cannot prepare video stream from internet (Connection lost). Pleas try again!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
            // The AlertDialog builds its message view only when it is shown, so the app font is
            // applied after show().
            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
            messageText.setTypeface(AppSettings.getInstance().getDefaultFont());
        }

    }

    /**
     * Runs on every onStart. For a zip source mVideoUri is already set, so it only resets flags
     * and leaves playback to surfaceCreated. Otherwise, if the network is available, it resolves
     * the stream link, arms a 20-second watchdog and shows the progress dialog.
     */
    private void initVideoFile() {
        started = false;
        stopPreparingVideo = false;
        if (mVideoUri == null) {
            mVideoStarted = false;
            mIsVideoReadyToBePlayed = false;
            // With no network, no lookup, watchdog or spinner starts; the dialog only offers the
            // system Wi-Fi settings screen.
            if (!Utils.isNetworkAvailable()) {
                mIsVideoReadyToBePlayed = true;
                AlertDialog alert = new AlertDialog.Builder(this)
                        .setMessage("No internet connection over Wi-Fi! Check your Wi-Fi settings.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();
                TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                messageText.setTypeface(AppSettings.getInstance().getDefaultFont());
            } else {
                // A Handler made here is bound to this thread's looper, so the timer thread can
                // post checkPlay back to it; the dialogs it shows need the UI thread.
                final Handler handler = new Handler();
                timer = new Timer();
                TimerTask doAsynchronousTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            public void run() {
                                try {
                                    checkPlay();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                };
                // After 20000 ms (20 s), checkPlay shows the connection-lost dialog unless
                // mVideoStarted is already true.
                timer.schedule(doAsynchronousTask, 20000);
                // Both flags start false for each lookup and become true only when a link comes
                // back.
                controller.mYoutubeVideo = false;
                mYoutubeVideo = false;
                mYouTubeRTSP = null;
                mYouTubeRTSP = new YouTubeRTSP(extras.getString(YOUTUBE_HD_URL));
                mYouTubeRTSP.setOnResultListener(new OnResultListener() {

                    @Override
                    public void onResult(String result) {
                        // A null result leaves mVideoUri null, and playVideo() then refuses
                        // to build a player.
                        mVideoUri = result != null ? Uri.parse(result) : null;

                        Logger.log(this, result);
                        if (result != null) {
                            mYoutubeVideo = true;
                            controller.mYoutubeVideo = true;
                            // Only a resolved link reaches playVideo, and playVideo still returns
                            // early if stopPreparingVideo was raised in the meantime.
                            playVideo();
                        } else {
                            // Ends the progress wait; without it the spinner stays up 20 s and then checkPlay adds "Connection lost".
                            mVideoStarted = true;
                            AlertDialog alert = new AlertDialog
                                    .Builder(VideoPlayer.this)
                                    .setMessage("Error on getting youtube video link.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                            messageText.setTypeface(AppSettings.getInstance().getDefaultFont());
                        }
                    }
                });
                mYouTubeRTSP.start();
                progressStart();
            }
        }
    }

    private Uri getUriForVideoFile(String fileName) {
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/"
                + getRawIdByName(extras.getString(VIDEO_FILE)));
        if (getRawIdByName(extras.getString(VIDEO_FILE)) == 0)
            uri = null;
        return uri;
    }

    /**
     * Makes the shared header's left button a Back button that goes through onBackPressed, so it
     * stops the video the same way the hardware key does.
     */
    private void setHeader() {
        mHeaderLeftButton = (Button) findViewById(R.id.mHeaderButtonLeft);
        mHeaderLeftButton.setVisibility(View.VISIBLE);
        mHeaderLeftButton.setText("< Back");
        mHeaderLeftButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pauses the player and, if a prepare has finished but playback isn't scheduled yet,
        // blocks the next playVideo before the activity closes.
        stop();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the Wi-Fi settings screen, so the source
        // check and link lookup are repeated.
        initVideoFile();
        Logger.log(this, "onStart");
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        Logger.log(this, "TRANSPARENT setting");
        mVideoLayer.setBackgroundColor(Color.TRANSPARENT);
        if (controller.mShowing) {
            controller.hide();
        } else {
            controller.show();
        }
        return false;
    }

    /**
     * Looks up a raw resource by its lowercased name; a result of 0 means no such resource.
     */
    public int getRawIdByName(String name) {
        return getResources().getIdentifier(name.toLowerCase(), "raw", getPackageName());
    }

    /**
     * Clears the size and ready flags first, then returns early if a stop was requested or no URI
     * is known. Otherwise it releases any earlier player, builds a new one on the surface holder
     * and calls the blocking prepare(). The prepared and size callbacks then fit the view and
     * start playback. An exception is only logged, and the new player is left unprepared.
     */
    public void playVideo() {
        doCleanUp();
        if(stopPreparingVideo){
            Logger.log(this, "stopPreparingVideo: " + stopPreparingVideo);
        } else if (mVideoUri == null) {
            Logger.log(this, "mVideoUri: " + mVideoUri);
        } else {
            try {
                Logger.log(this, "Create a new media player and set the listeners");

                // The old player is stopped, reset and released, so only one MediaPlayer holds the
                // surface and decoder.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDisplay(holder);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Reads only the entry's window of the archive: an entry at offset 1024 with a
                // length of 500000 plays just those 500000 bytes.
                if (mExpansionVideoFile != null) {
                    mMediaPlayer.setDataSource(mExpansionVideoFile.getFileDescriptor(),
                            mExpansionVideoFile.getStartOffset(), mExpansionVideoFile.getLength());
                } else {
                    mMediaPlayer.setDataSource(this, mVideoUri);
                }
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);

                mMediaPlayer.prepare();
                // Reached only if prepare() did not throw.
                isPreparingVideo = true;
            } catch (Exception e) {
                Logger.log(this, "error: " + e.getMessage() + e);
            }
        }
    }

    /**
     * implements MediaPlayer.OnCompletionListener called when the end of a media source has been reached
     * during playback.
     * 
     * @param mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds to the start when the video ends; it does not start playing again.
        if (mVideoUri != null) {
            seekTo(0);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mVideoUri != null) {
            Logger.log(this, "onVideoSizeChanged called");
            // A width or height of 0 means the size is not known yet, so the layout is left
            // unchanged.
            if (width == 0 || height == 0) {
                Logger.log(this, "invalid video width(" + width + ") or height(" + height + ")");
                return;
            }
            Logger.log(this, "video width(" + width + ") or height(" + height + ")");
            mIsVideoSizeKnown = true;
            mVideoWidth = width;
            mVideoHeight = height;

            int surfaceView_Width = AppSettings.getInstance().metrics.widthPixels;
            int surfaceView_Height = AppSettings.getInstance().metrics.heightPixels;

            // get the width of the video
            float video_Width = mp.getVideoWidth();
            // Scales the view to the screen width. On a 1080-pixel-wide screen, a 640x360 video
            // gives a ratio of 1.6875 and a height of 360 × 1.6875 = 607.5, truncated to 607.
            float ratio_width = surfaceView_Width / video_Width;
            ViewGroup.LayoutParams layoutParams = mPreview.getLayoutParams();
            layoutParams.width = surfaceView_Width;
            layoutParams.height = (int) (height * ratio_width);
            mPreview.setLayoutParams(layoutParams);

            // Starts here only if onPrepared already marked the video ready; otherwise onPrepared
            // starts it.
            if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
                startVideoPlayback();
            }
        }
    }

    /*
     * implements MediaPlayer.OnPreparedListener
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Attaches the controller to this activity and the surface container, then fits the view
        // to the video. A reported height of 0 counts as not ready and triggers a fresh playVideo
        // unless cancelVideo is set.
        Logger.log(this, mVideoUri.toString());
        if (mVideoUri != null) {
            Logger.log(this, "onPrepared called");
            controller.setMediaPlayer(this);
            controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));

            int surfaceView_Width = mPreview.getWidth();
            int surfaceView_Height = mPreview.getHeight();

            float video_Width = mp.getVideoWidth();
            float video_Height = mp.getVideoHeight();

            mIsVideoReadyToBePlayed = video_Height > 0;

            Logger.log(this, "onPrepared video size: " + video_Width + " (width) " + video_Height + " (height)");

            if (!mIsVideoReadyToBePlayed && !cancelVideo) {
                playVideo();
            } else {
                // get the aspect ratio of both the video and the surfaceview
                // it contains
                float ratio_width = surfaceView_Width / video_Width;
                float ratio_height = surfaceView_Height / video_Height;
                float aspectratio = video_Width / video_Height;

                ViewGroup.LayoutParams layoutParams = mPreview.getLayoutParams();
                if (ratio_width > ratio_height) {
                    layoutParams.width = (int) (surfaceView_Height * aspectratio);
                    layoutParams.height = surfaceView_Height;
                } else {
                    layoutParams.width = surfaceView_Width;
                    layoutParams.height = (int) (surfaceView_Width / aspectratio);
                }

                mPreview.setLayoutParams(layoutParams);
            }

            controller.show();

            // The started check keeps a repeated prepare from scheduling a second start. The ready
            // flag is forced true here even when the height check above failed.
            if (!started) {
                mIsVideoReadyToBePlayed = true;
                startVideoPlayback();
            }
            controller.show();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        Logger.log(this, "surfaceChanged called");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Logger.log(this, "surfaceDestroyed called");

    }

    /*
     * Called when the surface has been created; plays the expansion video
     * if one is available.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        Logger.log(this, "surfaceCreated called");
        // Stream videos are not started here; their playVideo call comes from the link lookup
        // result.
        if (mVideoUri != null && mExpansionVideoFile != null) {
            playVideo();
        }

    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(networkDisconnectedReciever);
        
        if (timer != null) {
            // Cancels the pending watchdog so its dialog can't appear once the activity is left.
            timer.cancel();
        }
        
        if(mMediaPlayer != null) {
            if(mMediaPlayer.isPlaying())    {
                mMediaPlayer.stop();
                Logger.log(this, "Stop mp");
            }
            mMediaPlayer.reset();
            Logger.log(this, "Rest mp");
            mustReload = true;
        }    
    }

	@Override
	protected void onResume() {
		overridePendingTransition(0, 0);
        // A player left over from before the pause makes the activity finish and start again with
        // the same intent, so the video loads from the beginning.
        if (mMediaPlayer != null) {
            finish();
            startActivity(getIntent());
        }
		super.onResume();
		registerReceiver(networkDisconnectedReciever, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
	}

    @Override
    protected void onDestroy() {
        // Releases the native player, which onPause only reset, and clears the size flags.
        super.onDestroy();
        releaseMediaPlayer();
        doCleanUp();
        mustReload = false;
    }

    /**
     * Nulls the field after release, so the control getters fall back to their defaults instead of
     * calling a released player.
     */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Clears the cached size and readiness, so the callbacks of the next prepare start from an
     * unknown state.
     */
    public void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    /**
     * Start video playback
     */
    public void startVideoPlayback() {
        mVideoManager.stopPlayback();
        mVideoManager.sortMediaViews();
        mRecSplitChild.bringToFront();
        
        Logger.log(this, "startVideoPlayback");
        setTopVideoPanel(true);
        findViewById(R.id.videoSurface).setBackgroundColor(Color.TRANSPARENT);

        started = true;
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            start();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        controller.show();
        timer.schedule(doAsynchronousTask, 1000);
        // The prepare stage is over, so from now on stop() only pauses and no longer blocks
        // playVideo.
        isPreparingVideo = false;
    }

    @Override
    public void start() {
        if (mVideoUri != null) {
            Logger.log(this, "TRANSPARENT setting");
            mPreview.setBackgroundColor(Color.TRANSPARENT);

            if (mVideoManager.isPlayingSelfRecord()) {
                mVideoManager.stopPlayback();
            }
            if (mVideoManager.isRecordingInProgress()) {
                mVideoManager.stopRecord();
            }
            mMediaPlayer.start();
            // Two toggles leave the controller's visibility as it was, while the video layer's
            // black background is cleared.
            onTouch(null, null);
            onTouch(null, null);
            // Ends ProgressTask's wait and makes any later checkPlay a no-op.
            mVideoStarted = true;
        }
    }

    @Override
    public void pause() {
        // The controller is told about the pause only when the player was actually playing.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                controller.pause();
            }
        }
    }
    
    public void stop() {
        // Pauses rather than stops, so the prepared player can be resumed.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
        if(isPreparingVideo){
            stopPreparingVideo();
        }
    }
    
    private void stopPreparingVideo() {
        stopPreparingVideo = true;
    }    

    @Override
    public int getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int i) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {
    }

    public void bringToFront() {
        // Raises only the top video layer within its parent; setTopVideoPanel does the same and
        // also raises the record split and the surface.
        Logger.log(this, "bringToFront");
        mTopVideoLayer.bringToFront();
    }

    /**
     * Brings the video panel layers to the front and shows the video panel.
     */
    public void setTopVideoPanel(boolean action) {
        // Order matters, because each bringToFront moves a view to the top of its own parent: the
        // record split goes first and the surface last. The black background stays until onTouch
        // makes the layer transparent.
        mRecordersplit.bringToFront();
        mTopVideoLayer.bringToFront();
        mTopVideoLayer.invalidate();
        mVideoLayer.setVisibility(View.VISIBLE);
        mVideoLayer.setBackgroundColor(Color.BLACK);
        mPreview.bringToFront();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys change the music stream, which is the stream playVideo assigns to the
        // player, so they set the lesson video's loudness.
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // FLAG_SHOW_UI makes the system volume panel appear.
                    // Returning true consumes the key.
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return super.onKeyDown(keyCode, event);
        }
    }

    private void progressEnd() {
    }

    /**
     * Shows the blocking spinner, which is dismissed only after mVideoStarted turns true.
     */
    private void progressStart() {
        mProgressTask = new ProgressTask().execute();
    }

    /**
     * Shows a transparent spinner dialog on the UI thread, waits in the background, then dismisses
     * it back on the UI thread.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {
        private Dialog dialog;

        @SuppressWarnings("unused")
        private ProgressDialog progressBar;

        @Override
        protected void onPreExecute() {
            cancelVideo = false;
            dialog = new Dialog(VideoPlayer.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.progressbar);
            // Back presses cannot cancel the dialog, so the cancel listener below runs only when
            // cancel() is called directly.
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(isPreparingVideo){
                        stopPreparingVideo();
                    }
                }
            });
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Spins until start(), checkPlay() or a failed link lookup in onResult sets
            // mVideoStarted. The dialog then stays 1.5 s longer to cover the start.
            while (!mVideoStarted) {
            }
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread that created the dialog, as dismiss requires.
            dialog.dismiss();
        }

    }

}
