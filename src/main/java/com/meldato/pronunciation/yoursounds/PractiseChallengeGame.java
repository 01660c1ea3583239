/*
 * Runs one practice round inside the YourSounds activity. The question set is shuffled, each
 * question becomes a PractiseChallengeGameFragment, and the fragments are fed to a paged view.
 * Next on a question turns one page, while Next on the last question opens the finish page, which
 * counts right answers into mRightAnswers. From the finish page, the header's View results builds
 * a table from each fragment's QuestionData, and Try again or Retry return the pager to the first
 * question. The Facebook and Twitter buttons check the network and let the user edit a suggested
 * message kept in mPostMessage; it is posted once login or authentication completes.
 */
package com.meldato.pronunciation.yoursounds;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.flurry.android.FlurryAgent;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.challenge.ChallengeGameFragment;
import com.meldato.pronunciation.challenge.ChallengeGameFragmentAdapter;
import com.meldato.pronunciation.challenge.ChallengeGamePager;
import com.meldato.pronunciation.challenge.ChallengeSetData;
import com.meldato.pronunciation.challenge.ResultsDataTablePage;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.FixedSpeedScroller;
import com.meldato.pronunciation.utils.FlurryConst;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the Facebook and Twitter buttons; setFinishPanel registers it on
 * both.
 */
public class PractiseChallengeGame implements View.OnClickListener {
	private int mNextLevel;

	/**
	 * Holds one fragment per question in page order; only the final one carries
	 * mLevelOnClickListenerLast and is marked with lastPage().
	 */
	private List<PractiseChallengeGameFragment> mGameQuestionList;
	public 	 ChallengeGameFragmentAdapter       pageAdapter;
	private  ChallengeGamePager                 mChallengeGameViewPager;
	private  ChallengeGamePager                 mYourSoundsGameViewPager;
	private  TextView                           mFinishTitle;

	/**
	 * True only while the pager is idle; the page-change listener writes it and
	 * enableFragmentTouch pushes it to every fragment.
	 */
	protected   boolean            mCouldNext;
	private     int                mQuestionPageCount;
	protected   boolean            visibleAgain;
	private     View               mTryAgain;

	private     List<?>            mQuestionList;
	private     List<QuestionData> mAnswerList;
	
	private     YourSounds       mYourSounds;
	
	private 	TextView         mFinishResult;
	private 	TextView         mFinishInfo;
	
	private 	TextView         mHeaderLeftButton;
	private 	Button           mHeaderRightButton;
	private     ImageView        mNextButton;
	private     ImageView        mTryAgainButton;

	private     TextView         mTryAgainButtonText;
	private     TextView         mNextButtonText;
	/**
	 * Holds the score shown on the finish page and also fills the Facebook message, so it is still
	 * 0 if a social button is used before showFinishPage runs.
	 */
	private    	int              mRightAnswers;

	private		Twitter          mTwitter;

	private RelativeLayout mHeader;	
	private ChallengeSetData mChallengeSetData;
	
	private     boolean          mNextLevelIsUnlocked;
	
	/**
	 * Holds the text the user confirmed in a post dialog; getPost returns it to both the Facebook
	 * and Twitter senders.
	 */
	private String mPostMessage;
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * Set when publishing lacks the publish_actions permission, in which case a permission request
	 * is sent instead of the post.
	 */
	private boolean pendingPublishReauthorization = false;


	/**
	 * Only the last question's fragment gets this listener, so pressing Next on it opens the finish
	 * page instead of turning the page.
	 */
	View.OnClickListener mLevelOnClickListenerLast = new View.OnClickListener() {
		    public void onClick(View aView) {
		    	showFinishPage();
				
		    }
		};
	
