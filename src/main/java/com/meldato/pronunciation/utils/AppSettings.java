/*
 * A lazily created singleton plus static fields that hold app-wide settings and helpers. These
 * cover screen metrics, the default font, tutorial preferences, a simple elapsed-time logger and
 * text span builders. Static state such as the chosen level and set, the last recordings and the
 * sounds screen state is shared with other classes. init must run with an activity before metrics,
 * the font or any tutorial preference is used. Tutorial state is stored in the "tutorial"
 * preferences file under one master key plus one boolean per page, keyed by the page name.
 */
package com.meldato.pronunciation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.meldato.pronunciation.SoundsTableData;
import com.meldato.pronunciation.audio.AudioPlayer;
import com.meldato.pronunciation.sounds.AllSounds;
import com.meldato.pronunciation.tutorial.Tutorial;
import com.meldato.pronunciation.yoursounds.Language;

import java.util.concurrent.TimeUnit;

public class AppSettings {
	private static AppSettings INSTANCE;

	private Typeface mTypeFace;
	private SharedPreferences mShared;
	public static SoundsTableData currentSoundsData;
	/**
	 * Static and shared by the instance; replaced by both init and set.
	 */
	static Activity mActivity;
	public static Object mSelected;

	public static final String SQL_DATA = "SQL_DATA";

	public static final int CHALLENGE_LEVEL_NUMBER = 6;
	public static final int CHALLENGE_SET_NUMBER = 10;
	public static final int CHALLENGE_GAME_NUMBER = 5;

	public static final String CONSONANTS = "Consonants";
	public static final String VOWELS = "Vowels";
	public static final String DOUBLE_VOWELS = "Double vowels";

	/**
	 * Selected language and list position for the sounds screen; only stored and returned here,
	 * never saved to preferences.
	 */
	private Language mSoundsPrevSelectedItem;
	private int mSoundsPrevSelectedItemPos;

	/** Tutorial stuff **/
	private static final String TUTORIAL_ENABLED_SP = "TUTORIAL_ENABLED_SP";
	/**
	 * Cached master flag, loaded in init and defaulting to true when it was never saved.
	 */
	private boolean mTutorialEnabled;

	// twitter
	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	public static final String TWITTER_POST_TEXT = "";
	public static final String FACEBOOK_POST_TEXT = "";

	/**
	 * In-memory only, unlike mTutorialEnabled; it is never written to preferences.
	 */
	private boolean isTutorial;

	public DisplayMetrics metrics;

	public static int SCREEN_ROTATION_DEGREE;
	public static int ORIENTATION;
	public static String APPLICATION_GOOGLE_PLAY_LINK = "https://play.google.com/store/apps/details?id=com.meldato.pronunciation";

	// Expansion file length
	public static final long EXPANSION_FILE_LENGTH = 276701625;
	public static final String SOUND_FILE_PREFIX = "sound_";

	private static final int ORANGE = Color.rgb(255, 117, 25);
	public static final int KAPLAN_BLUE = Color.rgb(0, 184, 224);
	/**
	 * Set at class load, so a stopTimer with no earlier startTimer reports the time since the
	 * class was loaded.
	 */
	private static long mLastTime = System.nanoTime();
	private String mLastTimerLogText;

	/**
	 * Stays -1 until setLevelAndSetID stores real values.
	 */
	public static int mLevelID = -1;
	public static int mSetID = -1;

	public static Uri mLastAudioRecord = null;
	public static Uri mLastVideoRecord = null;

	public static AllSounds.State ALLSOUNDS_STATE = AllSounds.State.AUDIO;

	/**
	 * The activity must be stored first because the metrics, asset and preference calls all go
	 * through it. The metrics come from the default display, so they reflect the screen at init
	 * time only.
	 */
	public void init(Activity pActivity) {
		mActivity = pActivity;

		metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		AudioPlayer.getInstance().init(pActivity);
		mTypeFace = Typeface.createFromAsset(pActivity.getAssets(),
				"fonts/arial.ttf");
		mShared = mActivity.getSharedPreferences("tutorial", Context.MODE_PRIVATE);

		mTutorialEnabled = mShared.getBoolean(TUTORIAL_ENABLED_SP, true);

	}

