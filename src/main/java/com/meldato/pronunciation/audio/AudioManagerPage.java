/*
 * Drives the sound-practice page. Four buttons play a sound's reference clips through
 * AudioVisualizer, a hidden panel records the learner with AudioRecorder2, and a play button
 * handles the last recording with a MediaPlayer. The constructor looks up the views and wires the
 * listeners. setupPage must then fill the buttons before they are clicked, because their audio ids
 * live in view tags. Opening the panel creates the recorder that the record listener uses, and the
 * recording's Uri is shared through AppSettings.mLastAudioRecord.
 */
package com.meldato.pronunciation.audio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.SoundsTableData;
import com.meldato.pronunciation.sounds.Sounds;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioManagerPage implements OnClickListener {

	Context mContext;
	public SoundsTableData mSoundsTableData;
	Activity mActivity;
	private NysAudioVisualizer mAudioVisNys;
	public static final int REQUESTCODE_RECORDING = 11;
	private AudioRecordEventHandler mHandler;
	private Sounds mSounds;
	private Uri mLastAudioRecord;
	private LinearLayout mRecordLayout;
	private LinearLayout mAudioManagerShowRecordButtonLayout;
	private MediaRecorder mRecorder = null;
	private static String mFileName = null;
	private MediaPlayer mPlayer = null;
	private AudioRecorder2 mAudioRecorder;
	private Button mSaveAndExitButton;
	private ImageButton mRecordButton;
	private ImageButton mShowButton;
	private SharedPreferences mSP;
	private boolean isPrepared;
	private ImageButton mPlayButton;
	private View mButton1;
	private View mButton2;
	private View mButton3;
	private View mButton4;
	private TextView mButton1Text;
	private TextView mButton2Text;
	private TextView mButton3Text;
	private TextView mButton4Text;
	private ImageView mButton1Image;
	private ImageView mButton2Image;
	private ImageView mButton3Image;
	private ImageView mButton4Image;

	public AudioManagerPage(Sounds pSounds) {
		mSounds = pSounds;
		Logger.log(this, "Starting");
		
		mRecordLayout = (LinearLayout) pSounds.findViewById(R.id.mAudioRecordLayout);
		// The record panel starts hidden; showRecordPanel reveals it and stop hides it again.
		mRecordLayout.setVisibility(View.GONE);
		setButtons();
		
		AudioVisualizer.init(mSounds, this);
		mAudioManagerShowRecordButtonLayout = (LinearLayout) pSounds.findViewById(R.id.mAudioManagerShowRecordButtonLayout);
		
		// Restores the path of the last recording from the private "AUDIO" preferences, with an
		// empty string as the default, and publishes it as a file Uri through AppSettings so
		// startPlaying can reach it after a restart.
		mSP = pSounds.getSharedPreferences("AUDIO", Activity.MODE_PRIVATE);
		String lastAudioRecordPath = mSP.getString(NysAudioVisualizer.RECORDER_AUDIO_FILE, "");
		if(lastAudioRecordPath != "")
			AppSettings.mLastAudioRecord = Uri.fromFile(new File(lastAudioRecordPath));
		// The field is still null at this point in the constructor, so it takes the shared value.
		if (mLastAudioRecord == null) {
			mLastAudioRecord = AppSettings.mLastAudioRecord;
		}
		TextView mIconTitleMediaText = (TextView)pSounds.findViewById(R.id.mIconTitleMediaText);
		mIconTitleMediaText.setTypeface(AppSettings.getInstance().getDefaultFont(), Typeface.BOLD );
	}
	
	/**
	 * Each of the four views holds a text child and an image child. Only the images listen, and
	 * onClick plays the audio id that setupPage stores in their tags.
	 */
	private void setButtons() {
		mButton1 = mSounds.findViewById(R.id.mYourSoundsPlayWordButton1);
		mButton2 = mSounds.findViewById(R.id.mYourSoundsPlayWordButton2);
		mButton3 = mSounds.findViewById(R.id.mYourSoundsPlayWordButton3);
		mButton4 = mSounds.findViewById(R.id.mYourSoundsPlayWordButton4);

		mButton1Text = (TextView) mButton1.findViewById(R.id.text);
		mButton2Text = (TextView) mButton2.findViewById(R.id.text);
		mButton3Text = (TextView) mButton3.findViewById(R.id.text);
		mButton4Text = (TextView) mButton4.findViewById(R.id.text);
		mButton1Image = (ImageView) mButton1.findViewById(R.id.image);
		mButton2Image = (ImageView) mButton2.findViewById(R.id.image);
		mButton3Image = (ImageView) mButton3.findViewById(R.id.image);
		mButton4Image = (ImageView) mButton4.findViewById(R.id.image);
		
		mButton1Image.setOnClickListener(this);
		mButton2Image.setOnClickListener(this);
		mButton3Image.setOnClickListener(this);
		mButton4Image.setOnClickListener(this);
		
		setRecorderPanel();
	}
	
	/**
	 * Posts to the UI thread so callers on other threads can use it. An AlphaAnimation with equal
	 * start and end values plus setFillAfter holds the views at a fixed alpha: 1.0 when enabled,
	 * 0.7 when dimmed. Only the images are enabled or disabled; the texts are just faded.
	 */
	public void enableButtons(final boolean enable){
		mSounds.runOnUiThread(new Runnable() {
			public void run() {
				try{
					float alphaUp = enable ? 1.0f : 0.7f;
					AlphaAnimation animup = new AlphaAnimation(alphaUp, alphaUp);
					animup.setFillAfter(true);
					mButton1Image.setEnabled(enable);
					mButton2Image.setEnabled(enable);
					mButton3Image.setEnabled(enable);
					mButton4Image.setEnabled(enable);
					mButton1Image.startAnimation(animup);
					mButton2Image.startAnimation(animup);
					mButton3Image.startAnimation(animup);
					mButton4Image.startAnimation(animup);
					
					mButton1Text.startAnimation(animup);
					mButton2Text.startAnimation(animup);
					mButton3Text.startAnimation(animup);
					mButton4Text.startAnimation(animup);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}}); 
	}
	/**
	 * Stops the visualizer clip, any recording and the recording's playback, in that order.
	 */
	public void stopAllSoundPlaying(){
		AudioVisualizer.stop();
		stopRecording();
		stopPlayback();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
	private void setRecorderPanel() {
		preapareAudioRecordTest();
		mRecordButton = (ImageButton)mSounds.findViewById(R.id.mAudioManagerRecordButton);
		mRecordButton.setOnClickListener(mRecordButtonListener);
		mPlayButton = (ImageButton)mSounds.findViewById(R.id.mAudioManagerPlayButton);
		mPlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer != null && mPlayer.isPlaying()) {
					
				}
				// startPlaying decides whether this click pauses the player or builds a new one.
				playRecord();
			}
		});
		mShowButton = (ImageButton)mSounds.findViewById(R.id.mAudioManagerShowRecordButton);
		mShowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRecordPanel(v);
			}
		});
		mSaveAndExitButton = (Button)mSounds.findViewById(R.id.mAudioManagerSaveAndCloseButton);
		mSaveAndExitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stop();
			}
		});
	}
	/**
	 * Run by the save-and-close button: ends recording and playback, then swaps the record panel
	 * back for the button that reopens it.
	 */
	public void stop() {
		stopRecording();
		stopPlayback();
		mRecordLayout.setVisibility(View.GONE);
		mAudioManagerShowRecordButtonLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * The player is released whenever it exists, but the play icon is reset only if it was still
	 * playing.
	 */
	protected void stopPlayback() {
		if (mPlayer != null) {
			if ((mPlayer.isPlaying())) {
				mPlayer.stop();
				mPlayButton.setBackgroundResource(R.drawable.icon_play);
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
	protected void saveRecord() {
		 closePage();
	}
	
	protected void closePage() {
		AudioVisualizer.reset();
		stopAllSoundPlaying();
		mSounds.setPage(0);
	}
	/**
	 * Each opening builds a fresh AudioRecorder2 bound to the current mSoundsTableData, so
	 * setupPage must have run first. It then fires the record listener by hand, so recording
	 * starts without a second tap; any exception from that is only printed.
	 */
	protected void showRecordPanel(View v) {
		mRecordLayout.setVisibility(View.VISIBLE);
		mAudioManagerShowRecordButtonLayout.setVisibility(View.GONE);
		mHandler = new AudioRecordEventHandler();
		mAudioRecorder = new AudioRecorder2(mSounds);
		mAudioRecorder.setData(mSoundsTableData);
		try{
			mRecordButtonListener.onClick(mSounds.findViewById(R.id.mAudioManagerRecordButton));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	protected void playRecord() {
		startPlaying();
	}

	/**
	 * Logs each message as an amplitude; msg.obj must be an Integer or the cast throws
	 * ClassCastException.
	 */
	public class AudioRecordEventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Logger.log(this, "amplitude: " + (Integer) msg.obj);
		}
	}

	/**
	 * The recorder is released but kept, so Rec works again after the pause. The player is only
	 * stopped and kept, so stopPlayback still releases it later.
	 */
	public void onPause(boolean isFinishing) {
		AudioVisualizer.onPause(isFinishing);
		if (mAudioRecorder != null) {
			mAudioRecorder.release();
		}
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	/**
	 * Word-button clicks stop recording and recording playback first, so only the reference clip
	 * sounds. The tag must be the Integer set by setupPage; a missing tag makes the unboxing throw
	 * NullPointerException.
	 */
	@Override
	public void onClick(View v) {
		stopBottomAudio();
		AudioVisualizer.play((Integer) v.getTag());
	}

	/**
	 * Builds the external-storage root path plus "/audiorecordtest.3gp" into the static mFileName.
	 */
	public void preapareAudioRecordTest() {
		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		mFileName += "/audiorecordtest.3gp";
	}

	/**
	 * Toggles recording. The word buttons take the state read before onRecordAction: enabled if
	 * isRecording was true, dimmed if it was false. The analytics event, tagged with the sound's
	 * notation symbols, is sent only when isRecording is false after the action. Errors from
	 * either step are printed, not rethrown.
	 */
	OnClickListener mRecordButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayButton.setBackgroundResource(R.drawable.icon_play);
				AudioVisualizer.stop();
				enableButtons(mAudioRecorder.isRecording);
				mAudioRecorder.onRecordAction(v);
				if(!mAudioRecorder.isRecording){
				//flurry//////////////
				try {
					Map<String,String> articleParams = new HashMap<String,String>();
					articleParams.put("Sound", String.valueOf(mSoundsTableData.getNotationSymbols()));
					FlurryAgent.logEvent("Audio Recorded", articleParams);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The word buttons are re-enabled even when nothing was recording.
	 */
	private void stopRecording() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
		if (mAudioRecorder != null) {
			mAudioRecorder.stop(mRecordButton);
		}
		enableButtons(true);
	}

	/**
	 * Unlike stopPlayback, this stops the player without releasing it. The next startPlaying
	 * releases it through stopPlayback before building a new one.
	 */
	private void stopBottomAudio() {
		stopRecording();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayButton.setBackgroundResource(R.drawable.icon_play);
		}
	}

	/**
	 * The play button toggles. If the player is playing it pauses. Otherwise a new player replaces
	 * the old one, but only when the visualizer is idle and a recording Uri exists whose file opens.
	 */
	private void startPlaying() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPlayButton.setBackgroundResource(R.drawable.icon_play);
		} else if (!AudioVisualizer.isPlaying()) {
			if (getRecordedAudioFile() != null) {
				Logger.log(this, "startPlaying");
				stopPlayback();
				// MediaPlayer.create prepares the player synchronously and returns null on
				// failure, which the next check handles. It reads AppSettings.mLastAudioRecord,
				// not the mLastAudioRecord field.
				mPlayer = MediaPlayer.create(mSounds, AppSettings.mLastAudioRecord);
				if (mPlayer == null)
					return;
				mPlayer.setLooping(false);
				// Swaps the play icon for the stop icon and hands the player to the visualizer; an
				// IllegalStateException there is only printed.
				mPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						try {
							mPlayButton.setBackgroundResource(R.drawable.stop);
							AudioVisualizer.setMediaPlayerToVisualizer(mp);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				});
				// When playback ends, the visualizer's canPlay flag is set, the word buttons are
				// re-enabled and the icon becomes replay.
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						AudioVisualizer.canPlay = true;
						enableButtons(true);
						mPlayButton.setBackgroundResource(R.drawable.icon_replay);
					}
				});
			}
		}
	}
	private Uri getRecordedAudioFile() {
		return AppSettings.mLastAudioRecord;
	}
	public void setLastAudioRecord(Uri data) {
		mLastAudioRecord = data;
	}

	/**
	 * Fills the four buttons from one sound. The first shows the notation symbols wrapped in
	 * slashes, so symbols "ae" give "/ae/", and the others show three example words. Each image's
	 * tag gets the matching audio id boxed as an Integer, which onClick unboxes for
	 * AudioVisualizer.play.
	 */
	public void setupPage(SoundsTableData pSoundsTableData) {
		mSoundsTableData = pSoundsTableData;
		mButton1Text.setText("/" + pSoundsTableData.getNotationSymbols() + "/");
		mButton2Text.setText(pSoundsTableData.getWord1Black());
		mButton3Text.setText(pSoundsTableData.getWord2Black());
		mButton4Text.setText(pSoundsTableData.getWord3Black());
		mButton1Image.setTag(Integer.valueOf(pSoundsTableData.getNotationSymbolsAudio()));
		mButton2Image.setTag(Integer.valueOf(pSoundsTableData.getWord1Audio()));
		mButton3Image.setTag(Integer.valueOf(pSoundsTableData.getWord2Audio()));
		mButton4Image.setTag(Integer.valueOf(pSoundsTableData.getWord3Audio()));
	}
}
