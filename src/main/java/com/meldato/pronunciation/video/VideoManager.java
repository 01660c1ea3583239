/*
 * Activity on top of VideoPlayer that adds a record-yourself panel. The user opens the panel,
 * records through a VideoRecorder, and plays the result back in a second VideoView, mVideoView2,
 * from AppSettings.mLastVideoRecord. initVideoManager must run first, because it finds the views
 * and creates mVideoRecorderWindow, which most handlers use without a null check. The playback and
 * completion listeners share isPlayingMV and lastPos to pause, resume and restart the recording.
 * sortMediaViews re-stacks the layers after each panel or lifecycle change.
 */
package com.meldato.pronunciation.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;
import com.meldato.pronunciation.NavigationMenu;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Logger;
import com.meldato.pronunciation.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class VideoManager extends VideoPlayer implements OnClickListener {

	private Button mSaveAndExitButton;
	ImageButton mPlayButton;
	ImageButton mPauseButton;

	private VideoRecorder mVideoRecorderWindow;
	private ImageButton mRecordButton;
	private Uri mLastRecordedVideoUri;

	private ImageButton mShowRecordButton;
	public ImageButton mPlayButton2;

	private View mRecordBarLayout;
	private View mShowRecordLayout;
	private VideoView mVideoView2;

	public int mVideoOneHeight;

	protected AlertDialog alertDialog;

	Camera camera;
	boolean previewing = false;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;

	private boolean noVideo; // no video capture on this device

	private MediaPlayer mNoVideoMediaPlayer;

	/**
	 * Audio-only toggle for the play button. isPlaying() here calls the enclosing activity's
	 * method, which is separate from this listener's own isPlaying field.
	 */
	OnClickListener mNoVideoPlaybackListener = new OnClickListener() {

		private boolean isPlaying = false;

		// The user manually starts the playback:
		private boolean mManualStart = false;

		@Override
		public void onClick(View v) {
			if (AppSettings.mLastVideoRecord != null
			    && !mVideoRecorderWindow.isRecording
			    && !isPlaying()) {

				if (isPlaying) {
					isPlaying = false;
					mNoVideoMediaPlayer.pause();
					v.setBackgroundResource(R.drawable.icon_play);
					mRecordButton.setEnabled(true);
				} else {
					mManualStart = true;
					v.setBackgroundResource(R.drawable.stop);
				}
			}
		}
	};

	/**
	 * Runs when the recording finishes. It shows the replay icon, re-enables recording and resets
	 * lastPos to 1, so the next play starts from the beginning. audioPlayer uses it as well.
	 */
	MediaPlayer.OnCompletionListener mVideoOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mPlayButton2.setBackgroundResource(R.drawable.icon_replay);
			mRecordButton.setEnabled(true);
			isPlayingMV = false;
			lastPos = 1;
		}
	};

	/**
	 * Playback position of the recording in milliseconds. It is saved on pause and passed to
	 * seekTo when playback next starts.
	 */
	private int lastPos = 1;

	// Self recorded video play area
	boolean isPlayingMV = false;

	/**
	 * buttonPressed ignores taps from the first tap on a recording until the pause branch finishes
	 * or onPrepared runs. On an exception it is cleared so the button can't stay blocked.
	 */
	OnClickListener mVideoPlaybackListener = new OnClickListener() {

		// Guards against repeated taps while the recorded video is being prepared
		private boolean buttonPressed;
		private boolean paused = false;
		boolean mManualStart = false;

		@Override
		public void onClick(final View v) {
			try {
				if (!buttonPressed) {
					// The controller is hidden on every tap that gets past the guard, even when no
					// recording exists.
					controller.hide();
					if (AppSettings.mLastVideoRecord != null
					    && !mVideoRecorderWindow.isRecording) {
						buttonPressed = true;
						// Pause branch. It saves the position so the next tap resumes from there,
						// and it clears the guard right away because no prepare step follows.
						if (isPlayingMV) {
							isPlayingMV = false;
							lastPos = mVideoView2.getCurrentPosition();
							mVideoView2.pause();
							v.setBackgroundResource(R.drawable.icon_play);
							mRecordButton.setEnabled(true);
							buttonPressed = false;
						} else {
							// Play branch. The URI is reloaded every time, and playback only
							// begins in onPrepared when mManualStart is set.
							mManualStart = true;
							mRecordButton.setEnabled(false);
							mVideoView2.setVisibility(View.VISIBLE);
							mVideoView2.bringToFront();
							sortMediaViews();
							mVideoView2.setVideoURI(AppSettings.mLastVideoRecord);
							mVideoView2.setFocusable(true);
							mVideoView2.requestFocus();
							setTopVideoPanel(true);
							mVideoView2.setOnPreparedListener(new OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									Logger.log(this, "Video file prepared: " + AppSettings.mLastVideoRecord);
									if (mManualStart) {
										v.setBackgroundResource(R.drawable.stop);
										// For example, after a pause at 4200 ms, lastPos is 4200,
										// and this seek resumes from there; after completion it is
										// 1.
										mVideoView2.seekTo(lastPos);
										mVideoView2.start();
										isPlayingMV = true;
										mManualStart = false;
										// stopTop calls VideoPlayer's stop rather than this
										// class's override, which only closes the recorder.
										stopTop();
										buttonPressed = false;
									}
								}
							});

							mVideoView2.setOnCompletionListener(mVideoOnCompletionListener);
						}
					}
				}
			} catch (Exception e) {
				buttonPressed = false;
				e.printStackTrace();

			}
		}
	};

	/**
	 * Time in whole seconds for the 3-second debounce in onRecordButtonClicked. It is set when the
	 * object is built, so with creation at 100 s a tap at 102 s is ignored and one at 103 s is
	 * taken.
	 */
	private long clickStartTime = System.currentTimeMillis() / 1000;

	@Override
	public void initVideoManager() {
		// The views must be found before setFont and the listeners below use them.
		initUI();
		initVideoView();
		initVideoController();

		// Built once and shown by showRcordListener when the only camera is not front-facing.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Camera");
		alertDialog.setMessage("There is no front Camera!");
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		Utils.setFont((ViewGroup) findViewById(R.id.root));

		TextView play = (TextView) findViewById(R.id.mIconTitleMediaText);
		play.setTypeface(AppSettings.getInstance().getDefaultFont(), Typeface.BOLD);
		mVideoManager = this;

		mRecordButton = (ImageButton) findViewById(R.id.mVideoManagerRecordButton);
		mRecordButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRecordButtonClicked();
			}
		});

		// Created last, so handlers that touch mVideoRecorderWindow must not fire before this
		// line.
		mVideoRecorderWindow = new VideoRecorder(this, noVideo);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen closes the recorder, hides the panel and restores the layer order.
		this.stop();
		hideRecordPanel();
		this.sortMediaViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.sortMediaViews();
	}

	private void initUI() {
		mShowRecordLayout = findViewById(R.id.mRecordYourselfLayout);
		mRecordBarLayout = findViewById(R.id.mRecordYourselfBarLayout);

		mShowRecordLayout.setVisibility(View.VISIBLE);
		mRecordBarLayout.setVisibility(View.GONE);

		mSaveAndExitButton = (Button) findViewById(R.id.mVideoManagerSaveAndCloseButton);
		mSaveAndExitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled to block repeated taps; hideRecordPanel enables it again.
				mSaveAndExitButton.setEnabled(false);

				hideRecordPanel();
			}
		});

		// Falls back to AppSettings only when setLastRecordedVideoUri has not already supplied a
		// URI.
		if (mLastRecordedVideoUri == null) {
			mLastRecordedVideoUri = AppSettings.mLastVideoRecord;
		}
	}

	protected void closePage() {
	}

	public void setLastRecordedVideoUri(Uri pLastRecordedVideoUri) {
		Log.i("VIDEOMANAGER", "Arrived: " + pLastRecordedVideoUri);
		mLastRecordedVideoUri = pLastRecordedVideoUri;
	}

	private void initVideoController() {

		mPlayButton2 = (ImageButton) findViewById(R.id.mVideoManagerPlayButton2);

		mShowRecordButton = ((ImageButton) findViewById(R.id.mVideoManagerShowRecordButton));
		mShowRecordButton.setOnClickListener(showRcordListener);

		// noVideo is only assigned in checkVideoRecordingAbbility, which runs on a later tap. This
		// choice therefore uses the value noVideo holds at init time.
		mPlayButton2.setOnClickListener(noVideo ? mNoVideoPlaybackListener
		    : mVideoPlaybackListener);
	}

	public void audioPlayer(String path, String fileName) {
		// Each call replaces mNoVideoPlaybackListener's player with a new one that reads
		// AppSettings.mLastVideoRecord. On an exception the error is printed and the new player is
		// left as it is.
		mNoVideoMediaPlayer = new MediaPlayer();
		try {

			mNoVideoMediaPlayer.setDataSource(this, AppSettings.mLastVideoRecord);
			mNoVideoMediaPlayer.prepare();
			mNoVideoMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mNoVideoMediaPlayer.setOnCompletionListener(mVideoOnCompletionListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopTop() {
		super.stop();
	}

	private void initVideoView() {
		mVideoView2 = (VideoView) findViewById(R.id.mVideoView2);
	}

	public void stopPlayback() {
		// If the recording is playing, a simulated tap takes the listener's pause branch, which
		// saves lastPos and resets the icon. That tap is ignored while the listener's
		// buttonPressed guard is set.
		pause();
		if (mVideoView2 != null) {
			if (mVideoView2.isPlaying()) {
				mVideoPlaybackListener.onClick(mPlayButton2);
				mVideoView2.stopPlayback();
			}
		}
		super.stop();

	}

	/**
	 * Probes recording support by setting an orientation hint on a new MediaRecorder, then releases
	 * it. An exception marks noVideo and shows a dialog. Returns true only when no exception
	 * occurred.
	 */
	private boolean checkVideoRecordingAbbility() {
		MediaRecorder recorder = new MediaRecorder();
		noVideo = false;
		try {
			recorder.setOrientationHint(270);
			recorder.release();

		} catch (Exception e) {

			recorder.release();
			noVideo = true;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Video recording is not available on this device.").setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			}).show();
		}

		return !noVideo;

	}

	/**
	 * Returns true as soon as any camera reports front facing, and false when the device has no
	 * cameras.
	 */
	private boolean isFaceingCamerOnDevice() {

		boolean result = false;

		CameraInfo cameraInfo = new CameraInfo();

		for (int cameraIndex = 0; cameraIndex < Camera.getNumberOfCameras(); cameraIndex++) {
			Camera.getCameraInfo(cameraIndex, cameraInfo);

			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				result = true;
				break;
			}
		}
		return result;
	}

	private OnClickListener showRcordListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog appears only when there is exactly one camera and it faces back. With two
			// or more cameras, or with none, the code goes on to the recording probe.
			if (Camera.getNumberOfCameras() == 1 && !isFaceingCamerOnDevice()) {
				alertDialog.show();
			} else {
				if (checkVideoRecordingAbbility()) {
					showRecordPanel();
				}
			}
		}
	};

	protected void showRecordPanel() {
		// Navigation is disabled before the camera check. If initCamera leaves the camera locked,
		// it stays disabled and the layouts don't change.
		NavigationMenu.getInstance().setEnabled(false);
		controller.hide();
		mVideoRecorderWindow.initCamera();

		if (!mVideoRecorderWindow.isCameraLocked()) {
			mShowRecordLayout.setVisibility(View.GONE);
			mRecordBarLayout.setVisibility(View.VISIBLE);
			super.stop();
			setTopVideoPanel(true);
			this.sortMediaViews();
		}
	}

	protected void hideRecordPanel() {
		// inProgress is cleared and the recorder closed before any other view change.
		mVideoRecorderWindow.inProgress = false;
		closeRecorder();

		if (mVideoView2 != null) {
			if (mVideoView2.isPlaying()) {
				// Routing the pause through the playback listener keeps isPlayingMV, lastPos and
				// the icon consistent.
				mVideoPlaybackListener.onClick(mPlayButton2);
			}
		}

		findViewById(R.id.mCamerPreview).setVisibility(View.GONE);
		mVideoView2.setVisibility(View.GONE);
		mRecordBarLayout.setVisibility(View.GONE);
		mShowRecordLayout.setVisibility(View.VISIBLE);
		mShowRecordLayout.setBackgroundColor(Color.TRANSPARENT);
		findViewById(R.id.videoFrame).setBackgroundColor(Color.TRANSPARENT);
		mSaveAndExitButton.setEnabled(true);
		// Raised last so the show-record layout sits above the hidden video views.
		mShowRecordLayout.bringToFront();
		mShowRecordLayout.setVisibility(View.VISIBLE);
	}

	public void showLastState() {
	}

	private void closeRecorder() {
		if (mVideoRecorderWindow != null) {
			// isClosing is set before stopRecording so the recorder sees the close flag while it
			// stops.
			mVideoRecorderWindow.isClosing = true;
			mVideoRecorderWindow.stopRecording();
		}
	}

	/**
	 * This flag is separate from the playback listener's buttonPressed field, and only this method
	 * clears it.
	 */
	boolean buttonPressed = false;

	/**
	 * synchronized, and debounced to one accepted tap every 3 seconds. Each accepted tap either
	 * stops an active recording or opens the panel and logs a Flurry event.
	 */
	protected synchronized void onRecordButtonClicked() {
		if ((System.currentTimeMillis() / 1000) - clickStartTime >= 3) {
			clickStartTime = System.currentTimeMillis() / 1000;
			if (mRecordButton.isEnabled()) {
				if (mVideoRecorderWindow.isRecording) {
					mVideoRecorderWindow.stopRecording();
					buttonPressed = false;
				} else {
					showRecordPanel();
					try {
						extras = getIntent().getExtras();
						Map<String, String> articleParams = new HashMap<String, String>();
						// If the NOTATION_SIGN extra is missing, String.valueOf gives the text
						// "null". If the extras are null, the call throws and the error is
						// printed.
						articleParams.put("Sound", String.valueOf(extras.getString("NOTATION_SIGN")));
						FlurryAgent.logEvent("Video Recorded", articleParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Only closes the recorder; it does not call VideoPlayer's stop, which stopTop covers.
	 */
	@Override
	public void stop() {
		if (mVideoRecorderWindow != null) {
			mVideoRecorderWindow.isClosing = true;
			mVideoRecorderWindow.onStop();
		}
	}

	public boolean isPlayingSelfRecord() {
		boolean result = false;
		if (mVideoView2 != null) {
			result = mVideoView2.isPlaying();
		}
		return result;
	}

	public boolean isRecordingInProgress() {
		return mVideoRecorderWindow != null && mVideoRecorderWindow.isRecording;
	}

	/**
	 * Reads the same NOTATION_SIGN extra that is logged when recording starts.
	 */
	public String getNotationSymbols() {
		return extras.getString("NOTATION_SIGN");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {

	}

	public void playAll() {
		// Starts the main video, then fires the playback listener as a tap so the recording starts
		// or pauses with it.
		this.playVideo();
		mVideoPlaybackListener.onClick(mPlayButton2);
	}

	public void stopRecord() {
		mVideoRecorderWindow.recordEnd();
	}

	public void playRecordedVideo() {
		mVideoView2.bringToFront();
		mVideoView2.setVisibility(View.VISIBLE);
		mVideoView2.setVideoURI(AppSettings.mLastVideoRecord);
		mVideoView2.setFocusable(true);
		mVideoView2.requestFocus();
		setTopVideoPanel(true);
		mVideoView2.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// The video is prepared and seeked to 1 ms without being started.
				mp.seekTo(1);
			}
		});

		mVideoView2.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Logger.log(this, "Bottom video play error: " + what);
				// Returning false hands the error on to VideoView's default error handling.
				return false;
			}
		});
	}

	public void sortMediaViews() {
		// Each bringToFront puts its view on top, so the call order sets the stacking and
		// videoSurface, raised last, ends uppermost.
		this.mRecordersplit.bringToFront();
		this.mTopVideoLayer.bringToFront();
		findViewById(R.id.videoSurfaceContainer).setVisibility(View.VISIBLE);
		findViewById(R.id.videoSurfaceContainer).bringToFront();
		findViewById(R.id.videoSurface).setVisibility(View.VISIBLE);
		findViewById(R.id.videoSurface).bringToFront();
	}
}
