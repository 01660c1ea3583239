/*
 * Fragment that shows the sets of one challenge level as buttons with scores, ribbons and lock
 * state, and starts a game when a set is tapped. The three-argument constructor keeps the host
 * Challenge and ChallengeLevels and takes the level id from the first set. reCreate reloads the
 * sets from ChallengeLevels and the lock state from DataBase, then refreshes the views. It runs on
 * view creation and on every resume. onClick and startSet build a ChallengeGame, and nextSet and
 * restartSet rely on that game already existing.
 */
package com.meldato.pronunciation.challenge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.DataBase;
import com.meldato.pronunciation.utils.FlurryConst;
import com.meldato.pronunciation.utils.Logger;
import com.meldato.pronunciation.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ChallengeSetLoader extends Fragment implements View.OnClickListener {
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    public int mActualSetID;
    public ArrayList<ChallengeSetData> mChallengeSetDataList = new ArrayList<ChallengeSetData>();
    private Challenge mChallenge;
    public AdapterView.OnItemClickListener mOnItemClickListener;
    private LinearLayout mWiel;
    private ChallengeSetData mActualSet;
    private ChallengeGame mChallengeGame;
    private boolean mLocked;
    private View mView;
    private ChallengeLevels mChallengeLevels;
    private int mLevelID;
    /**
     * Tap guard: set by the first accepted click so only one game starts, and cleared by reCreate.
     */
    public boolean touched;

    public ChallengeSetLoader() {
    }

    /**
     * The list must be non-empty, because the level id comes from get(0).
     */
    public ChallengeSetLoader(ChallengeLevels pChallengeLevels, Challenge pChallenge, ArrayList<ChallengeSetData> pChallengeSetDataList) {
        mChallenge = pChallenge;
        mChallengeLevels = pChallengeLevels;
        try {
            // Clears only the field's initial empty list. The caller's list is then kept by
            // reference.
            mChallengeSetDataList.clear();
        } catch (Exception e) {
        }
        mChallengeSetDataList = pChallengeSetDataList;
        mLevelID = mChallengeSetDataList.get(0).mLevelID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.challenge_set_selector, container, false);
        // mView must be assigned before reCreate, which finds every set button inside it.
        reCreate();

        return mView;
    }

    @Override
    public void onResume() {
        Logger.log(this, "Resuming fragment.");
        // Clears the tap guard so a set can be started again after returning to this screen.
        touched = false;
        reCreate();
        super.onResume();
    }

    public void reCreate() {
        touched = false;
        // Reloads from ChallengeLevels so that scores from finished games show up here.
        mChallengeSetDataList = mChallengeLevels.getSetDataByLevelID(mLevelID);
        mLocked = DataBase.getInstance().isLevelLocked(mLevelID);
        int setsToPlay = 0;
        for (ChallengeSetData data : mChallengeSetDataList) {
            // Each button is found by resource name, e.g. set 3 needs a view named "set3" in the
            // layout.
            View mButtonLayout = mView.findViewById(Utils.getResIdByName("set" + data.mSetID));
            ((TextView) mButtonLayout.findViewById(R.id.mSetButtonText)).setText("Set " + data.mSetID + "\n" + (data.mCorrectAnswers == 0 ? "-" : data.mCorrectAnswers) + "/10");
            // Shown above 6 correct, the same threshold as showRibbon's 7 or more.
            mButtonLayout.findViewById(R.id.mSetButtonRibbon).setVisibility(data.mCorrectAnswers > 6 ? View.VISIBLE : View.INVISIBLE);
            mButtonLayout.findViewById(R.id.mSetButton).setOnClickListener(this);
            // The tag lets onClick recover which set was tapped.
            mButtonLayout.findViewById(R.id.mSetButton).setTag(data);
            if(data.isNeedToPlay()) setsToPlay++;
        }
        String infoText = "Locked";
        String hintText = "";
        TextView mSetLabel = (TextView) mView.findViewById(R.id.challenge_set_title);
        TextView mSetLevelInfo = (TextView) mView.findViewById(R.id.challenge_set_infotext);
        mWiel = (LinearLayout) mView.findViewById(R.id.mWiel);
        mSetLabel.setText("Level " + mLevelID);
        if (mLocked) {
            mWiel.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.mChallengeLabel2).setVisibility(View.GONE);
        } else {
            mWiel.setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.mChallengeLabel2).setVisibility(View.VISIBLE);
            infoText = "";
            mView.findViewById(R.id.mLevelTitle).setVisibility(View.GONE);
            mSetLevelInfo.setGravity(Gravity.CENTER_HORIZONTAL);
            mSetLabel.setGravity(Gravity.CENTER_HORIZONTAL);
            // The last level gets no unlock hint, only the passing-score line.
            if(mLevelID < AppSettings.CHALLENGE_LEVEL_NUMBER)
            {
            hintText = "Pass every set to unlock level " + (mLevelID + 1);
            hintText += "\n";
            }
            // The number after "7 / " is the count of sets loaded for this level.
            hintText +="Passing score: 7 / " + mChallengeSetDataList.size();

            // An accomplished level shows no hint at all.
            if(DataBase.getInstance().isLevelAccomplished(mLevelID)) hintText = "";

            mView.findViewById(R.id.mLocked).setVisibility(View.GONE);
            mView.findViewById(R.id.challenge_set_title).setVisibility(View.GONE);
            mView.findViewById(R.id.challenge_set_infotext).setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.mChallengeLabel2)).setText("Level " + mLevelID);
        }
        mSetLevelInfo.setText(infoText);
        mSetLevelInfo.setTypeface(AppSettings.getInstance().getDefaultFont(), Typeface.NORMAL);

        TextView mChallengeLabel = (TextView) mView.findViewById(R.id.mChallengeLabel1);
        mChallengeLabel.setText(hintText);
        mChallengeLabel.setTypeface(AppSettings.getInstance().getDefaultFont(), Typeface.NORMAL);
    }

    /**
     * True while any set has fewer than 7 correct answers.
     */
    public boolean isNextSet() {
        for (ChallengeSetData data : mChallengeSetDataList) {
            if (data.isNeedToPlay()) return true;
        }
        return false;
    }

    /**
     * Hands the first set still needing play to the current game. mChallengeGame must have been
     * created by onClick or startSet first.
     */
    public void nextSet() {
        for (ChallengeSetData data : mChallengeSetDataList) {
            if (data.isNeedToPlay()) {
                mChallengeGame.setQuestions(mChallengeGame.getFragments(data));
                break;
            }
        }
    }

    @Override
    public void onClick(View pView) {
        // Taps do nothing while the level is locked, or after one tap until reCreate clears
        // touched.
        if (!mLocked && !touched) {
            touched = true;
            ChallengeSetData mData = (ChallengeSetData) pView.getTag();
            mActualSet = mData;
            // Stores the set id on the host so restartSet can start the same set again.
            mChallenge.mActualSetID = mData.mSetID;
            mChallengeGame = new ChallengeGame(mChallengeLevels, mChallenge, mData);
            mChallenge.nextWindow();

            Map<String, String> articleParams = new HashMap<String, String>();
            // The parameter joins level and set ids as text, e.g. level 2 set 5 gives "25".
            articleParams.put(FlurryConst.FLURRY_CHALLENGE_STARTED_SET, mData.mLevelID + "" + mData.mSetID);
            FlurryAgent.logEvent(FlurryConst.FLURRY_CHALLENGE_STARTED, articleParams);
        }
    }

    /**
     * If the view has not been created yet, mWiel is null, so the catch path shows an error dialog
     * instead.
     */
    public void unlockLevel() {
        mLocked = false;
        try {
            mWiel.setVisibility(View.GONE);
            reCreate();
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(mChallenge).setMessage("Error on opening next level").show();
        }

    }

    /**
     * Starts a game for each set whose id matches. With no match, mChallengeGame and the page stay
     * unchanged.
     */
    public void startSet(int pSetID) {
        for (ChallengeSetData mData : mChallengeSetDataList) {
            if (mData.mSetID == pSetID) {
                mChallenge.mActualSetID = pSetID;
                Log.i("Challenge", "Next set: " + pSetID);
                mChallengeGame = new ChallengeGame(mChallengeLevels, mChallenge, mData);
                mChallengeGame.mChallengeGameViewPager.setCurrentItem(0);
                mChallenge.setPage(Challenge.CHALLENGE_GAME_PAGE);
                mChallengeGame.showFirstPage();
            }
        }
    }

    /**
     * Needs an earlier game. It resets that game, then rebuilds it from the set id saved on the
     * host.
     */
    public void restartSet() {
        mChallengeGame.reset();
        startSet(mChallenge.mActualSetID);
    }

    /**
     * The level id is ignored; only the set id is used.
     */
    public void setChallengeSetData(int pLevelID, int pSetID ) {
        startSet(pSetID);
    }

}