	/**
	 * Given to every fragment except the last; Next there just turns to the following page.
	 */
	View.OnClickListener mLevelOnClickListener = new View.OnClickListener() {
	    public void onClick(View aView) {
	    	nextWindow();
			
	    }
	};
	private LinearLayout mSocialButtons;
		
	
	/**
	 * Order matters: the fragments must exist before setQuestions hands them to the adapter, and
	 * setHeader and setFinishPanel look up the views that later calls use.
	 */
	public PractiseChallengeGame(YourSounds pYourSounds, ChallengeSetData pChallengeSetData) {
		this.mYourSounds = pYourSounds;
		mChallengeSetData  = pChallengeSetData;
		mChallengeGameViewPager = (ChallengeGamePager) pYourSounds.findViewById(R.id.mChallengeGameViewPager);
		
		mGameQuestionList = this.getFragments(pChallengeSetData);
		setQuestions(mGameQuestionList);
		setHeader();
		setFinishPanel();
		Map<String, String> articleParams = new HashMap<String, String>();
		// Reads the first question, so an empty question list throws IndexOutOfBoundsException
		// here.
		articleParams.put(FlurryConst.FLURRY_PYS_STARTED_LANGUAGE, String.valueOf(pChallengeSetData.getQuestionList().get(0).getLanguage()));
		FlurryAgent.logEvent(FlurryConst.FLURRY_PYS_STARTED, articleParams);

	}

	
	
	
	/**
	 * Looks up the finish page views, hides its right-hand button, and routes both social buttons
	 * to onClick.
	 */
	private void setFinishPanel() {
		mFinishTitle = (TextView) mYourSounds.findViewById(R.id.mFinishTitle);
		mFinishResult = (TextView) mYourSounds.findViewById(R.id.mFinishResult);
		mFinishInfo   = (TextView) mYourSounds.findViewById(R.id.mFinishOptional);
		mTryAgain = mYourSounds.findViewById(R.id.mFinishButtonLeft);
		mTryAgainButton = (ImageView) mTryAgain.findViewById(R.id.image);
		mTryAgainButtonText = (TextView) mTryAgain.findViewById(R.id.text);
		View mNext = mYourSounds.findViewById(R.id.mFinishButtonRight);
		mNextButton = (ImageView) mNext.findViewById(R.id.image);
		mNextButtonText = (TextView) mNext.findViewById(R.id.text);
		mNext.setVisibility(View.GONE);
		mTwitter = new Twitter(mYourSounds, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		
		mSocialButtons = (LinearLayout) mYourSounds.findViewById(R.id.mSocialButtons);
		
		ImageButton fb_button = (ImageButton) this.mYourSounds.findViewById(R.id.facebook);
		fb_button.setOnClickListener(this);

		ImageButton twitter_button = (ImageButton) this.mYourSounds.findViewById(R.id.twitter);
		twitter_button.setOnClickListener(this); 

		mSocialButtons.setVisibility(View.VISIBLE);

	}


	/**
	 * Each call replaces the earlier listeners on the Try again text and the header button, so
	 * repeated finishes don't stack handlers.
	 */
	public void showFinishPage() {
		
		mHeader = (RelativeLayout)mYourSounds.findViewById(R.id.topView);
		mHeader.setVisibility(View.VISIBLE);
		mTryAgainButtonText.setText("Try again");
		mTryAgainButtonText.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View v) {
	            	 restartGame();
	             }

		});
		// Stored in the field so later social posts use this score; 1 gives "You got 1 answer."
		// and 3 gives "You got 3 answers.".
		mRightAnswers = getRightAnswers();
		mFinishResult.setText("You got " + mRightAnswers + (mRightAnswers == 1 ? " answer." : " answers."));
		mFinishInfo.setText("");
	
		mHeaderRightButton.setVisibility(View.VISIBLE);
		mHeaderRightButton.setText("View results");
		mHeaderRightButton.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View v) {
	            	 getResults();
	             }

		});
		// Calls the activity's nextWindow, not this class's, to move on from the question pager.
		mYourSounds.nextWindow();
	
	}


	
	public void setQuestions(List<PractiseChallengeGameFragment> pGameQuestionList) {  
		mYourSoundsGameViewPager = (ChallengeGamePager) mYourSounds.findViewById(R.id.mChallengeGameViewPager);

    	// Replaces ViewPager's private mScroller with a FixedSpeedScroller through reflection, so
    	// page turns use that scroller's speed. Any reflection failure is ignored and the default
    	// scroller stays. Both pager fields come from the same view id, so setting it on
    	// mChallengeGameViewPager affects this pager.
    	try {
    	    Field mScroller;
    	    mScroller = ViewPager.class.getDeclaredField("mScroller");
    	    mScroller.setAccessible(true);
    	    FixedSpeedScroller scroller = new FixedSpeedScroller(mYourSoundsGameViewPager.getContext(),
    	    		new LinearInterpolator());
    	    mScroller.set(mChallengeGameViewPager, scroller);
    	} catch (NoSuchFieldException e) {
    	} catch (IllegalArgumentException e) {
    	} catch (IllegalAccessException e) {
    	}

    	
		// Clears child views left from an earlier round before the new adapter is set.
		mYourSoundsGameViewPager.removeAllViews();
		mYourSoundsGameViewPager.removeAllViewsInLayout();
		mYourSoundsGameViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageSelected(int arg0) {
					}

					// Fragments take touches only while the pager is at rest. Taps made during a
					// swipe are ignored.
					public void onPageScrollStateChanged(int state) {
						mCouldNext = (state == ViewPager.SCROLL_STATE_IDLE);
						enableFragmentTouch(mCouldNext);
					}
		});
		Log.i("game", "mYourSoundsGameViewPager: " + mYourSoundsGameViewPager.getChildCount());
		
		// The adapter gets the list passed in, which the constructor supplies as
		// mGameQuestionList.
		pageAdapter = new ChallengeGameFragmentAdapter(mYourSounds.getSupportFragmentManager(), pGameQuestionList);
		mYourSoundsGameViewPager.setAdapter(pageAdapter);
	}
	/**
	 * Uses mCouldNext rather than the parameter. Its only caller passes mCouldNext.
	 */
	public void enableFragmentTouch(boolean enable) {
		for (ChallengeGameFragment mFragment : mGameQuestionList) {
			mFragment.setEnabled(mCouldNext);
		}
	}
	/**
	 * Header buttons stay hidden during play; showFinishPage and getResults make them visible
	 * again.
	 */
	private void setHeader() {
		
		mHeaderRightButton = (Button) mYourSounds.findViewById(R.id.mHeaderButtonRight);
		mHeaderRightButton.setVisibility(View.GONE);
		mHeaderLeftButton = (Button) mYourSounds.findViewById(R.id.mHeaderButtonLeft);
		mHeaderLeftButton.setVisibility(View.GONE);
		
	}
	
	/**
	 * Counts fragments whose QuestionData reports a right answer; an empty list gives 0.
	 */
	public int getRightAnswers() {
		int rightAnswers = 0;
		for (PractiseChallengeGameFragment fragment : mGameQuestionList) {
			QuestionData aQuestionData = fragment.getQuestionData(); 
  			if (aQuestionData.isIsRightAnswer()) {
  				rightAnswers++;
  			}
		}

		return rightAnswers;
	}

	/**
	 * Builds one row per fragment in page order, holding both words, the result and the good sound
	 * id, and counts right answers the same way getRightAnswers does.
	 */
	protected void getResults() {

		List<HashMap<String, Object>> pTableData = new ArrayList<HashMap<String, Object>>();
		int rightAnswers = 0;
		for (PractiseChallengeGameFragment fragment : mGameQuestionList) {
			QuestionData aQuestionData = fragment.getQuestionData(); 
			HashMap<String, Object> mRowData = new HashMap<String, Object>();
			mRowData.put(ResultsDataTablePage.GOOD_WORD, aQuestionData.getGoodWord());
			mRowData.put(ResultsDataTablePage.BAD_WORD, aQuestionData.getBadWord());
			mRowData.put(ResultsDataTablePage.RESULT, aQuestionData.isIsRightAnswer());
			mRowData.put(ResultsDataTablePage.SOUND, aQuestionData.getGoodSoundId());

			// GOOD_WORD_COLUMN is 1 when getGoodWord returns the same object as mWordList[0],
			// otherwise 2.
			if (aQuestionData.getGoodWord() == aQuestionData.mWordList[0]) {
				mRowData.put(ResultsDataTablePage.GOOD_WORD_COLUMN, 1);
			} else {
				mRowData.put(ResultsDataTablePage.GOOD_WORD_COLUMN, 2);
			}
			if (aQuestionData.isIsRightAnswer()) {
				rightAnswers++;
			}
			
			pTableData.add(mRowData);
		}
		mHeaderRightButton.setVisibility(View.VISIBLE);
		// Once the results page is shown, the header offers Retry on the right and Back on the
		// left.
		PractiseResultsDataTablePage mResultPage = new PractiseResultsDataTablePage(mYourSounds, pTableData, rightAnswers);
		mResultPage.show();
		mHeaderRightButton.setVisibility(View.VISIBLE);
		mHeaderRightButton.setText("Retry");
		mHeaderRightButton.setOnClickListener(new View.OnClickListener() {
	             public void onClick(View v) {
	            	 restartGame();
	             }});
		mHeaderLeftButton.setVisibility(View.VISIBLE);
		mHeaderLeftButton.setText("< Back");
		mHeaderLeftButton.setOnClickListener(new View.OnClickListener() {
	            // Back returns to the previous screen and restores the header to its finish-page
	            // state, with View results rebuilding this table.
	            public void onClick(View v) {
	            	mYourSounds.onBackPressed();
	            	mHeaderLeftButton.setVisibility(View.GONE);
	            	mHeaderRightButton.setText("View results");
	            	mHeaderRightButton.setVisibility(View.VISIBLE);
	            	mHeaderRightButton.setOnClickListener(new View.OnClickListener() {
	            		public void onClick(View v) {
	            			getResults();
	            		}});
	             }});
	}

	/**
	 * Any old fragment list is emptied before a new one is built, and the question list is
	 * shuffled in place, so each call gives a fresh order.
	 */
	public List<PractiseChallengeGameFragment> getFragments(ChallengeSetData pChallengeSetData) {
		
		if (mGameQuestionList != null) {
			mGameQuestionList.clear();
		}
		mGameQuestionList = new ArrayList<PractiseChallengeGameFragment>();
		mQuestionList = pChallengeSetData.getQuestionList();
		// c is the 1-based page number; with 5 questions, pages 1 to 4 get mLevelOnClickListener
		// and page 5 gets mLevelOnClickListenerLast.
		int c = 0;
		Collections.shuffle(mQuestionList);
		for (QuestionData mQuestionData : pChallengeSetData.getQuestionList()) {
			// Every question is stamped with the activity's current language.
			mQuestionData.setLanguage((this.mYourSounds.getLanguage()));
			c++;
			if (c == mQuestionList.size()) {
				// Last question
				PractiseChallengeGameFragment mPractiseChallengeGameFragment = new PractiseChallengeGameFragment(this.mYourSounds, mQuestionData, mLevelOnClickListenerLast, c,  pChallengeSetData.getQuestionList().size());
				mPractiseChallengeGameFragment.lastPage();
				mGameQuestionList.add(mPractiseChallengeGameFragment); 
			} else {
			
			mGameQuestionList.add(new PractiseChallengeGameFragment(this.mYourSounds, mQuestionData, mLevelOnClickListener, c, pChallengeSetData.getQuestionList().size())); 
			}
		}

		return mGameQuestionList;
	}

	public void nextWindow() {	
		
		// Posted with runOnUiThread so the pager is changed on the UI thread, whichever thread
		// calls this.
		mYourSounds.runOnUiThread(new Runnable() {
		 @Override
		 public void run() {
			 mYourSoundsGameViewPager.setCurrentItem(mYourSoundsGameViewPager.getCurrentItem() + 1);		 
		 }
		});
	}
	
	/**
	 * Asks each fragment to reset its answer buttons.
	 */
	public void reset() {
		for(ChallengeGameFragment aPage : mGameQuestionList) {
			aPage.resetButtons();
		}
	}

	/**
	 * Goes back to the first question and to the game page. mHeader is set only in
	 * showFinishPage, so this must run after it.
	 */
	public void restartGame() {
		mYourSoundsGameViewPager.setCurrentItem(0);	
		mYourSounds.setPage(YourSounds.GAME_PAGE);
		mHeader.setVisibility(View.GONE);
		mHeaderRightButton.setVisibility(View.GONE);
		
	}

	@Override
	public void onClick(View aClick) {
		// isInternet shows its own no-connection dialog, so nothing else happens when it returns
		// false.
		if (isInternet()) {
			switch (aClick.getId()) {
			case R.id.facebook:
				// The Facebook text carries the score from the last finish page; the Twitter text
				// is fixed.
				getPostMessageDialogFacebook(getSocialPostMessageFaceBook(mRightAnswers));
				break;
			case R.id.twitter:
				getPostMessageDialogTwitter(getSocialPostMessageTwitter(mRightAnswers));
				break;
			}
		}
	}
	/**
	 * Returns true when Utils reports a network; otherwise it shows a one-button alert in the
	 * app's default font and returns false.
	 */
	private boolean isInternet() {
		boolean result = true;
		if (!Utils.isAnyNetworkAvailable()) {
			TextView messageText = (TextView)new AlertDialog.Builder(mYourSounds).setMessage("No internet connection! Check your internet settings.").setPositiveButton("OK",  new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	            }
	        }).show().findViewById(android.R.id.message);
			
	        messageText.setTypeface(AppSettings.getInstance().getDefaultFont());
			result = false;
		}
		return result;
	}

	/**
	 * Posts mPostMessage to the user's feed; with no active session it does nothing.
	 */
	public void publishFacebookPost() {
	    // Check if there is an active session
	    Session session = Session.getActiveSession();
	    if (session != null) {

	        // Get the session's current permissions
	        List<String> permissions = session.getPermissions();
	        // Check if user has already granted a publish permission
	        if (!isSubsetOf(Arrays.asList("publish_actions"), permissions)) {
	            pendingPublishReauthorization = true;
	            Session.NewPermissionsRequest newPermissionsRequest = new Session
	                    .NewPermissionsRequest(mYourSounds, Arrays.asList("publish_actions"));
	            session.requestNewPublishPermissions(newPermissionsRequest);
	            return;
	        }

	        Bundle postParams = new Bundle();
	        postParams.putString("message", getPost());

	        // Set up the object request callback
	        Request.Callback callback = new Request.Callback() {
	            public void onCompleted(Response response) { 
	            	Logger.log(this, response.toString());
	                FacebookRequestError error = response.getError();
	                if (error != null) {
	                	Log.e("FacebookPost", "Error: " + error.getErrorMessage());
	                	AlertDialog alertDialog = new AlertDialog.Builder(mYourSounds)
	                        .setTitle("Facebook error")
	                        .setMessage(error.getErrorMessage())
	                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int id) {
	                                dialog.cancel();
	                            }
	                        })
	                        .show();
	                } else {
	                	JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
						String postId = null;
				            try {
				                postId = graphResponse.getString("id");
				            } catch (JSONException e) {
				                Log.i("Main", "JSON error "+ e.getMessage());
				            }
				         Toast.makeText(mYourSounds.getApplicationContext(), 
				            		 "Facebook post sent", Toast.LENGTH_LONG).show();
				         Log.i("FacebookPost", "Post id: " + postId);
	                }
	            }
	        };

	        // Create and execute the feed post request
	        Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
	        // The request runs as an async task, so this method returns before the post completes.
	        RequestAsyncTask task = new RequestAsyncTask(request);
	        task.execute();
	    }
	}

	/**
	 * Opens the active session with the login UI allowed; once the session reports opened,
	 * onSessionStateChange publishes the post.
	 */
	private void messageFacebook() {
	      if (isInternet()) {
    	        Session.openActiveSession(mYourSounds, true, new Session.StatusCallback() {
    	            public void call(Session session, SessionState state, Exception exception) {
    	                PractiseChallengeGame.this.onSessionStateChange(session, state, exception);
    	            }
    	        });
	      }
	}
		
 
	
    /**
     * True when every element of subset is in superset; an empty subset gives true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }


	public void messageTwitter() {

		// The listener is set before authenticate so it is in place when authentication succeeds.
		// It tweets mPostMessage and only then shows the toast on the UI thread.
		mTwitter.setAuthListener(new Twitter.TwitterAuthListener() {              
            @Override
            public void onAuthenticated() {
                    try {
                           mTwitter.tweet(getPost());
						mYourSounds.runOnUiThread(new Runnable() {
							 @Override
							 public void run() {
					            Toast.makeText(mYourSounds.getApplicationContext(), 
					            		 "Tweet sent", Toast.LENGTH_LONG).show();
							 }
							});
                    } catch (Exception e) {
                           // A failed tweet is only printed, and no toast appears.
                           e.printStackTrace();                  
                    }

            }       
 
		});
		// Authentication starts only when a network is available; otherwise isInternet shows its
		// alert.
		if (isInternet()) {
			mTwitter.authenticate();
		}
	}
		
	private String getPost() {
		return mPostMessage;
	}

	
	private void getPostMessageDialogTwitter(String aSuggestedMessage) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(mYourSounds);
		final EditText input = new EditText(mYourSounds);
		input.setText(aSuggestedMessage);
		alert.setTitle("Tweet message");

		alert.setView(input);
		alert.setPositiveButton("Tweet", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  mPostMessage = input.getText().toString().trim();
		  // The limit applies after trimming: 140 characters are sent, while 141 show the warning
		  // and nothing is tweeted. The edit dialog has already closed, so the user must tap
		  // Twitter again.
		  if (mPostMessage.length() > 140) {
				TextView messageText = (TextView)new AlertDialog.Builder(mYourSounds).setMessage("Tweet message is over 140 characters. Please modify the message!").setPositiveButton("OK",  new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		            }
		        }).show().findViewById(android.R.id.message);
				
		        messageText.setTypeface(AppSettings.getInstance().getDefaultFont());
		  } else {
			  messageTwitter();
		  }

		    }
		});

		alert.setNegativeButton("Cancel",
			new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {
			      dialog.cancel();
			    }
			});

		alert.show();
	}
	
	private void getPostMessageDialogFacebook(String aSuggestedMessage) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(mYourSounds);
		final EditText input = new EditText(mYourSounds);
		input.setText(aSuggestedMessage);
		
		alert.setView(input);
		alert.setTitle("Facebook message");

		alert.setPositiveButton("Post it!", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  // Unlike the Twitter dialog, no length check is made before posting.
		  mPostMessage = input.getText().toString().trim();
			  messageFacebook();

		    }
		});

		alert.setNegativeButton("Cancel",
			new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {
			      dialog.cancel();
			    }
			});

		alert.show();
	}

	public String getSocialPostMessageFaceBook(int aResult) {
		// The denominator is fixed at 10, so a score of 7 reads "7/10".
		return "\"How to speak English\" helps my English pronunciation by listening for similar sounding words like \"back\" and \"pack\". It's great! I got a score of " + aResult + "/" + 10 + ". Download it here: " + AppSettings.APPLICATION_GOOGLE_PLAY_LINK;
	}
	public String getSocialPostMessageTwitter(int aResult) {
		return "Hi, \"How to speak English\" is helping to improve my English pronunciation. Download it here:" + AppSettings.APPLICATION_GOOGLE_PLAY_LINK;
	}

    
    /**
     * Only an opened state triggers publishing; a closed state is just logged and any other state
     * is ignored.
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
	 * Uses mChallengeGameViewPager, which is looked up with the same view id as the pager that
	 * holds the game pages.
	 */
	public void showFirstPage() {
		mChallengeGameViewPager.setCurrentItem(0);
	}


}
