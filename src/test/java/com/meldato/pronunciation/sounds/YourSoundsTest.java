/*
 * Robolectric tests for Your sounds, plus static helpers that AllSoundsTest also uses. home()
 * resets shared settings and builds Main; open() taps a Home tile and builds the activity it
 * started; query() returns database rows as "|"-joined strings. videoExtras() and videoExtrasOf()
 * let a started VideoManager intent be compared with the database. The tests choose a language
 * with the spinner, then check the table and its icons, a ten-question practise with its finish
 * and results pages and how back steps down, and sharing a score on Facebook and Twitter through
 * the posts those libraries record.
 */
package com.meldato.pronunciation.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.Request;
import com.meldato.pronunciation.Main;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.SplashTest;
import com.meldato.pronunciation.challenge.ChallengeGameFragment;
import com.meldato.pronunciation.challenge.ChallengeGameFragmentAdapter;
import com.meldato.pronunciation.challenge.ChallengeGamePager;
import com.meldato.pronunciation.tutorial.Tutorial.TutorialPage;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.DataBaseHelper;
import com.meldato.pronunciation.utils.QuestionData;
import com.meldato.pronunciation.video.VideoManager;
import com.meldato.pronunciation.yoursounds.Language;
import com.meldato.pronunciation.yoursounds.YourSounds;
import com.streetobjects.android.twitter.Twitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Your sounds: the language table, its audio and video icons, the practise game and sharing its score (jobs 7, 12). */
@RunWith(RobolectricTestRunner.class)
public class YourSoundsTest {

	/** Home as the splash leaves it (AppSettings bound to it), every tutorial off, every sound playable. */
	static Main home() {
		// Static settings outlive a test, so each one is put back before Main is built.
		SplashTest.reset();
		Main.tutorialStarted = true;
		AppSettings.getInstance().setPrevouslySelectedForSounds(null, 0);
		// AUDIO state makes a symbol tap open the audio page unless a test switches to video.
		AppSettings.ALLSOUNDS_STATE = AllSounds.State.AUDIO;
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Binds the settings to this Main, as the splash would.
		AppSettings.getInstance().init(main);
		for (TutorialPage page : TutorialPage.values())
			AppSettings.getInstance().setTutorialPageEnabled(page, false);
		// MediaInfo takes a duration and a preparation delay: every source lasts 1200 ms and is
		// prepared with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200, 0));
		return main;
	}

