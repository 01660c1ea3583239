package com.meldato.pronunciation.video;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.meldato.pronunciation.R;

import java.util.Locale;

/**
 * Media controller bar laid over the bottom of the anchor view: a play/pause button, the played
 * time, a seek bar and the length, all bound to a MediaPlayerControl. It stays shown until hide().
 */
public class VideoControllerView extends FrameLayout {

	/**
	 * What the controller drives; VideoPlayer implements it on its MediaPlayer.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();
	}

	private static final int SEEK_MAX = 1000;
	private static final int UPDATE_INTERVAL = 1000;

	public boolean mShowing;
	/**
	 * A stream resolved from the YouTube link: its seek bar only shows progress.
	 */
	public boolean mYoutubeVideo;

	private MediaPlayerControl mPlayer;
	private ViewGroup mAnchor;
	private ImageButton mPauseButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private final Handler mHandler = new Handler();

	private final Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			setProgress();
			if (mShowing) {
				mHandler.postDelayed(this, UPDATE_INTERVAL);
			}
		}
	};

	public VideoControllerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_controller, this, true);
		mPauseButton = (ImageButton) findViewById(R.id.mVideoControllerPause);
		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer == null) {
					return;
				}
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				updatePausePlay();
			}
		});
		mProgress = (SeekBar) findViewById(R.id.mVideoControllerProgress);
		mProgress.setMax(SEEK_MAX);
		mProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && mPlayer != null) {
					int position = (int) ((long) mPlayer.getDuration() * progress / SEEK_MAX);
					mPlayer.seekTo(position);
					mCurrentTime.setText(stringForTime(position));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		mCurrentTime = (TextView) findViewById(R.id.mVideoControllerTime);
		mEndTime = (TextView) findViewById(R.id.mVideoControllerEndTime);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	/**
	 * The view the bar is laid over when shown.
	 */
	public void setAnchorView(ViewGroup view) {
		mAnchor = view;
	}

	/**
	 * Lays the bar over the bottom of the anchor and keeps its time and seek bar up to date.
	 * Nothing shows before an anchor is set.
	 */
	public void show() {
		if (mAnchor == null) {
			return;
		}
		if (!mShowing) {
			mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			mShowing = true;
		}
		mProgress.setEnabled(!mYoutubeVideo);
		updatePausePlay();
		mHandler.removeCallbacks(mUpdate);
		mHandler.post(mUpdate);
	}

	public void hide() {
		if (mShowing) {
			mHandler.removeCallbacks(mUpdate);
			mAnchor.removeView(this);
			mShowing = false;
		}
	}

	/**
	 * The player was paused from outside: the button offers play again.
	 */
	public void pause() {
		updatePausePlay();
	}

	private void updatePausePlay() {
		mPauseButton.setBackgroundResource(mPlayer != null && mPlayer.isPlaying() ? R.drawable.stop
		    : R.drawable.icon_play);
	}

	private void setProgress() {
		if (mPlayer == null) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0) {
			mProgress.setProgress((int) ((long) SEEK_MAX * position / duration));
		}
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
		updatePausePlay();
	}

	private static String stringForTime(int millis) {
		int seconds = millis / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
