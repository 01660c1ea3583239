/*
 * Runs one question set of a pronunciation challenge and its end screen. Questions become shuffled
 * pages in a pager, and pages advance on each answer. The last page opens a finish panel with the
 * score, unlock text and a results table, and the score can be shared on Facebook or Twitter. The
 * shared flag mCouldNext gates every page move: a move clears it, and it is set again only when
 * the pager's scroll state returns to idle, or by restartGame. showFinishPage must run before
 * restartGame and getResults, because it sets mHeader and the unlock fields they read. Sharing
 * runs onClick, then an edit dialog that stores mPostMessage, then the Facebook or Twitter path,
 * which reads the text back through getPost.
 */
package com.meldato.pronunciation.challenge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.DataBase;
import com.meldato.pronunciation.utils.FixedSpeedScroller;
import com.meldato.pronunciation.utils.Logger;
import com.meldato.pronunciation.utils.QuestionData;
import com.meldato.pronunciation.utils.Utils;
import com.streetobjects.android.twitter.Twitter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the Facebook and Twitter buttons that setFinishPanel wires
 * to this object.
 */
public class ChallengeGame implements View.OnClickListener {
	ChallengeGamePager mChallengeGameViewPager;
	public ChallengeGameFragmentAdapter pageAdapter;
	private Button mHeaderLeftButton;
	private Button mHeaderRightButton;
	private RelativeLayout mHeader;
	private ChallengeLevels mChallengeLevels;
	/**
	 * True only while no page change is running; nextWindow and the last-page listener refuse to
	 * act while it is false.
	 */
	protected boolean mCouldNext = true;
	/**
	 * Pages in display order; scoring, the results table and touch enabling all iterate this list.
	 */
	private List<ChallengeGameFragment> mGameQuestionList;

	private static final CharSequence CONGRATUALTIONS = "CONGRATULATIONS!";

	private Challenge mChallenge;
	private ChallengeSetData mChallengeSetData;
	private TextView mFinishTitle;
	private TextView mFinishResult;
	private TextView mFinishInfo;
	private View mNext;
	private ImageView mNextButton;
	private TextView mNextButtonText;
	private ImageView mTryAgainButton;
	private TextView mTryAgainButtonText;
	/**
	 * mNextLevel, mNextLevelIsUnlocked and mRightAnswers are filled by showFinishPage and read
	 * later by the Next button, getResults and the share buttons.
	 */
	private int mNextLevel;
	private boolean mNextLevelIsUnlocked;
	private int mRightAnswers;
	private List<?> mQuestionList;

	private Twitter mTwitter;

	private LinearLayout mSocialButtons;

	/**
	 * Text the user confirmed in a share dialog; getPost returns it to the Facebook and Twitter
	 * senders.
	 */
	private String mPostMessage;
	private int mQuestionPageCount;
	private List<QuestionData> mAnswerList;