	/**
	 * The first call creates the instance with no fields filled; init must follow before its
	 * instance members are used.
	 */
	public static AppSettings getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AppSettings();
			return INSTANCE;
		}
		return INSTANCE;
	}

	public static void setLevelAndSetID(final int level, final int set) {
		mLevelID = level;
		mSetID = set;
	}

	/**
	 * Sets a view's width to match its parent and its height according to
	 * the screen height.
	 * 
	 * @param pViewID
	 *            The ID of the view
	 * @param isText
	 *            Not used
	 */
	public void setViewSizeByScreenSize(final int pViewID, boolean isText) {

		// The view's params must be LinearLayout.LayoutParams, or the cast throws. A screen 1920
		// px high gets a height of 400, and one 1080 px high gets 300.
		View mView = mActivity.findViewById(pViewID);
		LinearLayout.LayoutParams mVideoParams = (LinearLayout.LayoutParams) mView.getLayoutParams();
		mVideoParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

		mVideoParams.height = getInstance().metrics.heightPixels < 1200 ? 300
				: 400;

		mView.setLayoutParams(mVideoParams);
	}

	/**
	 * Measures the time since mLastTime; true only resets it without logging. After
	 * startTimer("load"), a stopTimer 25 ms later logs "(load) ... 25ms".
	 */
	public void time(final boolean pReset) {

		// Get current time in nano seconds.
		long now = System.nanoTime();

		long elapsed = now - mLastTime;

		if (!pReset) {
			Log.i("Time",
					"(" + mLastTimerLogText
							+ ") Elapsed (ms) since last log: ||| "
							+ TimeUnit.MILLISECONDS.convert(elapsed,
									TimeUnit.NANOSECONDS) + "ms");
		}

		// Read again after logging, so the time spent writing the log is left out of the next
		// interval.
		mLastTime = System.nanoTime();
	}

	public void startTimer(final String pText) {
		time(true);
		mLastTimerLogText = pText;
	}

	public void stopTimer() {
		time(false);
	}

	/**
	 * Colors the given range of the text.
	 */

	public static SpannableString getColorMarkedStringNormal(
			final String pText, final int pMarkFrom, final int pMarkTo,
			final int pColor) {
		SpannableString mText = new SpannableString(pText);
		// Indices are character offsets with the end exclusive; flag 0 adds no span flags.
		mText.setSpan(new ForegroundColorSpan(pColor), pMarkFrom, pMarkTo, 0);
		return mText;
	}
	
	public static SpannableString getColorMarkedString(final String pText,
			final int pMarkFrom, final int pMarkTo, final int pColor) {
		SpannableString mText = new SpannableString(pText);
		mText.setSpan(new ForegroundColorSpan(pColor), pMarkFrom, pMarkTo, 0);
		mText.setSpan(new UnderlineSpan(), pMarkFrom, pMarkTo, 0);
		return mText;
	}

	/**
	 * Get ORANGE colored and underlined spannable string.
	 */
	public static SpannableString getColorMarkedString(final String pText,
			final int pMarkFrom, final int pMarkTo) {
		return getColorMarkedString(pText, pMarkFrom, pMarkTo, AppSettings.ORANGE);
	}

	/**
	 * Fails loudly if neither init nor set has supplied an activity.
	 */
	public Activity getActivity() {
		if (mActivity == null)
			throw new NullPointerException("Activity is null");

		return mActivity;
	}

	public Language getPrevouslySelectedForSounds() {
		return mSoundsPrevSelectedItem;
	}

	public void setPrevouslySelectedForSounds(Language pObject) {
		this.mSoundsPrevSelectedItem = pObject;
	}

	public void setPrevouslySelectedForSounds(Language pObject, int pPosition) {
		this.mSoundsPrevSelectedItem = pObject;
		this.mSoundsPrevSelectedItemPos = pPosition;
	}

	public int getPrevouslySelectedForSoundsPos() {
		return this.mSoundsPrevSelectedItemPos;
	}

	/**
	 * Maps 90 to 270, 270 to 90 and 0 to 180; any other value, such as 180, gives 0.
	 */
	public static int getScreenRotationDegree() {
		switch (SCREEN_ROTATION_DEGREE) {
		case 90:
			return 270;
		case 270:
			return 90;
		case 0:
			return 180;
		}
		return 0;
	}

	public boolean isTutorialOn() {
		return isTutorial;
	}

	public void setTutorialOn(boolean pOn) {
		this.isTutorial = pOn;
	}

	/**
	 * Sets tutorial enabled and re-enables every tutorial page.
	 */
	public void setTutorialEnabled(boolean pState) {

		try {
			// Assigned before the preference write, so the in-memory flag changes even if the
			// write throws.
			mTutorialEnabled = pState;
			SharedPreferences.Editor mEditor = mShared.edit();
			mEditor.putBoolean(TUTORIAL_ENABLED_SP, pState);
			mEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs whatever pState was, making one commit per page.
		for (Tutorial.TutorialPage t : Tutorial.TutorialPage.values()) {
			setTutorialPageEnabled(t, true);
		}
	}

	/**
	 * Enables or disables a specific tutorial page.
	 */
	public void setTutorialPageEnabled(Tutorial.TutorialPage page,
			boolean pState) {
		SharedPreferences.Editor mEditor = mShared.edit();
		// Any page not listed in the switch is stored under this same fallback key.
		String TUTORIAL_PAGE = "unknown";
		switch (page) {
		case AllSounds:
			TUTORIAL_PAGE = "AllSounds";
			break;
		case Audio:
			TUTORIAL_PAGE = "Audio";
			break;
		case Challenge:
			TUTORIAL_PAGE = "Challenge";
			break;
		case FirstChallenge:
			TUTORIAL_PAGE = "FirstChallenge";
			break;
		case Finish:
			TUTORIAL_PAGE = "Finish";
			break;
		case FirstChallengePractise:
			TUTORIAL_PAGE = "FirstChallengePractise";
			break;
		case Home:
			TUTORIAL_PAGE = "Home";
			break;
		case Sets:
			TUTORIAL_PAGE = "Sets";
			break;
		case YourSounds:
			TUTORIAL_PAGE = "YourSounds";
			break;
		case Results:
			TUTORIAL_PAGE = "Results";
			break;
		case YourSoundsAfterSpinner:
			TUTORIAL_PAGE = "YourSoundsAfterSpinner";
			break;
		}
		Logger.log(this, "set TUTORIAL_PAGE: " + TUTORIAL_PAGE + " - enabled: "
				+ pState);
		mEditor.putBoolean(TUTORIAL_PAGE, pState);
		// commit writes synchronously, so the value is on disk before the method returns.
		mEditor.commit();

	}

	/**
	 * Checks if tutorial page is enabled.
	 */
	public boolean isTutorialPageEnabled(Tutorial.TutorialPage page) {
		String TUTORIAL_PAGE = "unknown";
		switch (page) {
		case AllSounds:
			TUTORIAL_PAGE = "AllSounds";
			break;
		case Audio:
			TUTORIAL_PAGE = "Audio";
			break;
		case Challenge:
			TUTORIAL_PAGE = "Challenge";
			break;
		case FirstChallenge:
			TUTORIAL_PAGE = "FirstChallenge";
			break;
		case Finish:
			TUTORIAL_PAGE = "Finish";
			break;
		case FirstChallengePractise:
			TUTORIAL_PAGE = "FirstChallengePractise";
			break;
		case Home:
			TUTORIAL_PAGE = "Home";
			break;
		case Sets:
			TUTORIAL_PAGE = "Sets";
			break;
		case YourSounds:
			TUTORIAL_PAGE = "YourSounds";
			break;
		case Results:
			TUTORIAL_PAGE = "Results";
			break;
		case YourSoundsAfterSpinner:
			TUTORIAL_PAGE = "YourSoundsAfterSpinner";
			break;
		}
		Logger.log(this, "check TUTORIAL_PAGE: " + TUTORIAL_PAGE);
		// Returns false before init, when there are no preferences; a page never stored reads as
		// true, so each page starts enabled.
		return mShared == null ? false : mShared.getBoolean(TUTORIAL_PAGE, true);
	}

	public boolean isTutorialEnabled() {
		return mTutorialEnabled;
	}

	public Typeface getDefaultFont() {
		return mTypeFace;
	}

	/**
	 * Sets the current activity.
	 */
	public void set(Activity main) {
		// Replaces only the activity; the metrics, font and preferences from init stay as they
		// were.
		mActivity = main;
	}
}
