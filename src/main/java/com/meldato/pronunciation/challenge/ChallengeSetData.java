/*
 * Groups question rows read from database cursors into one challenge set and counts how many of
 * them were answered correctly. The cursor constructor reads the level and set ids from the first
 * row and adds that row as a question. Later rows go through addQuestion or addQuestionIfNotExist.
 * Each row becomes a QuestionData built on a seven-slot string array: two words, a random
 * good-word index, two sound ids derived from the words, and, for practice sets, two notation
 * strings. The correct-answer count then drives isNeedToPlay, showRibbon and isNextLevelUnlocked.
 */
package com.meldato.pronunciation.challenge;

import android.database.Cursor;

import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.DataBase;
import com.meldato.pronunciation.utils.QuestionData;
import com.meldato.pronunciation.utils.Utils;

import java.util.ArrayList;

public class ChallengeSetData {
    /**
     * Counts rows whose passed column equals 1, and only for non-practice sets.
     */
    int mCorrectAnswers = 0;
    public ArrayList<QuestionData> mQuestionList = new ArrayList<QuestionData>();
    /**
     * Only the no-arg constructor sets this true. The cursor constructor assigns false after its
     * first addQuestion, but the field already defaults to false, so the first row is counted too.
     */
    private boolean mIsPractise;
    int mLevelID, mSetID;
    public ChallengeSetData() {
        mIsPractise = true;
    }

    /**
     * The cursor must already sit on a row; level and set ids are taken from that first row only.
     */
    public ChallengeSetData(Cursor data) {
        mLevelID = data.getInt(data.getColumnIndex(DataBase.CHALLENGE_LEVEL_ID));
        mSetID = data.getInt(data.getColumnIndex(DataBase.CHALLENGE_SET_ID));
        addQuestion(data);
        mIsPractise = false;
    }

    public void addQuestion(Cursor data)
    {
        // The short-circuit means practice sets never read the passed column.
        if(!mIsPractise && data.getInt(data.getColumnIndex(DataBase.CHALLENGE_SET_PASSED)) == 1) mCorrectAnswers++;
        mQuestionList.add(cursorToQuestionData(data));
    }

    private QuestionData cursorToQuestionData(Cursor data)
    {
        // Picks 0 or 1 with equal odds.
        int goodWordIndex =  Math.random()<0.5?0:1;

        String [] mWords = new String [7];
        mWords[0] = data.getString(data.getColumnIndex(DataBase.CHALLENGE_WORD_1));
        mWords[1] = data.getString(data.getColumnIndex(DataBase.CHALLENGE_WORD_2));
        mWords[QuestionData.GOOD_WORD_POS_INDEX] = String.valueOf(goodWordIndex);
        // For example "Ship.mp3" lowercases to "ship.mp3", the replace drops ".mp3", and the name
        // becomes the prefix followed by "ship", which getRawIdByName then looks up.
        String mAudioFile = AppSettings.SOUND_FILE_PREFIX + mWords[0].toLowerCase().replace(".mp3", "");
        if (mAudioFile.contains("'")) {
            // Resource names can't hold an apostrophe, so it becomes an underscore
            String mHead = mAudioFile.substring(0, mAudioFile.indexOf("'"));
            mAudioFile = mHead + "_" + mAudioFile.substring(mAudioFile.indexOf("'") + 1, mAudioFile.length());
        }

        mWords[3] = String.valueOf(Utils.getRawIdByName(mAudioFile));
        mAudioFile = AppSettings.SOUND_FILE_PREFIX + mWords[1].toLowerCase().replace(".mp3", "");
        // Only the first apostrophe is replaced, so "don't" gives "don_t" but a second apostrophe
        // would stay.
        if (mAudioFile.contains("'")) {
            String mHead = mAudioFile.substring(0, mAudioFile.indexOf("'"));
            mAudioFile = mHead + "_" + mAudioFile.substring(mAudioFile.indexOf("'") + 1, mAudioFile.length());
        }

        mWords[4] = String.valueOf(Utils.getRawIdByName(mAudioFile));
        if (mIsPractise) {
            // The notation string needs at least three characters for the first substring. Shorter
            // strings such as "/a/" keep both notations equal, because the trimmed length is not
            // over 5.
            String mNotations = data.getString(data.getColumnIndex(DataBase.NOTATION_PAIRS_NOTATION_SYMBOLS));
            String word1Notation, word2Notation;
            // For example, "/a/ /e/" gives "a" for both, then trims to a length of 7, which is
            // over 5. This takes substring(5, 6), so word2Notation becomes "e".
            word1Notation = word2Notation = mNotations.substring(0, 3).replace("/", "");
            if (mNotations.trim().length() > 5) {
                word2Notation = mNotations.substring(mNotations.indexOf(" /") + 2, mNotations.length() - 1);
            }
            mWords[5] = word1Notation;
            mWords[6] = word2Notation;

        }

        // The row's first column, read as an int, goes to the QuestionData together with the word
        // array.
        QuestionData q = new QuestionData(mWords, data.getInt(0));
        q.setIsPractise(mIsPractise);
        return q;
    }

    public boolean isNeedToPlay() {
        // A set still needs play while it has fewer than 7 correct answers.
        return mCorrectAnswers < 7;
    }
    public boolean isNextLevelUnlocked()
    {
        // Requires every question to be correct, so an empty list with 0 correct also returns
        // true.
        return mCorrectAnswers == mQuestionList.size();
    }
    public ArrayList<QuestionData> getQuestionList() {
        return mQuestionList;
    }

    public boolean showRibbon()
    {
        return mCorrectAnswers >= 7;
    }
    /**
     * The cursor must carry the NOTATION_SETS word columns used for this check as well as the
     * columns cursorToQuestionData reads. A row is skipped when either of its words matches the
     * first or second word of any existing question.
     */
    public void addQuestionIfNotExist(Cursor data) {
        String mWords1 = data.getString(data.getColumnIndex(DataBase.NOTATION_SETS_WORD_1));
        String mWords2 = data.getString(data.getColumnIndex(DataBase.NOTATION_SETS_WORD_2));

        for( QuestionData q : mQuestionList)
            if(q.mWordList[0].equals(mWords1) ||
                    q.mWordList[0].equals(mWords2) ||
                    q.mWordList[1].equals(mWords1) ||
                    q.mWordList[1].equals(mWords2)) return;
        addQuestion(data);
    }
}
