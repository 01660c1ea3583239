package com.meldato.pronunciation.sounds;

/**
 * Called by AudioPlayer.playVoice when the voice has played to its end.
 */
public interface OnVoicePlayCompleteListener {
	public void onVoicePlayed();
}
