/*
 * Hosts the challenge mode as one full-screen activity whose ViewFlipper moves between four pages:
 * set choice, game, finish and results. A ChallengeLevels object built in onCreate drives the
 * pages, and onStart starts it from the last unlocked level in DataBase. Page changes go through
 * nextWindow, prevWindow or setPage, and the back button and header Back button step back through
 * the pages one at a time. Level and set ids are shared with the rest of the app through static
 * AppSettings fields, which onStart resets to -1 once the level has started.
 */
package com.meldato.pronunciation.challenge;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.meldato.pronunciation.NavigationMenu;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.tutorial.Tutorial;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.DataBase;
import com.meldato.pronunciation.utils.FlurryConst;
import com.meldato.pronunciation.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The current level and set are kept in mActualLevelID and mActualSetID, and nextSet and
 * onBackPressed read them to pick the next set or refresh the set page.
 */
public class Challenge extends FragmentActivity {
	private ViewFlipper mViewFlipper;
	private ChallengeLevels mChallengeLevels;

	private final static String LEVEL_ID = "LEVEL_ID";
	private final static String SET_ID = "SET_ID";

	/**
	 * These page numbers are passed straight to ViewFlipper.setDisplayedChild, so they are child
	 * indexes and must match the order of the flipper's children in the challenge layout.
	 */
	public static final int CHALLENGE_SET_PAGE = 0;
	public static final int CHALLENGE_GAME_PAGE = 1;
	public static final int CHALLENGE_FINISH_PAGE = 2;
	public static final int CHALLENGE_RESULTS_PAGE = 3;
	protected int mActualLevelID = 1;
	public int mActualSetID;

	/**
	 * Request code checked in onActivityResult: only a result with this code and RESULT_OK starts
	 * a new set.
	 */
	private static final int START_SET_GAME = 5;

	GridView gridView;

	private Button mHeaderLeftButton, mHeaderRightButton;

	private Animation animFlipInNext;
	private Animation animFlipOutNext;
	private Animation animFlipInPrevious;
	private Animation animFlipOutPrevious;

	private boolean notSeen;

	private ImageButton mHomeButton;
	private AudioManager audio;

