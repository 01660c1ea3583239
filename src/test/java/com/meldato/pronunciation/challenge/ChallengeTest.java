/*
 * Exercises the Challenge activity end to end under Robolectric: before each test every tutorial
 * page is stored as seen, Home is built, its Challenge tile tapped and the activity that tap
 * started is built. Every raw sound gets a ShadowMediaPlayer length, and a create listener
 * collects each new player so played() can tell which word a question sounded. playSet answers by
 * ear with it, right for the first questions and wrong after, so scores are exact. The private
 * idle draws the screen every 100 ms so animations and pager scrolls advance, and await adds
 * wall-clock waiting for the app's own threads.
 */
package com.meldato.pronunciation.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Request;
import com.meldato.pronunciation.Main;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.SplashTest;
import com.meldato.pronunciation.tutorial.Tutorial.TutorialPage;
import com.meldato.pronunciation.tutorial.Tutorial.TutorialTexts;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.DataBase;
import com.streetobjects.android.twitter.Twitter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Challenge mode (job 6) and sharing a score from its finish page (job 12). */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
	/**
	 * The create listener appends while await polls on the test thread, hence the synchronized
	 * list; creation order puts the newest player last.
	 */
	private final List<ShadowMediaPlayer> mPlayers = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
	/**
	 * Kept so tests can pause and resume Home and tap its tile again.
	 */
	private ActivityController<Main> mHome;
	/**
	 * Kept for recreate(), which rebuilds the Challenge as a configuration change would.
	 */
	private ActivityController<Challenge> mController;
	private Challenge mChallenge;

	/** Home (tutorials already seen), its Challenge tile tapped, and the Challenge it opens. */
	@Before
	public void openChallengeFromHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Every page name is written false in the "tutorial" preferences before Home exists, which
		// is what marks the tutorials seen here.
		SharedPreferences.Editor seen = app.getSharedPreferences("tutorial", Context.MODE_PRIVATE).edit();
		for (TutorialPage page : TutorialPage.values())
			seen.putBoolean(page.name(), false);
		seen.commit();
		// Clears the tutorial statics a previous test in this process left behind.
		SplashTest.reset();
		// Each field of R.raw, read reflectively, gets a 1200 ms media entry, so whichever sound
		// the app picks has a known length.
		for (Field raw : R.raw.class.getFields())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw.getInt(null)),
			    new ShadowMediaPlayer.MediaInfo(1200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
		mHome = Robolectric.buildActivity(Main.class);
		// AppSettings gets the Home activity before setup runs its lifecycle.
		AppSettings.getInstance().init(mHome.get());
		mHome.setup();
		tapChallengeTile();
	}

	private void tapChallengeTile() {
		SplashTest.tap(mHome.get().findViewById(R.id.mainMenuChallenge));
		// The tap must have started Challenge; that very intent is then built through setup and
		// window focus.
		Intent intent = shadowOf(mHome.get()).getNextStartedActivity();
		assertEquals(Challenge.class.getName(), intent.getComponent().getClassName());
		mController = Robolectric.buildActivity(Challenge.class, intent).setup().windowFocusChanged(true);
		mChallenge = mController.get();
		// A drawn 500 ms lets the opening page settle before the test reads it.
		idle(500);
	}

	/** Lets ms pass with the screen drawn every 100 ms as a display would: view animations and a ViewPager's scroll run while drawn. */
	private void idle(long ms) {
		View screen = mChallenge.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// The time is cut into slices of at most 100 ms with a draw after each: 250 ms idles 100,
		// 100, then 50; 0 ms idles 0 once and still draws once.
		for (long left = ms; ; left -= 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
			screen.draw(canvas);
			if (left <= 100)
				break;
		}
	}

	/** Waits for the app's own threads (sound, posting, tutorial timers) while the screen runs. */
	private void await(Callable<Boolean> done) throws Exception {
		// Unlike SplashTest.await, each round idles 50 ms with drawing; it sleeps 10 ms of real
		// time between checks and fails after 60 s.
		for (long end = System.currentTimeMillis() + 60000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(50);
		}
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return text(mChallenge.getWindow().getDecorView(), id);
	}

	private View levelPage(int level) {
		// Level pages are held from index 0, while levels count from 1.
		return mChallenge.getChallengeLevelsPage().getLevelPages().get(level - 1).getView();
	}

	private int page() {
		// The flipper's displayed child is what the tests compare with Challenge's page constants.
		return ((ViewFlipper) mChallenge.findViewById(R.id.challengeViewFlipper)).getDisplayedChild();
	}

	private void startSet(int level, int set) {
		// The set button is looked up by id name, so set 9 resolves R.id.set9 inside that level's
		// page.
		View button = levelPage(level).findViewById(mChallenge.getResources().getIdentifier("set" + set, "id", mChallenge.getPackageName()));
		button.findViewById(R.id.mSetButton).performClick();
		idle(500);
		assertEquals(Challenge.CHALLENGE_GAME_PAGE, page());
	}

	/** The raw sound a word plays under. */
	private static String sound(CharSequence word) {
		// An apostrophe becomes an underscore after lower-casing, so "Don't" maps to
		// "sound_don_t".
		return ("sound_" + word.toString().toLowerCase()).replace('\'', '_');
	}

	/** The name of the raw resource the newest started MediaPlayer plays. */
	private String played(int after) throws Exception {
		// The word's player is the one made from a sound resource.
		await(() -> mPlayers.size() > after && mPlayers.get(mPlayers.size() - 1).getSourceResId() != 0
		    && mPlayers.get(mPlayers.size() - 1).getState().compareTo(ShadowMediaPlayer.State.STARTED) >= 0);
		// The wait accepts only a player newer than after, made from a resource id, in STARTED or
		// a later state by enum order; its entry name is then compared with sound().
		return mChallenge.getResources().getResourceEntryName(mPlayers.get(mPlayers.size() - 1).getSourceResId());
	}

	/** The view of the set's question q (from 0). */
	private View question(int q) {
		ChallengeGamePager pager = (ChallengeGamePager) mChallenge.findViewById(R.id.mChallengeGameViewPager);
		// Checking the current item proves the previous Next really moved the pager on.
		assertEquals(q, pager.getCurrentItem());
		return ((ChallengeGameFragment) ((ChallengeGameFragmentAdapter) pager.getAdapter()).getItem(q)).getView();
	}

	/** Answers the set's ten questions by ear: the word heard for the first `right`, the other word after. */
	private void playSet(int level, int set, int right) throws Exception {
		for (int q = 0; q < 10; q++) {
			View page = question(q);
			// The level and set labels are read together and must read like "Level 1 / Set 9".
			assertEquals("Level " + level + " / Set " + set, text(page, R.id.challangeGameLabelLevel) + text(page, R.id.challangeGameLabelSet));
			assertEquals("Question " + (q + 1) + "/10", text(page, R.id.mChallengeGameFooterText));
			// Counting players before the speaker tap keeps played() from taking an older player.
			int players = mPlayers.size();
			page.findViewById(R.id.mChallengeGameSpeakerButton).performClick();
			String heard = played(players);
			idle(800);
			RadioButton first = (RadioButton) page.findViewById(R.id.mChallengeGameAnswer1);
			RadioButton second = (RadioButton) page.findViewById(R.id.mChallengeGameAnswer2);
			boolean firstHeard = heard.equals(sound(first.getText()));
			assertTrue(firstHeard || heard.equals(sound(second.getText())));
			// The heard word is picked while q is below right and the other word after: right = 8
			// answers questions 0 to 7 correctly and 8 and 9 wrongly, scoring 8.
			View next = page.findViewById(R.id.mChallengeGameNextButton);
			// Next stays off until a word is picked.
			assertFalse(next.isEnabled());
			(firstHeard == q < right ? first : second).performClick();
			assertTrue(next.isEnabled());
			next.performClick();
			// A drawn 700 ms lets the pager scroll to the next question before it is read.
			idle(700);
		}
		// Only the tenth Next leads to the finish page.
		assertEquals(Challenge.CHALLENGE_FINISH_PAGE, page());
	}

	private View finishButton(int side, int part) {
		// side is a finish button's container and part its image or text child.
		return mChallenge.findViewById(side).findViewById(part);
	}

	@Test
	public void passingEverySetOfLevelOneUnlocksLevelTwo() throws Exception {
		// Six level pages exist; only level 1 is open at the start.
		assertEquals(6, ((ViewPager) mChallenge.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(View.GONE, levelPage(1).findViewById(R.id.mLocked).getVisibility());
		assertEquals("Level 1", text(levelPage(1), R.id.mChallengeLabel2));
		assertEquals("Locked", text(levelPage(2), R.id.challenge_set_infotext));
		assertEquals(View.VISIBLE, levelPage(2).findViewById(R.id.mLocked).getVisibility());
		assertEquals(View.VISIBLE, levelPage(2).findViewById(R.id.mWiel).getVisibility());

		// Eight right passes, as the test below shows seven does while six does not.
		startSet(1, 9);
		playSet(1, 9, 8);
		assertEquals("CONGRATULATIONS!", text(R.id.mFinishTitle));
		assertEquals("You got 8 correct answers", text(R.id.mFinishResult));
		assertEquals(8, DataBase.getInstance().getSetPoints(1, 9));

		// The header's right button leads from the finish page to the results page.
		mChallenge.findViewById(R.id.mHeaderButtonRight).performClick();
		idle(500);
		assertEquals(Challenge.CHALLENGE_RESULTS_PAGE, page());
		assertEquals("You've scored 8/10", text(R.id.mResultLabel));
		TableLayout table = (TableLayout) mChallenge.findViewById(R.id.mResultTable);
		List<TableRow> rows = new ArrayList<TableRow>();
		int rights = 0;
		// Children that are not TableRows are skipped; each row needs both words and one of the
		// two answer icons.
		for (int i = 0; i < table.getChildCount(); i++)
			if (table.getChildAt(i) instanceof TableRow) {
				TableRow row = (TableRow) table.getChildAt(i);
				rows.add(row);
				assertFalse(text(row, R.id.mResultsTableField_Word1).isEmpty() || text(row, R.id.mResultsTableField_Word2).isEmpty());
				// The icon is told apart by the resource its background drawable was created from.
				int icon = shadowOf(row.findViewById(R.id.mResultsTableField_ResultImage).getBackground()).getCreatedFromResId();
				assertTrue(icon == R.drawable.image_icon_rightanswer || icon == R.drawable.image_icon_wronganswer);
				rights += icon == R.drawable.image_icon_rightanswer ? 1 : 0;
			}
		assertEquals(10, rows.size());
		assertEquals(8, rights);
		// A row's headphone plays its right word, the highlighted one.
		int players = mPlayers.size();
		// Whichever word of row 0 matches the sound heard is the one expected to carry the
		// highlight background.
		SplashTest.tap(rows.get(0).findViewById(R.id.mResultsTableField_AudioButton));
		String heard = played(players);
		TextView word = (TextView) rows.get(0).findViewById(R.id.mResultsTableField_Word1);
		if (!heard.equals(sound(word.getText())))
			word = (TextView) rows.get(0).findViewById(R.id.mResultsTableField_Word2);
		assertEquals(heard, sound(word.getText()));
		assertEquals(R.drawable.rounded_gradient, shadowOf(word.getBackground()).getCreatedFromResId());

		// Back twice: results, finish, then the sets, where set 9 shows its score and ribbon.
		mChallenge.onBackPressed();
		idle(500);
		assertEquals(Challenge.CHALLENGE_FINISH_PAGE, page());
		mChallenge.onBackPressed();
		idle(500);
		assertEquals(Challenge.CHALLENGE_SET_PAGE, page());
		View set9 = levelPage(1).findViewById(R.id.set9);
		assertEquals("Set 9\n8/10", text(set9, R.id.mSetButtonText));
		assertEquals(View.VISIBLE, set9.findViewById(R.id.mSetButtonRibbon).getVisibility());

		// Set 8, then Next Set runs on to the first set not passed: 10, then 1 to 7.
		startSet(1, 8);
		playSet(1, 8, 7);
		// Each of these sets passes with seven, so after set 7 all ten sets of level 1 are passed
		// and the finish page offers the next level.
		for (int set : new int[] {10, 1, 2, 3, 4, 5, 6, 7}) {
			assertEquals("Next Set", text(mChallenge.findViewById(R.id.mFinishButtonRight), R.id.text));
			finishButton(R.id.mFinishButtonRight, R.id.image).performClick();
			idle(500);
			playSet(1, set, 7);
		}
		assertEquals("You've just unlocked level 2", text(R.id.mFinishOptional));
		assertEquals("Next Level", text(mChallenge.findViewById(R.id.mFinishButtonRight), R.id.text));
		finishButton(R.id.mFinishButtonRight, R.id.image).performClick();
		idle(500);
		assertEquals(Challenge.CHALLENGE_SET_PAGE, page());
		// Level 2 is open in the database and the pager has moved to index 1.
		assertFalse(DataBase.getInstance().isLevelLocked(2));
		assertEquals(1, ((ViewPager) mChallenge.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(View.GONE, levelPage(2).findViewById(R.id.mLocked).getVisibility());
		assertEquals("Level 2", text(levelPage(2), R.id.mChallengeLabel2));

		// Challenge opened again from Home starts on level 2, the last unlocked.
		SplashTest.tap(mChallenge.findViewById(R.id.navigationHome));
		assertEquals(Main.class.getName(), shadowOf(mChallenge).getNextStartedActivity().getComponent().getClassName());
		mHome.pause().resume();
		tapChallengeTile();
		assertEquals(1, ((ViewPager) mChallenge.findViewById(R.id.viewpager)).getCurrentItem());
	}

	/** Waits for the tutorial overlay, checks its texts and skips it. */
	private void tutorial(String... texts) throws Exception {
		// The overlay appears from the app's timers, so waiting uses wall-clock time as well as
		// drawn idles.
		await(() -> mChallenge.findViewById(R.id.tutorial) != null && mChallenge.findViewById(R.id.tutorial).getVisibility() == View.VISIBLE);
		ViewGroup overlay = (ViewGroup) mChallenge.findViewById(R.id.tutorial);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < overlay.getChildCount(); i++)
			shown.add(((TextView) overlay.getChildAt(i)).getText().toString());
		assertTrue(shown.containsAll(Arrays.asList(texts)));
		overlay.findViewById(R.id.tutorialSkip).performClick();
	}

	@Test
	public void tutorialsOfTheSetsAndQuestionPagesPointAtTheirViews() throws Exception {
		AppSettings.getInstance().setTutorialEnabled(true);
		// A new Challenge is needed so that it starts with tutorials enabled; the one from setup
		// was built without them.
		mHome.pause().resume();
		tapChallengeTile();
		tutorial(TutorialTexts.SETS_MAIN, TutorialTexts.SETS_SET_BUTTON);
		startSet(1, 1);
		// The tutorial's end leaves Next as it found it: off until a word is picked.
		View next = question(0).findViewById(R.id.mChallengeGameNextButton);
		// Next must be off before the word is heard and stay off once the tutorial is skipped.
		assertFalse(next.isEnabled());
		question(0).findViewById(R.id.mChallengeGameSpeakerButton).performClick();
		idle(800);
		tutorial(TutorialTexts.CHALLENGE_WORD, TutorialTexts.CHALLENGE_REPEAT);
		assertFalse(next.isEnabled());
		question(0).findViewById(R.id.mChallengeGameAnswer1).performClick();
		assertTrue(next.isEnabled());
	}

	@Test
	public void turningTheScreenDuringASetBuildsTheChallengeAgainFromItsSets() throws Exception {
		startSet(1, 4);
		// After recreate the game state is gone and the sets page shows; the set can be started
		// again from question 1.
		mChallenge = mController.recreate().get();
		idle(500);
		assertEquals(Challenge.CHALLENGE_SET_PAGE, page());
		startSet(1, 4);
		assertEquals("Question 1/10", text(question(0), R.id.mChallengeGameFooterText));
	}

	@Test
	public void fewerThanSevenRightOffersOnlyTryAgainWhichStartsTheSetOver() throws Exception {
		startSet(1, 3);
		// Six right stores 6 points, hides the right button and leaves only Try again.
		playSet(1, 3, 6);
		assertEquals("ALMOST THERE!", text(R.id.mFinishTitle));
		assertEquals("You got 6 correct answers", text(R.id.mFinishResult));
		assertEquals(View.GONE, mChallenge.findViewById(R.id.mFinishButtonRight).getVisibility());
		assertEquals(6, DataBase.getInstance().getSetPoints(1, 3));
		assertEquals("Try again", text(mChallenge.findViewById(R.id.mFinishButtonLeft), R.id.text));
		// Try again returns to the game page and replays the same set, whose seven right then
		// overwrite the stored 6 with 7.
		finishButton(R.id.mFinishButtonLeft, R.id.text).performClick();
		idle(700);
		assertEquals(Challenge.CHALLENGE_GAME_PAGE, page());
		playSet(1, 3, 7);
		assertEquals("CONGRATULATIONS!", text(R.id.mFinishTitle));
		assertEquals(7, DataBase.getInstance().getSetPoints(1, 3));
	}

	private EditText shareDialog(int button) {
		mChallenge.findViewById(button).performClick();
		// The share dialog's custom view is its editable message.
		return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private static void press(String button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted work without drawing the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scoreIsPostedOnFacebookAndTweetedWithinTheLimit() throws Exception {
		startSet(1, 2);
		playSet(1, 2, 9);
		// Counts taken before sharing, so only this test's posts and tweets are compared.
		int posts = Request.getPosts().size(), tweets = Twitter.getTweets().size();
		EditText post = shareDialog(R.id.facebook);
		assertTrue(post.getText().toString().contains("I got a score of 9/10."));
		post.setText("I got 9/10 in the Challenge!");
		press("Post it!");
		await(() -> "Facebook post sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(posts + 1, Request.getPosts().size());
		assertEquals("I got 9/10 in the Challenge!", Request.getPosts().get(posts).params.getString("message"));

		EditText tweet = shareDialog(R.id.twitter);
		// The default tweet is over 140 characters, so the first press must be refused with a
		// message and nothing sent.
		assertTrue(tweet.getText().length() > 140);
		press("Tweet");
		assertEquals("Tweet message is over 140 characters. Please modify the message!",
		    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		idle(500);
		assertEquals(tweets, Twitter.getTweets().size());
		// A short text sent through a fresh dialog is accepted.
		shareDialog(R.id.twitter).setText("How to speak English: 9/10!");
		press("Tweet");
		await(() -> "Tweet sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(tweets + 1, Twitter.getTweets().size());
		assertEquals("How to speak English: 9/10!", Twitter.getTweets().get(tweets).text);
	}

	@Test
	public void withoutNetworkNothingIsShared() throws Exception {
		startSet(1, 4);
		playSet(1, 4, 7);
		int posts = Request.getPosts().size(), tweets = Twitter.getTweets().size();
		// A null active network makes both share buttons answer with the no-connection message.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int button : new int[] {R.id.facebook, R.id.twitter}) {
			mChallenge.findViewById(button).performClick();
			assertEquals("No internet connection! Check your internet settings.",
			    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// After idling, the post and tweet counts are unchanged.
		idle(500);
		assertEquals(posts, Request.getPosts().size());
		assertEquals(tweets, Twitter.getTweets().size());
	}
}
