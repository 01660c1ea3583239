package com.meldato.pronunciation.audio;

import android.app.Activity;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.SoundsTableData;
import com.meldato.pronunciation.sounds.Sounds;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Records the user's voice on the audio page with MediaRecorder into one file under external
 * storage; each recording replaces the last. A finished recording's path is kept in the "AUDIO"
 * preferences under RECORDER_AUDIO_FILE and in AppSettings.mLastAudioRecord, which the play button
 * plays.
 */
public class AudioRecorder2 {
	public boolean isRecording;
	private Sounds mSounds;
	private SoundsTableData mData;
	private MediaRecorder mRecorder;
	private File mFile;

	public AudioRecorder2(Sounds pSounds) {
		mSounds = pSounds;
	}

	/**
	 * The sound being practised.
	 */
	public void setData(SoundsTableData pData) {
		mData = pData;
	}

	/**
	 * The record button: starts a recording, or stops the running one.
	 */
	public void onRecordAction(View v) {
		if (isRecording) {
			stop((ImageButton) v);
		} else {
			start((ImageButton) v);
		}
	}

	private void start(ImageButton pButton) {
		File mDir = new File(Environment.getExternalStorageDirectory(), "PronunciationAudio");
		mDir.mkdirs();
		mFile = new File(mDir, "AUD_PRACTISE.3gp");
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(mFile.getAbsolutePath());
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Logger.log(this, "prepare failed: " + e.getMessage());
			release();
			return;
		}
		mRecorder.start();
		isRecording = true;
		Logger.log(this, "recording /" + mData.getNotationSymbols() + "/ to " + mFile);
		pButton.setBackgroundResource(R.drawable.stop);
	}

	/**
	 * Ends a running recording and remembers its file; does nothing when not recording.
	 */
	public void stop(ImageButton pButton) {
		if (!isRecording) {
			return;
		}
		mRecorder.stop();
		release();
		pButton.setBackgroundResource(R.drawable.icon_rec);
		mSounds.getSharedPreferences("AUDIO", Activity.MODE_PRIVATE).edit()
				.putString(NysAudioVisualizer.RECORDER_AUDIO_FILE, mFile.getAbsolutePath()).commit();
		AppSettings.mLastAudioRecord = Uri.fromFile(mFile);
	}

	public void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		isRecording = false;
	}
}
