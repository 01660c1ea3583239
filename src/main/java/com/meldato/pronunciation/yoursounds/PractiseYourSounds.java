/*
 * Builds a practise set for one language and starts it: the constructor reads every notation and
 * word pair for the language into a ChallengeSetData, tops the set up when it holds fewer than 10
 * questions, then creates the PractiseChallengeGame and flips the activity to the game page.
 */
package com.meldato.pronunciation.yoursounds;

import android.database.Cursor;
import android.util.Log;

import com.meldato.pronunciation.challenge.ChallengeSetData;
import com.meldato.pronunciation.utils.DataBase;

public class PractiseYourSounds {
	
	private int mLanguageID;
	private PractiseChallengeGame mChallengeGame;
	private ChallengeSetData mChallengeSetData;
	
	public PractiseYourSounds(YourSounds pYourSounds, int pLanguageID) {
		mLanguageID = pLanguageID;
			
		Cursor data = DataBase.getInstance().getNotationWordPairsByLanguageID(pLanguageID);
		data.moveToFirst();
		mChallengeSetData = new ChallengeSetData();
		// The do-while passes the row under the cursor before advancing, so the first row is added
		// as well as each later one.
		do {
			mChallengeSetData.addQuestion(data);
		} while (data.moveToNext());
		data.close();
		// A set with fewer than 10 questions is topped up, and the helper calls itself again while
		// the list is still under 10 and its last pass added to it.
		if (mChallengeSetData.getQuestionList().size() < 10) {
			addQuestionIfNotExist();
			
		}
		
		mChallengeGame = new PractiseChallengeGame(pYourSounds, mChallengeSetData);
		pYourSounds.showGamePage();
	}
	
	private void addQuestionIfNotExist() {
		Log.i("PractiseYourSounds", "Add questions. List size now: " + mChallengeSetData.getQuestionList().size());
		// mSize is the count before this pass: 6 before and 6 after ends the recursion with a set
		// of 6.
		int mSize = mChallengeSetData.getQuestionList().size();
		Cursor data = DataBase.getInstance().getNotationWordPairsByLanguageID(mLanguageID);
		data.moveToFirst();
		while ( !data.isAfterLast() && (mChallengeSetData.getQuestionList().size() < 10)) {
			mChallengeSetData.addQuestionIfNotExist(data);
			data.moveToNext();
		}
		if (mChallengeSetData.getQuestionList().size() < 10 && mChallengeSetData.getQuestionList().size() > mSize) {
			addQuestionIfNotExist();
		}
		data.close();
	}
}
