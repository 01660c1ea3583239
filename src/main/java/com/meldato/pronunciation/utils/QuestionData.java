/*
 * Holds one challenge question built from a word array: element 2 gives the good word's position,
 * which also selects the bad word and the sound id. For example, {"cat","cut","1","12","15"} gives
 * good "cut", bad "cat" (|1-1| = 0) and sound id 15 at index 1+3. saveToDataBase writes the answer
 * through DataBase only when the question is not practice.
 */
package com.meldato.pronunciation.utils;

public class QuestionData
{

	
	private int mGood;
	private String mAnswer;
	public String[] mWordList;
	private String mFieldName_ID;
	private String mFieldName_GoodWord;
	private String mFieldName_Answer;
	private Object mSQLUpdate;
	public String mTable;
	private boolean mIsRightAnswer = false;
	
	public static final int GOOD_WORD_POS_INDEX = 2;
	public static final int GOOD_WORD_SOUND_ID_INDEX = 3;
	
	private int mRecordId;
	private int mGoodWordIndex;
	private int mBadWordIndex;
	private int mGoodSoundIdIndex;
	private String mLanguage;
	private int mSound;
	private boolean mIsPractise;
	
	public QuestionData(String[] pWordList, int pRecordId)
	{
		// This array is replaced at once, because setWordList stores the given array itself.
		mWordList = new String[5];
		setWordList(pWordList);
		mRecordId = pRecordId;
	}
	
	public String[] getWordList()
	{
		return mWordList;
	}

	private void setWordList(String[] pWordList)
	{
		mWordList = pWordList;
		
		mGoodWordIndex = Integer.parseInt(mWordList[GOOD_WORD_POS_INDEX]);
		mBadWordIndex = Math.abs(Integer.parseInt(mWordList[GOOD_WORD_POS_INDEX]) - 1); // absolute value to protect against -1
		mGoodSoundIdIndex = mGoodWordIndex + GOOD_WORD_SOUND_ID_INDEX;
	}
	
	public boolean isIsRightAnswer()
	{
		return mIsRightAnswer;
	}

	public void setIsRightAnswer(boolean pIsRightAnswer)
	{
		this.mIsRightAnswer =  pIsRightAnswer;
	}

	/**
	 * mIsPractise defaults to false, so questions write unless setIsPractise(true) was called.
	 */
	public  void saveToDataBase()
	{
		if( !mIsPractise) {
		DataBase.getInstance().setChallengeRecordIsComplete( mRecordId,  mIsRightAnswer);
		}
	}
	
	public String getGoodWord()
	{
		return mWordList[mGoodWordIndex];
	}
	
	public String getBadWord() {
		return mWordList[mBadWordIndex];
	}

	public int getGoodSoundId() { return Integer.parseInt( mWordList[mGoodSoundIdIndex]); }

	public void setIsPractise(boolean pIsPractise)
	{
		this.mIsPractise = pIsPractise;
	}
	
	public void setLanguage(String language)
	{
		this.mLanguage = language;
	}

	public String getLanguage()
	{
		return this.mLanguage;
	}
}
