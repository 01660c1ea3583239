/*
 * Runs Robolectric tests of the home screen and what it opens: the mode tiles and bottom bar, the
 * options volume bar and tutorial reset, the school page, and the Home tutorial's timing and Skip.
 * Each test gets its own Main from SplashTest.home, with true only in the tutorial tests, and
 * checks each tap through the next intent the activity started.
 */
package com.meldato.pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.meldato.pronunciation.challenge.Challenge;
import com.meldato.pronunciation.sounds.Sounds;
import com.meldato.pronunciation.tutorial.Tutorial.TutorialPage;
import com.meldato.pronunciation.tutorial.Tutorial.TutorialTexts;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.yoursounds.YourSounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Home, options, the school page, the Home tutorial and the bottom bar (jobs 3, 4, 5, 11). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Takes the oldest started intent no check has read yet, so each call checks exactly one
	 * start; with none left it throws NullPointerException.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tilesAndBarOpenTheThreeModesAndBarHomeBringsHomeBack() {
		Main main = SplashTest.home(false);
		int[] tiles = {R.id.mainMenuChallenge, R.id.mainMenuYourSounds, R.id.mainMenuAll};
		int[] bar = {R.id.navigationChallenge, R.id.navigationYour, R.id.navigationAll};
		Class<?>[] modes = {Challenge.class, YourSounds.class, Sounds.class};
		// The three arrays are index-aligned: the tile and then the bar button at each index must
		// both start that index's mode class.
		for (int i = 0; i < 3; i++) {
			SplashTest.tap(main.findViewById(tiles[i]));
			assertEquals(modes[i].getName(), started(main));
			SplashTest.tap(main.findViewById(bar[i]));
			assertEquals(modes[i].getName(), started(main));
		}
		// The last start is opened as the YourSounds under test, so its own bar's Home can be
		// checked: it must bring the running Main forward with REORDER_TO_FRONT rather than finish
		// it.
		SplashTest.tap(main.findViewById(R.id.navigationYour));
		YourSounds your = SplashTest.next(main);
		SplashTest.tap(your.findViewById(R.id.navigationHome));
		Intent home = shadowOf(your).getNextStartedActivity();
		assertEquals(Main.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertFalse(main.isFinishing());
	}

	@Test
	public void optionsBindTheMusicVolumeAndRearmEveryTutorialPage() {
		Main main = SplashTest.home(false);
		main.findViewById(R.id.optionsMenu).performClick();
		About about = SplashTest.next(main);
		AudioManager audio = (AudioManager) about.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = about.findViewById(R.id.volumeControl);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		// The bar must start at the music stream's volume, and one DPAD_RIGHT press must raise the
		// stream one step: a start of 4 must read 5.
		int before = volume.getProgress();
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), before);
		volume.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Main.tutorialStarted is set by the time home is reached; the options tutorial button
		// must clear it and enable every tutorial page again.
		assertTrue(Main.tutorialStarted);
		about.findViewById(R.id.mTutorialButtonInOptions).findViewById(R.id.image).performClick();
		assertEquals("You can watch the tutorial again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		for (TutorialPage page : TutorialPage.values())
			assertTrue(page.name(), AppSettings.getInstance().isTutorialPageEnabled(page));
		assertFalse(Main.tutorialStarted);
	}

	@Test
	public void schoolPageShowsItsTextsLateAndOpensTheSchoolAndFeedbackPages() throws Exception {
		Main main = SplashTest.home(false);
		main.findViewById(R.id.kaplanMenu).performClick();
		final KaplanPage page = SplashTest.next(main);
		final WebView about = page.findViewById(R.id.aboutText);
		// The text starts hidden and shows only later, so await polls until it is visible before
		// the other views are checked.
		assertEquals(View.GONE, about.getVisibility());
		SplashTest.await(() -> about.getVisibility() == View.VISIBLE);
		for (int id : new int[] {R.id.aboutText11, R.id.aboutText2, R.id.kaplanButton1, R.id.kaplanButton2})
			assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
		// Given with a base URL, the page keeps its text past the colour's '#', which loadData would take for a fragment.
		assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("Please provide us with feedback."));
		for (int id : new int[] {R.id.kaplanButton1, R.id.kaplanButton2}) {
			page.findViewById(id).performClick();
			Intent view = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://www.language-school.example/l/apps/pronunciation/pronunciation-app.html", view.getDataString());
		}
		// The emailcomposer link is taken by the page's WebViewClient, which returns true and
		// starts a view of the feedback page instead.
		assertTrue(shadowOf(about).getWebViewClient().shouldOverrideUrlLoading(about, "emailcomposer"));
		assertEquals("http://www.feedback.example/l/apps/pronunciation/feedback.html", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void homeTutorialShowsAfterItsDelayAndSkipEndsItForLaterVisits() throws Exception {
		Main main = SplashTest.home(true);
		final View overlay = main.findViewById(R.id.tutorial);
		// The overlay is in the layout but stays invisible until its delay has run; while it
		// shows, the mode tiles are disabled.
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		SplashTest.await(() -> overlay.getVisibility() == View.VISIBLE);
		assertTrue(SplashTest.texts(overlay, false).containsAll(Arrays.asList(TutorialTexts.HOME_MAIN, TutorialTexts.HOME_CHALLENGE_BUTTON)));
		assertFalse(main.findViewById(R.id.mainMenuChallenge).isEnabled());

		overlay.findViewById(R.id.tutorialSkip).performClick();
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		assertTrue(main.findViewById(R.id.mainMenuChallenge).isEnabled());
		// Skip also ends the tutorial for later visits: a new home asked for the tutorial has no
		// overlay view at all.
		assertNull(SplashTest.home(true).findViewById(R.id.tutorial));
	}

	@Test
	public void homeTutorialEndsByItselfAfter15Seconds() throws Exception {
		Main main = SplashTest.home(true);
		final View overlay = main.findViewById(R.id.tutorial);
		SplashTest.await(() -> overlay.getVisibility() == View.VISIBLE);
		// Nothing is tapped: the overlay must hide by itself, which also switches the tutorial off
		// and disables its Home page.
		SplashTest.await(() -> overlay.getVisibility() == View.INVISIBLE);
		assertFalse(AppSettings.getInstance().isTutorialOn());
		assertFalse(AppSettings.getInstance().isTutorialPageEnabled(TutorialPage.Home));
	}
}
