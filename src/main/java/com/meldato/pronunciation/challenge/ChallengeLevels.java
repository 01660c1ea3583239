/*
 * Builds one ChallengeSetLoader page per challenge level, each holding that level's sets read from
 * the database. These pages are hosted in the activity's ViewPager with a circle page indicator.
 * Level IDs are 1-based and pager positions 0-based, so lookups subtract one and the page listener
 * adds one to keep mActualLevelID in step. The start and refresh methods re-create a level's
 * loader, move the pager and switch the Challenge activity between its set and game pages.
 */
package com.meldato.pronunciation.challenge;

import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.utils.DataBase;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ChallengeLevels {


        private Challenge mChallenge;
        private ViewPager mLevelPager;

        private List<Fragment> mLevelsList;

        public ChallengeSetFragmentAdapter pageAdapter;

        /**
         * Needs the Challenge activity's layout already inflated, since the pager and indicator
         * are looked up by id. The fragment list is built before the adapter that wraps it.
         */
        public ChallengeLevels(Challenge challengeTemplate) {
            mChallenge = challengeTemplate;

            setFragments();

            pageAdapter = new ChallengeSetFragmentAdapter(mChallenge.getSupportFragmentManager(), mLevelsList);

            mLevelPager = (ViewPager) mChallenge.findViewById(R.id.viewpager);
            mLevelPager.setAdapter(pageAdapter);

            CirclePageIndicator indicator = (CirclePageIndicator)mChallenge.findViewById(R.id.titles);
            indicator.setViewPager(mLevelPager);

            // Radius and stroke are given in dp and scaled by density; for example, density 2
            // gives a radius of 8 px.
            final float density = mChallenge.getResources().getDisplayMetrics().density;
            indicator.setBackgroundColor(0);
            indicator.setRadius(4 * density);
            indicator.setPageColor(Color.argb(10, 55, 55, 55));
            indicator.setFillColor(0xFFFFFFFF);
            indicator.setStrokeColor(Color.argb(30, 55, 55, 55));
            indicator.setStrokeWidth(1 * density);

            indicator.setOnPageChangeListener(new OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {

                    // Pager position 0 is level 1.
                    mChallenge.mActualLevelID = arg0 + 1;

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }

        /**
         * Hides the top view and shows the level at 0-based index i.
         */
        public void startLevel(int i) {
            mChallenge.findViewById(R.id.topView).setVisibility(View.GONE);
            mLevelPager.setCurrentItem(i);
        }

        /**
         * The level count comes from the database, and level i+1 goes at index i.
         */
        private void setFragments() {
            mLevelsList = new ArrayList<Fragment>();

            for (int i = 0; i < DataBase.getInstance().getChallengeLevelCount(); i++) {
                int levelID = i + 1;
                mLevelsList.add(
                        new ChallengeSetLoader(
                                ChallengeLevels.this,
                                mChallenge,
                                getSetDataByLevelID(levelID)));
            }
        }

        /**
         * Clears the touched flag on every level page.
         */
        public void reset() {
            for (Fragment f : mLevelsList) {
                ((ChallengeSetLoader)f).touched = false;
            }
        }

        /**
         * Unlocks the level, moves the pager to it and switches to the set page.
         */
        protected void startSetPageByLevelID(Integer pLevelID) {

            ((ChallengeSetLoader)mLevelsList.get(pLevelID.intValue() - 1)).unlockLevel();

            mLevelPager.setCurrentItem(pLevelID.intValue() - 1);
            mChallenge.setPage(Challenge.CHALLENGE_SET_PAGE);
        }

        /**
         * Re-creates the given level's page and the next level's. For the last level the next
         * lookup throws, and that is ignored.
         */
        public void refreshSetPage(Integer pLevelID) {

            ((ChallengeSetLoader)mLevelsList.get(pLevelID.intValue() - 1)).reCreate();
            try {
                ((ChallengeSetLoader)mLevelsList.get(pLevelID.intValue())).reCreate();
            } catch (Exception e) {}
        }

        /**
         * The current pager position plus one is the level ID.
         */
        public void restartLevel() {
            startSetPageByLevelID(mLevelPager.getCurrentItem() + 1);
        }

        /**
         * The level is rebuilt first, then the game page is shown and the pager moves to that level,
         * and only then is its set started.
         */
        public void startSet(int pLevelID, int pSetID) {
            ((ChallengeSetLoader)mLevelsList.get(pLevelID - 1)).reCreate();
            mChallenge.setPage(Challenge.CHALLENGE_GAME_PAGE);
            startLevel(pLevelID - 1);
            ((ChallengeSetLoader)mLevelsList.get(pLevelID - 1)).startSet(pSetID);
        }

        public void startSet(int pLevelID) {
            startSetPageByLevelID(pLevelID);
        }

        /**
         * The argument is not read; the pager just advances one page.
         */
        public void nextLevel(int pLevel){
            mLevelPager.setCurrentItem(mLevelPager.getCurrentItem() + 1);
        }

        public List<Fragment> getLevelPages() {
            return mLevelsList;
        }

        /**
         * Groups the level's rows into ChallengeSetData objects by consecutive set ID. Example:
         * rows with set IDs 1, 1, 2 give two sets: the first is built from row 1 with row 2 added,
         * and the second is built from row 3 and appended after the loop. The first row's set ID
         * must differ from the starting 0, so that a set object exists before addQuestion runs.
         * The cursor is closed before returning.
         */
        public ArrayList<ChallengeSetData> getSetDataByLevelID(int level) {
            Cursor data = DataBase.getInstance().getSetsByLevelID(level);
            data.moveToFirst();
            int mLastSetID = 0;
            ChallengeSetData mChallengeSetData = null;
            ArrayList<ChallengeSetData> mChallengeSetDataList = new ArrayList<ChallengeSetData>();

            // rows are grouped into sets by consecutive SET_ID values
            do {
                final int mSetID = data.getInt(data.getColumnIndexOrThrow(DataBase.CHALLENGE_SET_ID));

                if (mSetID == mLastSetID) {
                    mChallengeSetData.addQuestion(data);
                } else {
                    if (mChallengeSetData != null) {
                        mChallengeSetDataList.add(mChallengeSetData);
                    }

                    mChallengeSetData = new ChallengeSetData(data);
                }

                mLastSetID = mSetID;

            } while (data.moveToNext());

            // The last set is appended only here, since no later change of ID triggers it.
            mChallengeSetDataList.add(mChallengeSetData);
            data.close();

            return mChallengeSetDataList;
        }
    }