	/**
	 * Attached only to the final page. The first click clears mCouldNext before opening the finish
	 * page, so repeated taps cannot open it twice until the pager is idle again or the game
	 * restarts.
	 */
	View.OnClickListener mLevelOnClickListenerLast = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mCouldNext) {
				mCouldNext = false;
				showFinishPage();
			}
		}
	};

	/**
	 * Attached to every page except the last; each click moves one page forward through
	 * nextWindow.
	 */
	View.OnClickListener mLevelOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			nextWindow();
		}
	};

	/**
	 * mChallenge must be assigned before getFragments, which passes it to every page, and before
	 * setQuestions, setHeader and setFinishPanel, which look up views through it.
	 */
	public ChallengeGame(ChallengeLevels challengeLevels, Challenge challenge, ChallengeSetData challengeSetData) {
		mChallenge = challenge;
		mChallengeSetData = challengeSetData;
		mGameQuestionList = getFragments(challengeSetData);
		mChallengeLevels = challengeLevels;
		setQuestions(mGameQuestionList);
		setHeader();
		
		setFinishPanel();
		mCouldNext = true;
	}

	/**
	 * Both finish buttons reuse one layout, so their icon and label are found by the same child
	 * ids, image and text, inside each container.
	 */
	private void setFinishPanel() {
		mFinishTitle = (TextView) mChallenge.findViewById(R.id.mFinishTitle);
		mFinishResult = (TextView) mChallenge.findViewById(R.id.mFinishResult);
		mFinishInfo = (TextView) mChallenge.findViewById(R.id.mFinishOptional);
		View mTryAgain = mChallenge.findViewById(R.id.mFinishButtonLeft);
		mTryAgainButton = (ImageView) mTryAgain.findViewById(R.id.image);
		mTryAgainButtonText = (TextView) mTryAgain.findViewById(R.id.text);
		mNext = mChallenge.findViewById(R.id.mFinishButtonRight);
		mNextButton = (ImageView) mNext.findViewById(R.id.image);
		mNextButtonText = (TextView) mNext.findViewById(R.id.text);
		
	    // The Twitter client is bound to the activity here; messageTwitter attaches its auth
	    // listener only when a tweet is sent.
	    mTwitter = new Twitter(mChallenge, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

		mSocialButtons = (LinearLayout)mChallenge.findViewById(R.id.mSocialButtons);
		((ImageButton)mChallenge.findViewById(R.id.facebook)).setOnClickListener(this);
		((ImageButton)mChallenge.findViewById(R.id.twitter)).setOnClickListener(this);
		
		mSocialButtons.setVisibility(View.VISIBLE);
	}

	/**
	 * Saves the score, then fills the finish panel. With fewer than 7 right the Next button is
	 * hidden. With 7 or more, an accomplished level below AppSettings.CHALLENGE_LEVEL_NUMBER
	 * offers Next Level; the last level hides Next. Otherwise Next Set shows with no info text.
	 * Example: 8 right on accomplished level 2 gives "You've just unlocked level 3".
	 */
	public void showFinishPage () {
		refreshResultsInDataBase();	
		mHeader = (RelativeLayout) mChallenge.findViewById(R.id.topView);
		mHeader.setVisibility(View.VISIBLE);
		mTryAgainButtonText.setText("Try again");
		mTryAgainButtonText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				restartGame();
				
			}
		});
		mRightAnswers = getRightAnswers();
		// Queried after refreshResultsInDataBase, so it reflects any save made for this run.
		mNextLevelIsUnlocked = DataBase.getInstance().isLevelAccomplished(mChallengeSetData.mLevelID);
		mNextLevel = mChallengeSetData.mLevelID + 1;
		Log.i("Levels", "Next level is locked: " + !mNextLevelIsUnlocked);
		// The noun is singular only for exactly one right answer: 1 gives "1 correct answer", 0
		// gives "0 correct answers".
		mFinishResult.setText("You got " + mRightAnswers + " correct " + ((mRightAnswers == 1) ? "answer" : "answers"));
		String mFinishInfoText = "";
		if (mRightAnswers < 7) {
			mFinishInfoText = "But...you you need a minimum of 7 to unlock the next level.";
			mFinishTitle.setText("ALMOST THERE!");
			mNext.setVisibility(View.GONE);
		} else {
			mNext.setVisibility(View.VISIBLE);
			mNextButtonText.setText("Next Set");
			mNextButton.setVisibility(View.VISIBLE);
			mNextButtonText.setVisibility(View.VISIBLE);
			mFinishTitle.setText(CONGRATUALTIONS);
			if (mNextLevelIsUnlocked && (mChallengeSetData.mLevelID != AppSettings.CHALLENGE_LEVEL_NUMBER)) {
				mFinishInfoText = "You've just unlocked level " + (mNextLevel);
				mNextButtonText.setText("Next Level");
			} else if (mNextLevelIsUnlocked && (mChallengeSetData.mLevelID == AppSettings.CHALLENGE_LEVEL_NUMBER)){
				mFinishInfoText = "Well done, you have completed all levels. Now try and beat your score!";
				mNext.setVisibility(View.GONE);
			}
		} 
		Log.i("Game", "Right answers: " + mRightAnswers);
		mFinishInfo.setText(mFinishInfoText);
		mFinishInfo.setTypeface(AppSettings.getInstance().getDefaultFont(), Typeface.NORMAL);
		// Goes to the next level only under the same condition that showed "Next Level". Otherwise
		// the question list is replaced by an empty one before nextSet, so this object no longer
		// counts the finished set's pages.
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHeader.setVisibility(View.GONE);
				if (mNextLevelIsUnlocked && (mChallengeSetData.mLevelID != AppSettings.CHALLENGE_LEVEL_NUMBER)) {
					mChallenge.nextLevel(mNextLevel);
				} else {
					mGameQuestionList = new ArrayList<ChallengeGameFragment>();
					mChallenge.nextSet();
				}
			}
		});
		mHeaderRightButton.setVisibility(View.VISIBLE);
		mHeaderRightButton.setText("View results");
		// Header button opens the results table built by getResults.
		mHeaderRightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getResults();
				
			}
		});
		mChallenge.nextWindow();
	}
 
	/**
	 * Installs the pager, replaces its scroller, clears old views and attaches a new adapter for
	 * the given pages. The ViewPager's private mScroller field is replaced by reflection with a
	 * FixedSpeedScroller using linear interpolation. If the field is missing or cannot be set, the
	 * exception is swallowed and the pager keeps its default scrolling.
	 */
	public void setQuestions(List<ChallengeGameFragment> gameQuestionList) {

		mChallengeGameViewPager = (ChallengeGamePager) mChallenge
				.findViewById(R.id.mChallengeGameViewPager);

		// Swap in a scroller with a fixed speed through reflection
		try {
		    Field mScroller;
		    mScroller = ViewPager.class.getDeclaredField("mScroller");
		    mScroller.setAccessible(true);
		    FixedSpeedScroller scroller = new FixedSpeedScroller(mChallengeGameViewPager.getContext(),
		            new LinearInterpolator());
		    mScroller.set(mChallengeGameViewPager, scroller);
		} catch (NoSuchFieldException e) {
		    ;
		} catch (IllegalArgumentException e) {
		    ;
		} catch (IllegalAccessException e) {
		    ;
		}

		// Old page views are removed before the new adapter is attached, so pages from an earlier
		// set are not left in the pager.
		mChallengeGameViewPager.removeAllViews();
		mChallengeGameViewPager.removeAllViewsInLayout();
		mChallengeGameViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Advancing and touching the pages are allowed only while no scroll is in progress.
				mCouldNext = (state == ViewPager.SCROLL_STATE_IDLE);
				enableFragmentTouch(mCouldNext);
			}

		});

		pageAdapter = null;
		// A new adapter is built on every call, so the pager always shows exactly the list passed
		// in.
		pageAdapter = new ChallengeGameFragmentAdapter(mChallenge.getSupportFragmentManager(), gameQuestionList);
		pageAdapter.notifyDataSetChanged();
		mChallengeGameViewPager.setAdapter(pageAdapter);
	}

	/**
	 * Clears answer marks through the adapter; before any setQuestions call there is no adapter
	 * and nothing happens.
	 */
	public void resetGame() {
		if (pageAdapter != null) {
			pageAdapter.clearChecks();
		}
	}

	/**
	 * Returns to page one of the same set with checks cleared. mCouldNext is forced true because
	 * the finish flow left it false. mHeader must already have been set by showFinishPage.
	 */
	public void restartGame () {
		mCouldNext = true;
		resetGame();
		mChallengeGameViewPager.setCurrentItem(0);
		mHeader.setVisibility(View.GONE);
		mChallenge.setPage(Challenge.CHALLENGE_GAME_PAGE);
		mHeaderRightButton.setVisibility(View.GONE);
	}

	/**
	 * Caches the two header buttons; the right one stays hidden until showFinishPage shows it.
	 */
	private void setHeader() {
		mHeaderLeftButton = (Button) mChallenge.findViewById(R.id.mHeaderButtonLeft);
		mHeaderRightButton = (Button) mChallenge.findViewById(R.id.mHeaderButtonRight);
		mHeaderRightButton.setVisibility(View.GONE);
	}

	/**
	 * Counts pages whose QuestionData reports a right answer. An empty list gives 0, so this
	 * returns 0 after the Next Set button has replaced the list.
	 */
	public int getRightAnswers() {
		int rightAnswers = 0;
		for (ChallengeGameFragment fragment : mGameQuestionList) {
			QuestionData data = fragment.getQuestionData();
			if (data.isIsRightAnswer()) {
				rightAnswers++;
			}
		}
		return rightAnswers;        
	}

	/**
	 * Builds one row map per page, holding the good word, bad word, result, sound id and which
	 * word column holds the good word. It configures the header buttons and then shows
	 * ResultsDataTablePage with the rows and the right-answer count.
	 */
	protected void getResults() {
		
		
		List<HashMap<String, Object>> tableData = new ArrayList<HashMap<String, Object>>();
		int rightAnswers = 0;
		for (ChallengeGameFragment fragment : mGameQuestionList) {
			QuestionData data = fragment.getQuestionData();
			HashMap<String, Object> mRowData = new HashMap<String, Object>();
			mRowData.put(ResultsDataTablePage.GOOD_WORD, data.getGoodWord());
			mRowData.put(ResultsDataTablePage.BAD_WORD, data.getBadWord());
			mRowData.put(ResultsDataTablePage.RESULT, data.isIsRightAnswer());
			mRowData.put(ResultsDataTablePage.SOUND, data.getGoodSoundId());
			// Column 1 is recorded when the good word is the same object as mWordList[0]; any
			// other case records column 2.
			if (data.getGoodWord() == data.mWordList[0]) {
				mRowData.put(ResultsDataTablePage.GOOD_WORD_COLUMN, 1);
			} else {
				mRowData.put(ResultsDataTablePage.GOOD_WORD_COLUMN, 2);
			}
			if (data.isIsRightAnswer()) {
				rightAnswers++;
			}
			tableData .add(mRowData);
		}
		mHeaderLeftButton.setVisibility(View.VISIBLE);
		
		if (getRightAnswers() < 7) {
			mHeaderRightButton.setVisibility(View.GONE);
		} else {
			mHeaderRightButton.setVisibility(View.VISIBLE);
			if (mNextLevelIsUnlocked && (mChallengeSetData.mLevelID != AppSettings.CHALLENGE_LEVEL_NUMBER)) {
				mChallengeLevels.refreshSetPage(mChallengeSetData.mLevelID);
				mHeaderRightButton.setText("Next Level");
			}else if (mNextLevelIsUnlocked && (mChallengeSetData.mLevelID == AppSettings.CHALLENGE_LEVEL_NUMBER)){
				mHeaderRightButton.setVisibility(View.GONE);
			} else {
				mHeaderRightButton.setText("Next Set");
			}
			
			
		}

		
		// Header right button ends as Retry, which restarts the same set from page one.
		mHeaderRightButton.setText("Retry");
		mHeaderRightButton.setVisibility(View.VISIBLE);
		mHeaderRightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				restartGame();
				
			}
		});
		
		mHeaderLeftButton.setText("< Back");
		mHeaderLeftButton.setVisibility(View.VISIBLE);
		// Back closes the results page through the activity and restores the View results button,
		// so the table can be reopened and rebuilt from the current answers.
		mHeaderLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChallenge.onBackPressed();
				mHeaderLeftButton.setVisibility(View.GONE);
				mHeaderRightButton.setText("View results");
				mHeaderRightButton.setVisibility(View.VISIBLE);
				mHeaderRightButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getResults();
						
					}
				});
				
			}
		});
		// rightAnswers comes from this method's loop over the same pages as the rows, so the count
		// matches the table.
		ResultsDataTablePage mResultPage = new ResultsDataTablePage(mChallenge, tableData, rightAnswers);
		mResultPage.show();
	}

	/**
	 * Shuffles mQuestionList, then creates one page per question, numbered from 1 with the total
	 * count. The page whose counter equals mQuestionList.size() gets the last-page listener and
	 * lastPage(); the others get the advancing listener. Example: with 10 questions, pages 1 to 9
	 * advance and page 10 opens the finish panel. An empty question list yields an empty page
	 * list.
	 */
	public List<ChallengeGameFragment> getFragments(ChallengeSetData challengeSetData) {
		if (mGameQuestionList != null) {
			mGameQuestionList.clear();
		}
		mGameQuestionList = new ArrayList<ChallengeGameFragment>();
		mQuestionList = challengeSetData.getQuestionList();
		int mLevel = challengeSetData.mLevelID;
		int mSet = challengeSetData.mSetID;
		int c = 0;
		Collections.shuffle(mQuestionList);
		for (QuestionData mQuestionData : challengeSetData.getQuestionList()) {
			++c;
			
			if (c == mQuestionList.size()) {
				ChallengeGameFragment mChallengeGameFragment = new ChallengeGameFragment(
					mChallenge, mQuestionData, mLevelOnClickListenerLast, c,
					challengeSetData.getQuestionList().size(), mLevel,
					mSet);
				mChallengeGameFragment.lastPage();
				mGameQuestionList.add(mChallengeGameFragment);
			} else {
				mGameQuestionList.add(new ChallengeGameFragment(mChallenge,
						mQuestionData, mLevelOnClickListener, c,
						challengeSetData.getQuestionList().size(), mLevel,
						mSet));
			}
			
		}
		return mGameQuestionList;

	}

	/**
	 * Each page's enabled state follows mCouldNext, which the scroll listener updates just before
	 * calling this, so pages accept touches only while the pager is idle.
	 */
	public void enableFragmentTouch(boolean enable) {
		for (ChallengeGameFragment page : mGameQuestionList) {
			page.setEnabled(mCouldNext);

		}
	}

	/**
	 * Allows one move per idle period: the flag is cleared here and set again only when scrolling
	 * settles. A fast double tap therefore moves one page, not two.
	 */
	public void nextWindow() {
		if (mCouldNext == true) {
			mCouldNext = false;
			mChallengeGameViewPager.setCurrentItem(mChallengeGameViewPager.getCurrentItem() + 1);
		}
	}

	/**
	 * Asks every page in the current list to reset its buttons.
	 */
	public void reset() {
		for (ChallengeGameFragment page : mGameQuestionList) {
			page.resetButtons();

		}
	}

	/**
	 * Checks the network before the share dialogs and stops after the warning dialog if there is
	 * none. Both messages use mRightAnswers from the last showFinishPage.
	 */
	@Override
	public void onClick(View v) {
		if (!Utils.isAnyNetworkAvailable()) {
			AlertDialog alert = new AlertDialog.Builder(mChallenge).setMessage("No internet connection! Check your internet settings.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
			TextView message = (TextView) alert.findViewById(android.R.id.message);
			message.setTypeface(AppSettings.getInstance().getDefaultFont());
			return;
		}
		switch (v.getId()) {

		case R.id.facebook:
			getPostMessageDialogFacebook(getSocialPostMessageFaceBook(mRightAnswers));
			break;
		case R.id.twitter:
			getPostMessageDialogTwitter(getSocialPostMessageTwitter(mRightAnswers));
			break;
		}

	}
	
	/**
	 * Saves the set only when this run beats the stored points. Example: stored 6 and now 8 saves;
	 * stored 8 and now 8 does not, so an equal or worse retry never overwrites a best score.
	 */
	public void refreshResultsInDataBase() {
		int mRightAnswersInDataBase = DataBase.getInstance().getSetPoints(mChallengeSetData.mLevelID, mChallengeSetData.mSetID);
		int mRightAnswersInChallenge = getRightAnswers();
		if (mRightAnswersInDataBase < mRightAnswersInChallenge) {
			DataBase.getInstance().saveChallange(mChallengeSetData);
		}
		
	}

	/**
	 * Posts mPostMessage to the user's feed through the Graph "me/feed" endpoint as an
	 * asynchronous POST. If the session lacks every permission in PERMISSIONS, it requests them,
	 * sets pendingPublishReauthorization and returns without posting. With no active session
	 * nothing happens.
	 */
	private void publishFacebookPost() {
		Session session = Session.getActiveSession();

		if (session != null) {

            // Check for publish permissions
            List<String> permissions = session.getPermissions();
            if (!isSubsetOf(PERMISSIONS, permissions)) {
                pendingPublishReauthorization = true;
                Session.NewPermissionsRequest newPermissionsRequest = new Session
                        .NewPermissionsRequest(mChallenge, PERMISSIONS);
            session.requestNewPublishPermissions(newPermissionsRequest);
                return;
            }


			Bundle postParams = new Bundle();
			postParams.putString("caption", "How To Speak English");
			postParams.putString("message", getPost());

			// Runs when the request finishes. An error is only logged; success shows a toast and
			// logs the returned post id, which stays null if the response has no id field.
			Request.Callback callback = new Request.Callback() {
				public void onCompleted(Response response) {
					Logger.log(this, response.toString());
					FacebookRequestError error = response.getError();
					if (error != null) {
						Log.e("FacebookPost", "Error: " + error.getErrorMessage());
					} else {
						final JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
						String postId = null;
						try {
							postId = graphResponse.getString("id");

						} catch (JSONException e) {

							Log.i("Main", "JSON error " + e.getMessage());
						}

						Toast.makeText(mChallenge.getApplicationContext(), "Facebook post sent", Toast.LENGTH_LONG).show();


						Log.i("FacebookPost", "Post id: " + postId);
					}
				}

			};

			  Request request = new Request(session, "me/feed", postParams,
		                HttpMethod.POST, callback);
			    RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();

		}

	}

	/**
	 * Opens the active Facebook session, allowing the login UI. Each state change goes to
	 * onSessionStateChange, which posts once the session is open; with no network only the warning
	 * dialog appears.
	 */
	private void messageFacebook() {
		if (isInternet()) {
	        Session.openActiveSession(mChallenge, true, new Session.StatusCallback() {
	            @Override
	            public void call(Session session, SessionState state, Exception exception) {
	            	onSessionStateChange(session,state,exception);
	            }
	        });
		}

	}

    /**
     * Returns true if the device is connected to a network; otherwise shows
     * a "no internet" dialog and returns false.
     */
    private boolean isInternet() {
        boolean isConnected = false;
    	if (!Utils.isAnyNetworkAvailable()) {
			AlertDialog alert = new AlertDialog.Builder(mChallenge).setMessage("No internet connection! Check your internet settings.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
			TextView message = (TextView) alert.findViewById(android.R.id.message);
			message.setTypeface(AppSettings.getInstance().getDefaultFont());

    	} else {
    		isConnected = true;
    	}
    	return isConnected;
    }

    /**
     * Returns true when every element of subset is in superset; an empty subset is always true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The auth listener is set before authenticate is called, so the tweet is sent from
     * onAuthenticated. The toast goes through runOnUiThread so it shows on the UI thread whichever
     * thread delivers the callback. Send failures are only printed.
     */
    public void messageTwitter() {
	    mTwitter.setAuthListener(new Twitter.TwitterAuthListener(){

			@Override
			public void onAuthenticated() {
		        try {
		            mTwitter.tweet(getPost());
		            mChallenge.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(mChallenge.getApplicationContext(), "Tweet sent", Toast.LENGTH_LONG).show();
						}
					});

		        } catch (Exception e) {
		            e.printStackTrace();
		        }
				
			}});
		if (!Utils.isAnyNetworkAvailable()) {
			AlertDialog alert = new AlertDialog.Builder(mChallenge).setMessage("No internet connection! Check your internet settings.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
			TextView message = (TextView) alert.findViewById(android.R.id.message);
			message.setTypeface(AppSettings.getInstance().getDefaultFont());

    	} else {
    		mTwitter.authenticate();
    	}

	}

	private String getPost() {
		return mPostMessage;
	}

	/**
	 * Lets the user edit the suggested tweet. The trimmed text is stored in mPostMessage and
	 * checked against 140 characters: 140 is sent, while 141 shows an error dialog and nothing is
	 * tweeted.
	 */
	private void getPostMessageDialogTwitter(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mChallenge);
		final EditText input = new EditText(mChallenge);
		input.setText(message);
		alert.setTitle("Tweet message");
		alert.setView(input);

		alert.setPositiveButton("Tweet", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mPostMessage = input.getText().toString().trim();
				if (mPostMessage.length() > 140) {
					AlertDialog alert = new AlertDialog.Builder(mChallenge).setMessage("Tweet message is over 140 characters. Please modify the message!")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
					TextView messageText = (TextView) alert.findViewById(android.R.id.message);
					messageText.setTypeface(AppSettings.getInstance().getDefaultFont());
				} else {
					messageTwitter();
				}
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		alert.show();
	}
	/**
	 * Same edit dialog for Facebook, without a length limit; confirming stores the trimmed text
	 * and starts the session flow.
	 */
	private void getPostMessageDialogFacebook(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mChallenge);
		final EditText input = new EditText(mChallenge);
		input.setText(message);
		alert.setView(input);
		alert.setTitle("Facebook message");
		alert.setPositiveButton("Post it!", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mPostMessage = input.getText().toString().trim();
				messageFacebook();
			}
		});

		// Canceled.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		alert.show();
	}
	/**
	 * Appends the score out of 10 and the store link. Example: points 8 produce "...I got a score
	 * of 8/10. Download it here: " followed by the link.
	 */
	public String getSocialPostMessageFaceBook(int points) {
		return  "\"How to speak English\" helps my English pronunciation by listening for similar sounding words like \"back\" and \"pack\". It's great! I got a score of "
				+ points
				+"/10. Download it here: "
				+ AppSettings.APPLICATION_GOOGLE_PLAY_LINK;
	}

	/**
	 * The Twitter text does not include the score; points is ignored.
	 */
	public String getSocialPostMessageTwitter(int points) {
		return  "Hi, \"How to speak English\" is helping to improve my English pronunciation. Download it here:"
				+ AppSettings.APPLICATION_GOOGLE_PLAY_LINK;
	}


	 /**
	  * An opened session leads straight to publishFacebookPost; a closed one is only logged.
	  */
	 private void onSessionStateChange(Session session, SessionState state, Exception exception) {

	        if (state.isOpened()) {
	            Log.i("Main", "Logged in...");
	    		publishFacebookPost();
	        } else if (state.isClosed()) {
	            Log.i("Main", "Logged out...");
	        }
	    }
	    /**
	     * Publish permission that publishFacebookPost checks for and requests when it is missing.
	     */
	    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	    private boolean pendingPublishReauthorization = false;

	/**
	 * Moves the pager back to the first question without clearing answers or changing mCouldNext.
	 */
	public void showFirstPage() {
		mChallengeGameViewPager.setCurrentItem(0);
	}

}
