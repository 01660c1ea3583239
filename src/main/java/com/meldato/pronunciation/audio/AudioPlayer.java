/*
 * Keeps one shared AudioPlayer that runs several MediaPlayers side by side: looping background
 * music, short resource clips, one voice player and one effect player. init must supply the
 * Context before any play method, since every player is built from mContext. Asset music and
 * play(int) clips go into the static mpSet, which stopMusic, pauseMusic and startMusic walk. The
 * voice and effect players are each replaced by the next call of their own method.
 */
package com.meldato.pronunciation.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import com.meldato.pronunciation.sounds.OnVoicePlayCompleteListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class AudioPlayer implements MediaPlayer.OnInfoListener {
	private static final String LOGTAG = "AudioManager";
	private static final String BUTTON_EFFECT = "game_sfx/button_effect.mp3";
	private static MediaPlayer defaultMediaPlayer;
	private static AudioPlayer instance = null;
	private static String[] lastFiles;
	private Context mContext;
	private MediaPlayer effectPlayer;
	private MediaPlayer voicePlayer;
	private MediaPlayer mediaPlayer;
	/**
	 * MediaPlayer array list.
	 */
	private ArrayList<MediaPlayer> mediaPlayers = new ArrayList<MediaPlayer>();
	private static HashSet<MediaPlayer> mpSet = new HashSet<MediaPlayer>();
	private boolean isPrepared;
	private String _instructionFile;
	protected boolean instructionPrepared;

	/**
	 * Lazily creates the single instance on the first call; later calls return the same one.
	 */
	public static AudioPlayer getInstance() {
		if (instance == null)
			instance = new AudioPlayer();
		return instance;
	}

	public void init(Context pContext) {
		mContext = pContext;
	}

	/**
	 * Acts only on defaultMediaPlayer, so it needs a prior playMusic(int) call; without one the
	 * field is null and this throws NullPointerException.
	 */
	public void setMusicVolume(float volume) {
		defaultMediaPlayer.setVolume(volume, volume);
	}

	/**
	 * defaultMediaPlayer is never added to mpSet, so stopMusic, pauseMusic and startMusic never
	 * reach it; a new track releases the one playing here.
	 */
	public void playMusic(int music) {
		if (defaultMediaPlayer != null && defaultMediaPlayer.isPlaying()) {
			this.stopMusic();
			defaultMediaPlayer.release();
		}
		defaultMediaPlayer = MediaPlayer.create(mContext, music);
		defaultMediaPlayer.setLooping(true);
		defaultMediaPlayer.start();
	}
	
	/**
	 * Plays a one-shot clip from a raw resource. It joins mpSet so stopMusic also cuts it, and on
	 * completion it removes and releases itself, so finished clips do not pile up in the set.
	 */
	public void play(int resID){
			MediaPlayer mp = MediaPlayer.create(mContext, resID);
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mpSet.remove(mp);
					mp.stop();
					mp.release();
				}
			});
			mpSet.add(mp);
			mp.start();
	}

	public void playMusic(String assetPath) {
		this.playMusic(assetPath, 1.0F);
	}

	/**
	 * stopMusic runs first, so starting asset music releases every player in mpSet, including
	 * play(int) clips. The volume applies to both channels; playMainMusic, for example, passes
	 * 0.4. Any failure releases the new player and drops it from mpSet, so the set keeps no broken
	 * player.
	 */
	public void playMusic(String assetPath, float volume) {
		this.stopMusic();
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor assetDescriptor = this.mContext
					.getAssets().openFd(assetPath);
			mediaPlayer.setDataSource(
					assetDescriptor.getFileDescriptor(),
					assetDescriptor.getStartOffset(),
					assetDescriptor.getLength());
			assetDescriptor.close();
			this.isPrepared = true;
			mediaPlayer.setLooping(true);
			mediaPlayer.setVolume(volume, volume);
			mediaPlayer.prepare();
			mediaPlayer.setOnInfoListener(this);
			mpSet.add(mediaPlayer);
			try {
				synchronized (this) {
					if (!this.isPrepared) {
						mediaPlayer.prepare();
					}
					mediaPlayer.start();
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
				mediaPlayer.release();
				mpSet.remove(mediaPlayer);
				Log.e("Sound", "Error on global media player: "
						+ "IllegalStateException " + ex.toString());
			} catch (IOException ex) {
				ex.printStackTrace();
				mediaPlayer.release();
				mpSet.remove(mediaPlayer);
				Log.e(LOGTAG, "Error on global media player: "
						+ "IOException " + ex.toString());
			}

		} catch (Exception ex) {
			Log.e(LOGTAG, "Error on global media player: " + ex.toString());
			mediaPlayer.release();
			mpSet.remove(mediaPlayer);
		}
	}

	/**
	 * Each player is released, so the set is cleared afterwards. An IllegalStateException from one
	 * player is printed and the loop goes on.
	 */
	public void stopMusic() {
		for (MediaPlayer mp : mpSet) {
			if (mp != null) {
				try {
					mp.stop();
					mp.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
		mpSet.clear();
	}

	public void playMainMusic() {
		this.stopMusic();
		this.playMusic("audio/music/music.mp3", 0.4F);
	}

	/**
	 * Passes resource id 0 and no completion listener to the full method.
	 */
	public void playVoice(final String pMediaFilePath, final long pSleepTime, final boolean pLoadFromResources) {
		playVoice(pMediaFilePath, pSleepTime, pLoadFromResources, 0, null);
	}
	
	/**
	 * Holds the instance lock throughout and replaces any earlier voice player. With
	 * pLoadFromResources the clip comes from pSoundID and MediaPlayer.create prepares it;
	 * otherwise pMediaFilePath is opened and prepared here. The calling thread then sleeps
	 * pSleepTime milliseconds, still holding the lock, before starting. Returns the player's audio
	 * session id, or -1 when loading or starting failed.
	 */
	public int playVoice(final String pMediaFilePath, long pSleepTime, final boolean pLoadFromResources, final int pSoundID, final OnVoicePlayCompleteListener pOnVoicePlayCompleteListener) {
		int sessionID = -1;
		synchronized (this) {
			if (voicePlayer != null) {
				try {
					voicePlayer.stop();
					voicePlayer.release();
					voicePlayer = null;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					voicePlayer.release();
				}
			}
			try {
				if (pLoadFromResources){
					voicePlayer = MediaPlayer.create(mContext, pSoundID);
				}
				else {
					voicePlayer = new MediaPlayer();
					FileInputStream fileInputStream = new FileInputStream(
							pMediaFilePath);
					voicePlayer.setDataSource(fileInputStream.getFD());
					fileInputStream.close();
					voicePlayer.prepare();
				}
				isPrepared = true;
				voicePlayer.setLooping(false);
				voicePlayer.setVolume(1, 1);
				voicePlayer.setOnInfoListener(this);

				// The caller's listener fires once the voice clip finishes.
				if (pOnVoicePlayCompleteListener != null) {
					voicePlayer
							.setOnCompletionListener(new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									pOnVoicePlayCompleteListener
											.onVoicePlayed();
								}
							});
				}

				try {
					synchronized (this) {
						if (!isPrepared) {
							voicePlayer.prepare();
						}
						Thread.sleep(pSleepTime);
						voicePlayer.start();
						sessionID = voicePlayer.getAudioSessionId();
					}
				} catch (IllegalStateException ex) {
					ex.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				}

			} catch (Exception ex) {
				try {
					ex.printStackTrace();
					Log.e(LOGTAG, "Error on voicePlayer: " + ex.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sessionID;
	}

	/**
	 * Follows the same pattern as playVoice but without the outer lock. The previous effect player
	 * is released, and the new one reads from the asset pMediaFilePath or a file path, is
	 * prepared, and starts after sleepTime milliseconds on the calling thread. Errors are logged
	 * and the method returns normally.
	 */
	public void playEffect(final String pMediaFilePath, long sleepTime, final boolean pLoadFromAsset) {
			if (effectPlayer != null) {
				try {
					effectPlayer.stop();
					effectPlayer.release();
					effectPlayer = null;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					effectPlayer.release();
				}
			}
			effectPlayer = new MediaPlayer();
			try {
				if (pLoadFromAsset) {
					AssetFileDescriptor assetDescriptor = this.mContext
							.getAssets().openFd(pMediaFilePath);
					effectPlayer.setDataSource(
							assetDescriptor.getFileDescriptor(),
							assetDescriptor.getStartOffset(),
							assetDescriptor.getLength());
					assetDescriptor.close();
				} else {
					FileInputStream fileInputStream = new FileInputStream(
							pMediaFilePath);
					effectPlayer.setDataSource(fileInputStream.getFD());
					fileInputStream.close();
				}
				isPrepared = true;
				effectPlayer.setLooping(false);
				effectPlayer.setOnInfoListener(this);
				effectPlayer.setVolume(1.0f, 1.0f);
				effectPlayer.prepare();
				try {
					synchronized (this) {
						if (!isPrepared) {
							effectPlayer.prepare();
						}
						Thread.sleep(sleepTime);
						effectPlayer.start();
					}
				} catch (IllegalStateException ex) {
					ex.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				}

			} catch (Exception ex) {
				try {
					ex.printStackTrace();
					Log.e(LOGTAG, "Error on effectPlayer: " + ex.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * Pauses every playing player in mpSet and rewinds it to the start, so a later startMusic
	 * plays each track from the beginning rather than resuming.
	 */
	public void pauseMusic() {
		for (MediaPlayer mp : mpSet) {
			if (mp != null) {
				try {
					if (mp.isPlaying()) {
						mp.pause();
						mp.seekTo(0);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starts every player in mpSet. A player in a state where start is not allowed throws
	 * IllegalStateException, which is printed and skipped.
	 */
	public void startMusic() {
		for (MediaPlayer mp : mpSet) {
			if (mp != null) {
				try {
					mp.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returning false tells MediaPlayer the info event was not handled here.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void badAnswer() {}

	public void goodAnswer() {}

	/**
	 * Plays the button sound from assets with no delay, through the shared effect player.
	 */
	public void playButtonEffect() {
		this.playEffect(BUTTON_EFFECT, 0, true);
	}
	
}
