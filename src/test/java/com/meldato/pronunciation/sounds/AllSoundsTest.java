/*
 * Robolectric tests that drive All sounds from Home, borrowing YourSoundsTest's helpers to build
 * Home, run database queries and read the flipper's page. The first test checks each symbol button
 * against the database order, the audio page's symbol and marked words, and that each new sound
 * releases the player before it. It then checks playIpa, the record visualizer's samples, and
 * recording, storing and replaying the voice. mPlayers collects the MediaPlayers made after
 * allSounds() registers its listener, so playing() can check the newest one. DeviceVisualizer
 * stands in for Visualizer in every test of the class.
 */
package com.meldato.pronunciation.sounds;

import static com.meldato.pronunciation.SplashTest.await;
import static com.meldato.pronunciation.sounds.YourSoundsTest.home;
import static com.meldato.pronunciation.sounds.YourSoundsTest.idle;
import static com.meldato.pronunciation.sounds.YourSoundsTest.open;
import static com.meldato.pronunciation.sounds.YourSoundsTest.page;
import static com.meldato.pronunciation.sounds.YourSoundsTest.query;
import static com.meldato.pronunciation.sounds.YourSoundsTest.text;
import static com.meldato.pronunciation.sounds.YourSoundsTest.videoExtras;
import static com.meldato.pronunciation.sounds.YourSoundsTest.videoExtrasOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.SplashTest;
import com.meldato.pronunciation.audio.AudioPlayer;
import com.meldato.pronunciation.audio.AudioVisualizer;
import com.meldato.pronunciation.audio.NysAudioVisualizer;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** All sounds, the audio page and recording your voice (jobs 8, 9). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllSoundsTest.DeviceVisualizer.class)
public class AllSoundsTest {
	/** Robolectric's Visualizer with the capture limits a device reports (its own answers null and 0). */
	@Implements(Visualizer.class)
	public static class DeviceVisualizer extends ShadowVisualizer {
		@Implementation
		protected static int[] getCaptureSizeRange() {
			// The pair is read as minimum then maximum capture size, in that order.
			return new int[] {128, 1024};
		}

		@Implementation
		protected static int getMaxCaptureRate() {
			// Android reports the capture rate in millihertz, so this is 20 Hz.
			return 20000;
		}
	}

	/**
	 * JUnit builds a new instance for each test, so this list starts empty in every test and holds
	 * players in the order they were created.
	 */
	private final List<MediaPlayer> mPlayers = new ArrayList<MediaPlayer>();

	private Sounds allSounds() {
		Sounds sounds = open(home(), R.id.mainMenuAll);
		// The listener is set only after the screen is built, so players made while it opens are
		// not collected.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
		return sounds;
	}

	/**
	 * getDeclaredField searches only the object's own class, so a field declared on a superclass
	 * throws NoSuchFieldException.
	 */
	private static Object field(Object of, String name) throws Exception {
		Field f = of.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}

	/** The newest MediaPlayer, checked to be playing. */
	private ShadowMediaPlayer playing() {
		// Running the looper's due tasks first lets a start posted by a click happen before the
		// state is read; an empty list throws IndexOutOfBoundsException.
		idle();
		ShadowMediaPlayer player = shadowOf(mPlayers.get(mPlayers.size() - 1));
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		return player;
	}