	/**
	 * Saves no state, so Android does not re-create the pages' fragments through their empty
	 * constructors, which leave them without their data. onCreate and onStart build the pages again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onPause() {
		// Passing zero for both animations turns off the system transition when the activity
		// leaves the screen.
		overridePendingTransition(0,0);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("CHALLENGE", "onCreate");
		// The no-title feature must be requested before setContentView below, or Android throws
		// when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put(FlurryConst.FLURRY_MODE_SELECTED_CHALLENGE, FlurryConst.FLURRY_MODE_SELECTED);

		FlurryAgent.logEvent(FlurryConst.FLURRY_MODE_SELECTED, articleParams);

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		setContentView(R.layout.challenge);

		mViewFlipper = (ViewFlipper)findViewById(R.id.challengeViewFlipper);

		// The resource names are crossed on purpose: the "Next" fields hold the flip_*_prev
		// animations used by prevWindow and setPage, and the "Previous" fields hold the
		// flip_*_next animations used by nextWindow.
		animFlipInNext = AnimationUtils.loadAnimation(this, R.anim.flip_in_prev);
		animFlipOutNext = AnimationUtils.loadAnimation(this, R.anim.flip_out_prev);
		animFlipInPrevious = AnimationUtils.loadAnimation(this, R.anim.flip_in_next);
		animFlipOutPrevious = AnimationUtils.loadAnimation(this, R.anim.flip_out_next);

		notSeen = true;

		// The animations have to be loaded before the pages are built, since ChallengeLevels may
		// move the flipper as soon as it starts.
		initPages();
		getIntent().getSerializableExtra(AppSettings.SQL_DATA);

		NavigationMenu.getInstance().setActivity(this, R.id.navigationChallenge);

		setHeader();
	}

	private void setHeader() {
		// Only the left button is shown, as a Back button that runs the same path as the hardware
		// back key; the header background itself is hidden.
		RelativeLayout mHeaderBackground = (RelativeLayout) findViewById(R.id.topView);
		mHeaderLeftButton = (Button) findViewById(R.id.mHeaderButtonLeft);
		mHeaderRightButton = (Button) findViewById(R.id.mHeaderButtonRight);

		mHeaderLeftButton.setVisibility(View.VISIBLE);
		mHeaderRightButton.setVisibility(View.GONE);

		mHeaderLeftButton.setText("< Back");
		mHeaderLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mHeaderLeftButton.setTypeface(AppSettings.getInstance().getDefaultFont());
		mHeaderRightButton.setTypeface(AppSettings.getInstance().getDefaultFont());
		mHeaderBackground.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("CHALLENGE", "onStart");
		// The level has to start before the static ids are cleared, so any values left from a
		// previous screen are still in place while it starts.
		mChallengeLevels.startLevel(DataBase.getInstance().getLastUnlockedLevel());
		AppSettings.setLevelAndSetID(-1, -1);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The Sets tutorial appears each time the window gains focus while the set page is
		// showing, for example on return from another activity.
		if(hasFocus && mViewFlipper.getDisplayedChild() == CHALLENGE_SET_PAGE) {
			new Tutorial(this, Tutorial.TutorialPage.Sets);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void initPages() {
		mChallengeLevels = new ChallengeLevels(this);
	}

	public ChallengeLevels getChallengeLevelsPage() {
		return mChallengeLevels;
	}

	public void resetGame() {
		getGame().resetGame();
	}

	private Challenge getGame() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log(this, "onResume");
	};

	@Override
	public void onBackPressed() {
		// The reset runs before the switch on every back press, and the results case turns the
		// right header button back on after hiding it. From the set page, back leaves the
		// activity, and from the finish or results page the set page is refreshed first, so
		// finished sets show their new state.
		mHeaderRightButton.setVisibility(View.GONE);
		mChallengeLevels.reset();
		switch(mViewFlipper.getDisplayedChild()) {
		case CHALLENGE_SET_PAGE:
			finish();
			break;
		case CHALLENGE_GAME_PAGE:
			setPage(CHALLENGE_SET_PAGE);
			break;
		case CHALLENGE_FINISH_PAGE:
			mChallengeLevels.refreshSetPage(mActualLevelID);
			setPage(CHALLENGE_SET_PAGE);
			break;
		case CHALLENGE_RESULTS_PAGE:
			mChallengeLevels.refreshSetPage(mActualLevelID);
			mHeaderRightButton.setVisibility(View.VISIBLE);
			setPage(CHALLENGE_FINISH_PAGE);
			break;
		}
	}

	private void prevWindow() {
		mViewFlipper.setInAnimation(animFlipInNext);
		mViewFlipper.setOutAnimation(animFlipOutNext);
		mViewFlipper.showPrevious();
	}

	public void nextWindow() {
		mViewFlipper.setInAnimation(animFlipInPrevious);
		mViewFlipper.setOutAnimation(animFlipOutPrevious);
		// Animation keeps a single listener, so each call replaces the previous one on this shared
		// object. When the in-animation ends, the tutorial for the page now shown appears; the set
		// page has no case and shows none here.
		mViewFlipper.getInAnimation().setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				switch(mViewFlipper.getDisplayedChild()) {
				case CHALLENGE_GAME_PAGE:
					new Tutorial(Challenge.this, Tutorial.TutorialPage.FirstChallenge);
					break;
				case CHALLENGE_FINISH_PAGE:
					new Tutorial(Challenge.this, Tutorial.TutorialPage.Finish);
					break;
				case CHALLENGE_RESULTS_PAGE:
					new Tutorial(Challenge.this, Tutorial.TutorialPage.Results);
					break;
				}
			}
		});
		mViewFlipper.showNext();
	}

	public void setPage(int page) {
		// The jump goes straight to the given child with the other pair of animations, so the
		// tutorial listener that nextWindow attaches does not fire here.
		mViewFlipper.setInAnimation(animFlipInNext);
		mViewFlipper.setOutAnimation(animFlipOutNext);
		// change window
		mViewFlipper.setDisplayedChild(page);
	}

	public void nextSet() {
		// Before the search, a value of 10 is kept and any other value is reduced mod 10; for
		// example mActualSetID 10 gives 11, which becomes 1, while 9 gives 10, which stays 10.
		int mSetID = mActualSetID + 1;
		if(mSetID != 10)
			mSetID = mSetID % 10;

		int counter = 0;

		//lets go to the next set
		boolean noSetFound = true;

		// At most 20 checks, so every value 0 to 10 is tried before giving up. Set 0 is always
		// skipped, and after wrapping the search stays within 0 to 10.
		while(counter < 20) {
			counter++;
			Log.i("Challenge", "Checking set completion: " + mSetID);
			if (!DataBase.getInstance().isSetAccomplished(mActualLevelID, mSetID) && mSetID != 0) {
				noSetFound = false;
				break;
			}else {
				mSetID++;
				mSetID = mSetID % 11;
			}
		}
		// If every check found the set accomplished or at 0, the whole level is restarted instead
		// of starting a set.
		if(!noSetFound) {
			Log.i("Challenge", "Starting set: "+mSetID);
			mChallengeLevels.startSet(mActualLevelID, mSetID);
		}
		else {
			mChallengeLevels.restartLevel();
			Logger.log(this, "Error on getting informations about next playable set");
		}
	}

	private void startSet(int pSetID) {
		Log.i("Challenge", "Starting set: "+pSetID);
		AppSettings.setLevelAndSetID(mActualLevelID, pSetID);

		//start a new activity with new level and set!
		Intent mIntent = new Intent(this, Challenge.class);
		startActivity(mIntent);
		this.finish();
	}

	public void nextLevel(final int levelId) {
		// The static level and set fields are set first, with set 0, so other code reading
		// AppSettings sees the new level before its set page opens.
		AppSettings.mLevelID = levelId;
		AppSettings.mSetID = 0;

		mChallengeLevels.startSetPageByLevelID(levelId);
	}

	@Override 
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent intent) { 
		super.onActivityResult(pRequestCode, pResultCode, intent); 
		Log.i("CHALLENGE", "onActivityResult");
		// Every result is passed to the active Facebook session first, so its login flow can
		// finish, before the request code is checked.
		Session.getActiveSession().onActivityResult(this, pRequestCode, pResultCode, intent);
		if(pRequestCode == START_SET_GAME && pResultCode == RESULT_OK) {
			Bundle data = intent.getExtras();
			// The set comes from the LEVEL_ID and SET_ID extras of the returned intent; a missing
			// key gives 0.
			mChallengeLevels.startSet(data.getInt(LEVEL_ID), data.getInt(SET_ID));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the volume keys as consumed, so only the music stream changes, with
		// the system volume panel shown. Any other key, or an exception while adjusting, falls
		// back to the default handling.
		boolean bReturn = true;
		try {
			switch(keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				audio.adjustStreamVolume(
						AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audio.adjustStreamVolume(
						AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
				break;
			default:
				bReturn = super.onKeyDown(keyCode, event);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}
}