	/** Taps a Home tile (DOWN + UP through its touch listener) and builds the screen it starts. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Main main, int tile) {
		SplashTest.tap(main.findViewById(tile));
		// This takes the intent off the queue, so a second call sees only later starts; if nothing
		// was started it is null and the next line throws.
		Intent intent = shadowOf(main).getNextStartedActivity();
		try {
			// The activity is built with the intent it was started with, so its extras reach it.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void idle() {
		// Runs only the tasks already due; the clock does not move.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a query on the app's database, each row's columns joined by "|". */
	static List<String> query(String sql, String... args) throws Exception {
		// A new helper and connection for each call, closed before returning; args fill the "?"
		// placeholders in order.
		SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			// A row with a symbol and two words becomes "s|w1|w2".
			StringBuilder row = new StringBuilder(c.getString(0));
			for (int i = 1; i < c.getColumnCount(); i++)
				row.append('|').append(c.getString(i));
			rows.add(row.toString());
		}
		c.close();
		db.close();
		// An empty result gives an empty list, and callers that take get(0) then throw.
		return rows;
	}

	/** The VideoManager intent a tap started, as "VIDEO_FILE|YOUTUBE_LINK|NOTATION_SIGN". */
	static String videoExtras(Activity from) {
		// This takes the next started intent off the queue and fails unless VideoManager is its
		// target.
		Intent video = shadowOf(from).getNextStartedActivity();
		assertEquals(VideoManager.class.getName(), video.getComponent().getClassName());
		return video.getStringExtra("VIDEO_FILE") + "|" + video.getStringExtra("YOUTUBE_LINK") + "|" + video.getStringExtra("NOTATION_SIGN");
	}

	/** The same for a sound as the database holds it. */
	static String videoExtrasOf(String symbol) throws Exception {
		// For "p" the row is looked up as "/p/", and a VIDEO_FILE of "name.mp4" gives
		// "video_name", matching videoExtras' three parts.
		return query("SELECT 'video_' || replace(VIDEO_FILE, '.mp4', ''), youtube, replace(NOTATION_SYMBOL, '/', '') FROM ALL_SOUNDS "
		    + "JOIN NOTATIONS USING (NOTATION_ID) WHERE NOTATION_SYMBOL = ?", "/" + symbol + "/").get(0);
	}

	/** Lets 700 ms pass and draws the screen, so animations and page turns run to their end. */
	static void frame(Activity a) {
		// Moving the clock on 700 ms lets pending animations and page turns finish before the
		// window is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		View decor = a.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		decor.draw(canvas);
		decor.draw(canvas);
	}

	static int page(Sounds sounds) {
		// The index of the flipper's shown child, compared with the page constants.
		return sounds.mViewFlipper.getDisplayedChild();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Your sounds with the spinner's language at position (1 = the first language). */
	private static YourSounds withLanguage(int position) {
		// Position 0 is not a language, and practise without a chosen language only shows a toast.
		YourSounds your = open(home(), R.id.mainMenuYourSounds);
		// The spinner as Android runs it: the choice is reported once the chosen row is laid out.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		((Spinner) your.findViewById(R.id.mYourSoundsDataPageSpinner)).setSelection(position);
		// The property holds only across this selection and its idle, then is cleared so later
		// code gets the default spinner.
		idle();
		System.clearProperty("robolectric.useRealSpinnerSelection");
		return your;
	}

	private static Language language(YourSounds your, int position) {
		return (Language) ((Spinner) your.findViewById(R.id.mYourSoundsDataPageSpinner)).getItemAtPosition(position);
	}

	@Test
	public void aLanguageFillsTheTableWhoseIconsOpenTheAudioPageAndTheVideoScreen() throws Exception {
		YourSounds your = withLanguage(2);
		Set<String> expected = new HashSet<String>();
		// The expected symbols are looked up from the language's notation ids.
		for (String id : language(your, 2).getNotationIDArray())
			expected.add(query("SELECT NOTATION_SYMBOL FROM NOTATIONS WHERE NOTATION_ID = ?", id).get(0));
		TableLayout table = your.findViewById(R.id.mSoundsDataTable);
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < table.getChildCount(); i++)
			shown.add(((TextView) table.getChildAt(i).findViewById(R.id.mSoundsTableSymbol)).getText().toString());
		// Comparing the row count as well as the sets fails on a repeated row as well as a missing
		// one.
		assertEquals(expected.size(), table.getChildCount());
		assertEquals(expected, shown);
		assertEquals(View.VISIBLE, your.findViewById(R.id.mHeaderButtonRight).getVisibility());
		assertEquals("Practise your sounds", text(your, R.id.mHeaderButtonRight));

		// The fourth row's headphone opens the audio page for that row's symbol.
		View row = table.getChildAt(3);
		String symbol = ((TextView) row.findViewById(R.id.mSoundsTableSymbol)).getText().toString();
		row.findViewById(R.id.mSoundsTableHeadphone).performClick();
		assertEquals(YourSounds.AUDIO_PAGE, page(your));
		assertEquals(symbol, text(your.findViewById(R.id.mYourSoundsPlayWordButton1), R.id.text));
		your.findViewById(R.id.mHeaderButtonLeft).performClick();
		assertEquals(YourSounds.TABLE_PAGE, page(your));
		assertEquals(View.VISIBLE, your.findViewById(R.id.mHeaderButtonRight).getVisibility());

		row.findViewById(R.id.mSoundsTableVideo).performClick();
		assertEquals(videoExtrasOf(symbol.replace("/", "")), videoExtras(your));
		// Back on the table page finishes the activity.
		your.onBackPressed();
		assertTrue(your.isFinishing());
	}

	/**
	 * The same read, relative to a view.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Starts the practise and answers every question, the first `right` of them rightly, each after its speaker. */
	private static void play(YourSounds your, int right, Set<String> pairs) throws Exception {
		your.findViewById(R.id.mHeaderButtonRight).performClick();
		// The header's right button starts the game page with ten questions.
		assertEquals(YourSounds.GAME_PAGE, page(your));
		ChallengeGamePager pager = your.findViewById(R.id.mChallengeGameViewPager);
		assertEquals(10, pager.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			// Drawing before reading the current item lets the previous page turn finish.
			frame(your);
			assertEquals(i, pager.getCurrentItem());
			ChallengeGameFragment question = (ChallengeGameFragment) ((ChallengeGameFragmentAdapter) pager.getAdapter()).getItem(i);
			View v = question.getView();
			v.findViewById(R.id.mChallengeGameSpeakerButton).performClick();
			// The answers slide in only after the speaker is tapped and the animation has run.
			frame(your);
			assertEquals(View.VISIBLE, v.findViewById(R.id.mChallengeGameSlideInLayout).getVisibility());
			QuestionData q = question.getQuestionData();
			// Each word shows its own symbol, and the pair is one of the language's pairs.
			assertTrue(pairs.contains(q.mWordList[0] + "|" + q.mWordList[1] + "|/" + text(v, R.id.mChallengeGameAnswer1Symbol)
			    + "/ /" + text(v, R.id.mChallengeGameAnswer2Symbol) + "/"));
			// good is the index of the right word: 0 means the first answer is right.
			int good = Integer.parseInt(q.mWordList[QuestionData.GOOD_WORD_POS_INDEX]);
			// With right = 7 and good = 0, question 8 (i = 7) gives false == true, so Answer2, a
			// wrong answer, is tapped, while earlier questions get Answer1.
			v.findViewById((i < right) == (good == 0) ? R.id.mChallengeGameAnswer1 : R.id.mChallengeGameAnswer2).performClick();
			v.findViewById(R.id.mChallengeGameNextButton).performClick();
		}
		// The finish page shows once the last Next has run.
		idle();
	}

	private static Set<String> pairs(Language language) throws Exception {
		// The language's pair ids, in one string separated by ";" or ",".
		String ids = query("SELECT LANGUAGE_NOTATION_PAIRS FROM LANGUAGES WHERE LANGUAGE_ID = ?", "" + language.getLanguageID()).get(0);
		// Wrapped as ",3,12," the list matches ",12," but not ",1,", so only whole ids count; each
		// pair yields "WORD_1|WORD_2|NOTATION_SYMBOLS".
		return new HashSet<String>(query("SELECT WORD_1, WORD_2, NOTATION_SYMBOLS FROM NOTATION_SETS JOIN NOTATION_PAIRS USING (NOTATION_PAIR_ID) "
		    + "WHERE ',' || replace(?, ';', ',') || ',' LIKE '%,' || NOTATION_PAIR_ID || ',%'", ids));
	}

	@Test
	public void practiseAsksTenOfTheLanguagesPairsThenShowsTheScoreAndResultsAndBackStepsDown() throws Exception {
		YourSounds your = withLanguage(1);
		Set<String> pairs = pairs(language(your, 1));
		your.findViewById(R.id.mHeaderButtonRight).performClick();
		assertEquals(YourSounds.GAME_PAGE, page(your));
		// Back from the game returns to the table with its top view shown.
		your.onBackPressed();
		assertEquals(YourSounds.TABLE_PAGE, page(your));
		assertEquals(View.VISIBLE, your.findViewById(R.id.topView).getVisibility());

		play(your, 7, pairs);
		assertEquals(YourSounds.FINISH_PAGE, page(your));
		assertEquals("You got 7 answers.", text(your, R.id.mFinishResult));
		assertEquals("View results", text(your, R.id.mHeaderButtonRight));
		your.findViewById(R.id.mHeaderButtonRight).performClick();
		assertEquals(YourSounds.RESULTS_PAGE, page(your));
		assertEquals("You've scored 7/10", text(your, R.id.mResultLabel));
		TableLayout results = your.findViewById(R.id.mResultTable);
		int rows = 0;
		for (int i = 0; i < results.getChildCount(); i++)
			rows += results.getChildAt(i) instanceof TableRow ? 1 : 0;
		assertEquals(10, rows);

		// Back steps down one page at a time: results, finish, table, then the activity finishes.
		your.onBackPressed();
		assertEquals(YourSounds.FINISH_PAGE, page(your));
		your.onBackPressed();
		assertEquals(YourSounds.TABLE_PAGE, page(your));
		assertEquals("Practise your sounds", text(your, R.id.mHeaderButtonRight));
		assertEquals(View.VISIBLE, your.findViewById(R.id.mHeaderButtonRight).getVisibility());
		your.onBackPressed();
		assertTrue(your.isFinishing());
	}

	@Test
	public void practiseWithFewerThanTenPairsAsksThoseItHasAndOutlivesTurningTheScreen() throws Exception {
		YourSounds your = withLanguage(1);
		SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Set after the screen is built but before practise starts, leaving language 1 with the
		// single pair id 1, from which the practise builds five questions instead of ten.
		db.execSQL("UPDATE LANGUAGES SET LANGUAGE_NOTATION_PAIRS = '1' WHERE LANGUAGE_ID = 1");
		db.close();
		your.findViewById(R.id.mHeaderButtonRight).performClick();
		assertEquals(YourSounds.GAME_PAGE, page(your));
		assertEquals(5, ((ChallengeGamePager) your.findViewById(R.id.mChallengeGameViewPager)).getAdapter().getCount());
		// Turning the screen builds Your sounds again, without the practise questions' fragments.
		your.recreate();
		idle();
		assertTrue(your.isDestroyed());
	}

	@Test
	public void practiseWithNoLanguageChosenSaysSo() {
		// No spinner choice here, so no language is chosen.
		YourSounds your = open(home(), R.id.mainMenuYourSounds);
		your.findViewById(R.id.mHeaderButtonRight).performClick();
		assertEquals("No language selected!", ShadowToast.getTextOfLatestToast());
		assertEquals(YourSounds.TABLE_PAGE, page(your));
	}

	private static EditText shareDialog(YourSounds your, int button) {
		your.findViewById(button).performClick();
		// The dialog's custom view holds the editable message as its first child.
		return (EditText) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0);
	}

	private static void press(String label) {
		// The positive button's label shows which dialog is open before it is pressed.
		Button ok = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(label, ok.getText().toString());
		ok.performClick();
		idle();
	}

	@Test
	public void theFinishPageSharesTheScoreOnFacebookAndTwitterWhenOnline() throws Exception {
		YourSounds your = withLanguage(3);
		play(your, 4, pairs(language(your, 3)));
		// Counts before sharing, so only posts and tweets made by this test are checked.
		int posts = Request.getPosts().size(), tweets = Twitter.getTweets().size();

		EditText post = shareDialog(your, R.id.facebook);
		assertTrue(post.getText().toString().contains("I got a score of 4/10."));
		post.append(" Try it!");
		String text = post.getText().toString();
		press("Post it!");
		// Waits for the toast instead of checking at once, since the post may complete later.
		SplashTest.await(() -> "Facebook post sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(posts + 1, Request.getPosts().size());
		assertEquals(text, Request.getPosts().get(posts).params.getString("message"));

		// 141 zero chars turned into 'a' give a message one over the 140 limit, so a dialog shows
		// and no tweet is sent.
		shareDialog(your, R.id.twitter).setText(new String(new char[141]).replace('\0', 'a'));
		press("Tweet");
		assertEquals("Tweet message is over 140 characters. Please modify the message!",
		    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(tweets, Twitter.getTweets().size());
		shareDialog(your, R.id.twitter).setText("My English sounds better");
		press("Tweet");
		SplashTest.await(() -> "Tweet sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(tweets + 1, Twitter.getTweets().size());
		assertEquals("My English sounds better", Twitter.getTweets().get(tweets).text);

		ConnectivityManager network = (ConnectivityManager) your.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// With no active network, both buttons show the connection dialog instead of sharing.
		shadowOf(network).setActiveNetworkInfo(null);
		for (int button : new int[] {R.id.facebook, R.id.twitter}) {
			your.findViewById(button).performClick();
			assertEquals("No internet connection! Check your internet settings.",
			    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		idle();
		// The counts are unchanged after going offline.
		assertEquals(posts + 1, Request.getPosts().size());
		assertEquals(tweets + 1, Twitter.getTweets().size());
	}
}