	@Test
	public void aSymbolOpensItsAudioPageWhereWordsPlayAndTheVoiceIsRecordedAndPlayedBack() throws Exception {
		Sounds sounds = allSounds();
		// Each button's id is the group name with spaces removed plus the 1-based position, and
		// the 44 checked below is the sum over all three groups.
		int buttons = 0;
		for (String group : new String[] {AppSettings.CONSONANTS, AppSettings.VOWELS, AppSettings.DOUBLE_VOWELS}) {
			List<String> symbols = query("SELECT NOTATION_SYMBOL FROM ALL_SOUNDS JOIN NOTATIONS USING (NOTATION_ID) WHERE NOTATION_TYPE = ? ORDER BY sort", group);
			for (int i = 0; i < symbols.size(); i++, buttons++)
				assertEquals(symbols.get(i), text(sounds, Utils.getResIdByName(group.replace(" ", "") + (i + 1))));
		}
		assertEquals(44, buttons);

		// The second consonant in sort order, which is why the query below skips one row with
		// OFFSET 1.
		sounds.findViewById(R.id.consonants2).performClick();
		assertEquals(1, page(sounds));
		String row = query("SELECT NOTATION_SYMBOL, WORD_1, WORD_1_MARK, WORD_2, WORD_2_MARK, WORD_3, WORD_3_MARK FROM ALL_SOUNDS "
		    + "JOIN NOTATIONS USING (NOTATION_ID) WHERE NOTATION_TYPE = ? ORDER BY sort LIMIT 1 OFFSET 1", AppSettings.CONSONANTS).get(0);
		// The row splits into the symbol at 0, then each word at 1, 3, 5 with its mark right after
		// it at 2, 4, 6.
		String[] cols = row.split("\\|");
		assertEquals(cols[0], text(sounds.findViewById(R.id.mYourSoundsPlayWordButton1), R.id.text));
		int[] words = {R.id.mYourSoundsPlayWordButton2, R.id.mYourSoundsPlayWordButton3, R.id.mYourSoundsPlayWordButton4};
		for (int i = 0; i < 3; i++) {
			TextView word = sounds.findViewById(words[i]).findViewById(R.id.text);
			assertEquals(cols[1 + 2 * i], word.getText().toString());
			Spanned marked = (Spanned) word.getText();
			ForegroundColorSpan mark = marked.getSpans(0, marked.length(), ForegroundColorSpan.class)[0];
			// A mark is "start,length", so "1,2" must give a span from 1 to 3.
			String[] startLength = cols[2 + 2 * i].split(",");
			assertEquals(Integer.parseInt(startLength[0]), marked.getSpanStart(mark));
			assertEquals(Integer.parseInt(startLength[0]) + Integer.parseInt(startLength[1]), marked.getSpanEnd(mark));
		}
		// The third word button plays WORD_2, the column at index 3, from the raw resource named
		// "sound_" plus that word.
		sounds.findViewById(R.id.mYourSoundsPlayWordButton3).findViewById(R.id.image).performClick();
		assertEquals(Utils.getRawIdByName("sound_" + cols[3]), playing().getSourceResId());

		// A new word, or a new music track, releases the player before it.
		MediaPlayer before = mPlayers.get(mPlayers.size() - 1);
		sounds.findViewById(R.id.mYourSoundsPlayWordButton2).findViewById(R.id.image).performClick();
		assertEquals(Utils.getRawIdByName("sound_" + cols[1]), playing().getSourceResId());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
		// Two tracks in a row: the first one's player must reach END once the second starts.
		AudioPlayer.getInstance().playMusic(R.raw.tone);
		before = mPlayers.get(mPlayers.size() - 1);
		AudioPlayer.getInstance().playMusic(R.raw.tone);
		playing();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
		// The tone player is released here before the steps that follow.
		mPlayers.get(mPlayers.size() - 1).release();

		// The symbol's sound plays through playIpa; once it has ended a word plays again.
		SplashTest.idle(1300);
		// The symbol button's image carries, as its tag, the Integer handed to playIpa.
		AudioVisualizer.playIpa((Integer) sounds.findViewById(R.id.mYourSoundsPlayWordButton1).findViewById(R.id.image).getTag());
		playing();
		SplashTest.idle(1300);
		sounds.findViewById(R.id.mYourSoundsPlayWordButton3).findViewById(R.id.image).performClick();
		assertEquals(Utils.getRawIdByName("sound_" + cols[3]), playing().getSourceResId());

		// The record visualizer shows the samples of the sound it is given.
		NysAudioVisualizer vis = new NysAudioVisualizer(sounds, null);
		vis.startVis(R.raw.tone);
		// The private threads are read so the test can wait on them directly.
		Thread reader = (Thread) field(vis, "recordingThread"), loop = (Thread) field(vis, "mThread");
		await(() -> !reader.isAlive());
		boolean heard = false;
		// Any nonzero sample in the shared static buffer shows that audio was read.
		for (short sample : NysAudioVisualizer.buffer)
			heard |= sample != 0;
		assertTrue(heard);
		vis.stopVis();
		// Waiting for the loop thread to end keeps it from running on into later steps.
		await(() -> !loop.isAlive());

		sounds.findViewById(R.id.mAudioManagerShowRecordButton).performClick();
		Object recorder = field(sounds.mAudioManagerPage, "mAudioRecorder");
		ShadowMediaRecorder recording = shadowOf((MediaRecorder) field(recorder, "mRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
		// A pause drops the recording; back on the page, Rec starts a new one.
		getInstrumentation().callActivityOnPause(sounds);
		getInstrumentation().callActivityOnResume(sounds);
		sounds.findViewById(R.id.mAudioManagerRecordButton).performClick();
		recorder = field(sounds.mAudioManagerPage, "mAudioRecorder");
		recording = shadowOf((MediaRecorder) field(recorder, "mRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
		String path = recording.getOutputPath();
		sounds.findViewById(R.id.mAudioManagerRecordButton).performClick();
		assertFalse(recorder.getClass().getField("isRecording").getBoolean(recorder));
		// The stopped recording's path is kept in the "AUDIO" preferences under
		// RECORDER_AUDIO_FILE.
		assertEquals(path, sounds.getSharedPreferences("AUDIO", Activity.MODE_PRIVATE).getString("RECORDER_AUDIO_FILE", null));
		sounds.findViewById(R.id.mAudioManagerPlayButton).performClick();
		assertEquals(Uri.fromFile(new File(path)), playing().getSourceUri());

		sounds.findViewById(R.id.mHeaderButtonLeft).performClick();
		assertEquals(0, page(sounds));
		assertTrue(sounds.findViewById(R.id.consonants2).isShown());

		// The last recording is remembered on the next visit.
		AppSettings.mLastAudioRecord = null;
		Sounds again = open(home(), R.id.mainMenuAll);
		again.findViewById(R.id.vowels4).performClick();
		assertEquals(Uri.fromFile(new File(path)), AppSettings.mLastAudioRecord);
		// A recording whose file no longer opens plays nothing.
		ShadowMediaPlayer.addException(DataSource.toDataSource(again, AppSettings.mLastAudioRecord), new IOException("gone"));
		again.findViewById(R.id.mAudioManagerPlayButton).performClick();
		assertEquals(null, field(again.mAudioManagerPage, "mPlayer"));
	}

	@Test
	public void inVideoStateASymbolOpensTheVideoScreen() throws Exception {
		Sounds sounds = allSounds();
		sounds.findViewById(R.id.mAllSoundsSwitch).performClick();
		// In VIDEO state a symbol starts VideoManager instead of turning the flipper, so page 0
		// stays shown.
		assertEquals(AllSounds.State.VIDEO, AppSettings.ALLSOUNDS_STATE);
		sounds.findViewById(R.id.vowels4).performClick();
		assertEquals(videoExtrasOf(text(sounds, R.id.vowels4).replace("/", "")), videoExtras(sounds));
		assertEquals(0, page(sounds));
	}
}
