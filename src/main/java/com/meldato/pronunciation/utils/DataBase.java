/*
 * Wraps one SQLite database opened through DataBaseHelper and serves the language, sound and
 * notation queries and the challenge progress records. All fields are static, so every instance
 * from getInstance shares one helper and one connection. init(Context) must run first to create
 * the helper; start() then opens the database, and getData calls start() itself when no connection
 * exists yet. Challenge progress is kept in CHALLENGE rows keyed by LEVEL_ID and SET_ID: a set
 * counts as passed when its SET_PASSED values sum to 7 or more. A level is accomplished when none
 * of its sets is below 7, and each level above 1 unlocks only when the level before it is
 * accomplished.
 */
package com.meldato.pronunciation.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meldato.pronunciation.challenge.ChallengeSetData;
import com.meldato.pronunciation.yoursounds.Language;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataBase
{
	private static Context mContext;
	
	public static final String CHALLENGE_SET_ID = "SET_ID";
	public static final String CHALLENGE_LEVEL_ID = "LEVEL_ID";
	public static final String CHALLENGE_SET_PASSED = "SET_PASSED";
	public static final String CHALLENGE_WORD_1 = "WORD_1";
	public static final String CHALLENGE_WORD_2 = "WORD_2";
	public static final String LANGUAGES_LANGUAGE_NAME = "LANGUAGE_NAME";
	public static final String LANGUAGES_LANGUAGE_ID = "LANGUAGE_ID";
	public static final String LANGUAGES_PROBLEM_NOTATION_ID = "LANGUAGE_PROBLEM_NOTATION_ID";
	public static final String ALL_SOUNDS_NOTATION_TYPE = "NOTATION_TYPE";
	public static final String ALL_SOUNDS_NOTATION_ID = "NOTATION_ID";
	public static final String NOTATIONS_NOTATION_SYMBOL = "NOTATION_SYMBOL";
	public static final String NOTATIONS_NOTATION_ID = "NOTATION_ID";
	public static final String NOTATION_PAIRS_NOTATION_PAIR_ID = "NOTATION_PAIR_ID";
	public static final String NOTATION_PAIRS_NOTATION_SYMBOLS = "NOTATION_SYMBOLS";
	public static final String ROWID = "rowid";
	/**
	 * Equals the value setChallengeRecordIsComplete writes for a right answer.
	 */
	public static final int CHALLENGE_COMPLETE = 1;
	public static final String LANGUAGES_NOTATION_PAIRS = "LANGUAGE_NOTATION_PAIRS";
	public static final String NOTATION_SETS_WORD_1 = "WORD_1";
	public static final String NOTATION_SETS_WORD_2 = "WORD_2";
	public static final String NOTATION_SETS_NOTATION_PAIR_ID = "NOTATION_PAIR_ID";
	public static final String ALL_SOUNDS_AUDIO_FILE = "AUDIO_FILE";
	public static final String ALL_SOUNDS_WORD_1_AUDIO = "WORD_1_AUDIO";
	public static final String ALL_SOUNDS_WORD_2_AUDIO = "WORD_2_AUDIO";
	public static final String ALL_SOUNDS_VIDEO_FILE = "VIDEO_FILE";
	public static final String ALL_SOUNDS_SORT_WORD = "word";
	public static final String ALL_SOUNDS_SORT_WORD_MARK = "word_mark";
	public static final String ALL_SOUNDS_WORD_1 = "WORD_1",
								ALL_SOUNDS_WORD_2 = "WORD_2",
								ALL_SOUNDS_WORD_3 = "WORD_3",
								ALL_SOUNDS_WORD_3_AUDIO = "WORD_3_AUDIO",
								ALL_SOUNDS_WORD_1_MARK = "WORD_1_MARK",
								ALL_SOUNDS_WORD_2_MARK = "WORD_2_MARK",
								ALL_SOUNDS_WORD_3_MARK = "WORD_3_MARK",
								ALL_SOUNDS_YOUTUBE_HD_URL = "youtube";
	
	
	
	/**
	 * Stays null until start() succeeds; getData checks it before each query.
	 */
	private static SQLiteDatabase mDataBase;
	private static DataBaseHelper mDataBaseHelper;
	private static DataBase INSTANCE;
	
	
	/**
	 * On IOException the helper stays null, and start() then dereferences it, so init must succeed
	 * before any query.
	 */
	public static void init(Context pContext)
	{
		Logger.log("Initialization: Database");
		mContext = pContext;
		try
		{
			mDataBaseHelper  = new DataBaseHelper(pContext) ;
		}
		catch (IOException e)
		{
			Log.e("DataBase", "Cannot create database!");
			e.printStackTrace();
		}
	}
	
	/**
	 * The helper's openDataBase runs before getWritableDatabase; a SQLException is only printed,
	 * which leaves mDataBase unchanged.
	 */
	public void start()
	{
		Logger.log(this, "Starting database");
		try
		{
			mDataBaseHelper.openDataBase();
			mDataBase = mDataBaseHelper.getWritableDatabase();
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
		}
	}
	
	public void close() 
	{		
		Logger.log(this, "Closing database");
		try
		{	
			mDataBaseHelper.close();
		}
		catch(Exception sqle)
		{
			sqle.printStackTrace();
		}
	}
	
	/**
	 * The placeholder entry with id -1 always sits at index 0. Each row's drawable is found by
	 * lowercased name, so "Spanish" looks up "flag_spanish". An exception ends the loop but keeps
	 * the rows already added.
	 */
	public List<Language> getLanguages()
	{
		List<Language> mList = new ArrayList<Language>();
		//Add default language
		mList.add(new Language("Choose your language",-1,1));
		
		String mSQL = "SELECT * FROM LANGUAGES";
		
		Cursor cursor = getData(mSQL);
		Language mLanguage;
		try
		{
			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				mLanguage = new Language(
						cursor.getString(cursor.getColumnIndex(LANGUAGES_LANGUAGE_NAME)), 
						Utils.getDrawableIdByName(
								"flag_" + cursor.getString(cursor.getColumnIndex(LANGUAGES_LANGUAGE_NAME)).toLowerCase()),
						cursor.getInt(cursor.getColumnIndex(LANGUAGES_LANGUAGE_ID)),
						cursor.getString(cursor.getColumnIndex(LANGUAGES_PROBLEM_NOTATION_ID)));
						mList.add(mLanguage);
				cursor.moveToNext();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			cursor.close();
		}
		
		
		return mList;
	}
	
	/**
	 * Does nothing, so all log(...) calls in this class have no effect.
	 */
	private void log(String string)
	{
	}

	/**
	 * The instance itself holds no state, since all data lives in static fields.
	 */
	public static DataBase getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new DataBase();
			return INSTANCE;
		}
		return INSTANCE;
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	private Cursor getData(String mSQL)
	{		
		Cursor mCursor = null;
		
		if (mDataBase == null)
		{
			Log.e("DataBase", "mDataBase == null: ");
			start();
		}
		
		try
		{
			mCursor = mDataBase.rawQuery(mSQL, null);
		}
		catch(Exception e)
		{
			// a failed query yields a null cursor
		}
		
		return mCursor;
	}
	
		
	/**
	 * Returns the level's rows ordered by SET_ID; the caller closes the cursor.
	 */
	public Cursor getSetsByLevelID(int pLevelID)
	{
		String mSQL = 	"SELECT * FROM " + 
						"CHALLENGE " +
						"WHERE LEVEL_ID = " + pLevelID +" " +
						"ORDER BY SET_ID";
		Cursor mCursor = getData(mSQL);
		log("getSetsByLevelID");
		
		return mCursor;
	}
	
	public Cursor getAllSoundsData(String pNotationType)
	{
		// sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so abc
		// becomes 'abc'. A null argument becomes the text null through String.valueOf.
		String mNotationType = DatabaseUtils.sqlEscapeString(String.valueOf(pNotationType));
		
		// The LEFT JOIN keeps sounds with no matching NOTATIONS row.
		String mSQL = 	"SELECT * FROM " + 
								"ALL_SOUNDS " +
								"LEFT JOIN NOTATIONS ON NOTATIONS.NOTATION_ID = ALL_SOUNDS.NOTATION_ID " +
								"WHERE ALL_SOUNDS.NOTATION_TYPE = " + mNotationType +" "+
								 "ORDER BY sort";
		
		Log.i("DataBase", mSQL);
		Cursor mCursor = getData(mSQL);
		log("getAllSoundsData");
		
		return mCursor;
	}
	
	public Cursor getSoundsDataByLanguageId(int pLanguageID)
	{
		// get the language's problem sound ids
		String mSQL = 	"SELECT " + LANGUAGES_PROBLEM_NOTATION_ID + " " +
						"FROM " +
						"LANGUAGES " +
						"WHERE " +
						LANGUAGES_LANGUAGE_ID + 
						" = " + pLanguageID;
		
		Cursor mCursor = getData(mSQL);
		// Assumes a LANGUAGES row with this id exists.
		mCursor.moveToFirst();
		
		String mNotationIDs = mCursor.getString(
								mCursor.getColumnIndex(LANGUAGES_PROBLEM_NOTATION_ID));
		
		// Splitting and rejoining rebuilds the comma list, so "3,7,12" becomes IN (3,7,12).
		// String.split also drops trailing empty entries.
		String[] mArray = mNotationIDs.split(",");
		
		String mResultList = "";
		for (String e : mArray)
		{
			if (mResultList == "")
			{
				mResultList += e;
			}
			else
				mResultList += "," + e;
		}
		mCursor.close();
		
		mSQL = 	"SELECT * FROM " + 
				"ALL_SOUNDS " +
				"LEFT JOIN NOTATIONS ON NOTATIONS.NOTATION_ID = ALL_SOUNDS.NOTATION_ID " +
				"WHERE ALL_SOUNDS.NOTATION_ID IN (" + mResultList + ")";
		
		mCursor = getData(mSQL);
		log("getSoundsDataByLanguageId");
		
		return mCursor;
	}
	
	
	/**
	 * Returns up to 10 word pairs, each with its pair's NOTATION_SYMBOLS, taken from NOTATION_SETS
	 * rows whose pair id is listed for the language.
	 */
	public Cursor getNotationWordPairsByLanguageID(int pLanguageID)
	{
		Cursor mCursor;
		log("getNotationWordPairsByLanguageID");

		String mSQL = 	"SELECT " + DataBase.LANGUAGES_NOTATION_PAIRS + " " +
			"FROM " +
			"LANGUAGES " +
			"WHERE " +
			DataBase.LANGUAGES_LANGUAGE_ID + 
			" = " + pLanguageID;

		mCursor = getData(mSQL);
		mCursor.moveToFirst();

		// Index 0 is safe because the query selects a single column.
		String mNotationIDs = mCursor.getString(0);
		// The stored list uses semicolons, so "4;9" becomes 4,9 for the IN clause.
		mNotationIDs = mNotationIDs.replace(";", ",");
		mCursor.close();
		
		// The inner query filters and shuffles the set rows with RANDOM() and joins NOTATION_PAIRS
		// for their symbols. The outer query matches them back to NOTATION_SETS by rowid.
		mSQL = 	"SELECT " +
				DataBase.NOTATION_SETS_WORD_1 + ", " +
				DataBase.NOTATION_SETS_WORD_2 + ", " +
				"R." + DataBase.NOTATION_PAIRS_NOTATION_SYMBOLS +" AS " + DataBase.NOTATION_PAIRS_NOTATION_SYMBOLS +
				
				" FROM NOTATION_SETS s " +
				
				"INNER JOIN (" +
					"SELECT NOTATION_SETS.rowid, " +
					"NOTATION_SETS.notation_pair_id, " +
					"NOTATION_SYMBOLS " +
					
					"FROM " +
					"NOTATION_SETS LEFT JOIN NOTATION_PAIRS ON NOTATION_PAIRS.notation_pair_id = NOTATION_SETS.notation_pair_id " +
					
					"WHERE " +
					"NOTATION_SETS." + DataBase.NOTATION_SETS_NOTATION_PAIR_ID + " IN (" +
					mNotationIDs + " " +
					") " +
					"ORDER BY RANDOM() " +
				") R ON R.rowid = s.rowid " +
				
				"LIMIT 10 ";

		mCursor = getData(mSQL);
		
		return mCursor;
	}

	/**
	 * Writes every row at warn level and returns nothing. The cursor is left past its last row and
	 * is not closed.
	 */
	public void cursorToString(Cursor pCursor)
	{
		StringBuilder mStringBuilder = new StringBuilder();
		
		pCursor.moveToFirst();
		
		while(!pCursor.isAfterLast())
		{
			mStringBuilder.append("\n----------------------------------------------------------------------------\n");
			for(int i = 0; i < pCursor.getColumnCount() ;i++)
			{
				mStringBuilder.append(pCursor.getColumnName(i) + " : " + pCursor.getString(i));
				mStringBuilder.append(" | ");
			}
			pCursor.moveToNext();
		}
		
		Log.w("DataBase", mStringBuilder.toString());
	}
	
	/**
	 * Each question decides for itself whether to write, because practice questions skip the
	 * update.
	 */
	public void saveChallange(ChallengeSetData pChallengeSetData)
	{
		// save question data in Database
		for (QuestionData e : pChallengeSetData.getQuestionList())
		{
			e.saveToDataBase();
		}
	}
	
	/**
	 * Writes 1 for right and 0 for wrong on the CHALLENGE row whose ROWID is pRecordId. It uses
	 * mDataBase directly, without getData's lazy start.
	 */
	public void setChallengeRecordIsComplete(int pRecordId,boolean pIsRightAnswer)
	{
		int mIsRightAnswer = pIsRightAnswer == true?1:0;
		String mSQL = "UPDATE CHALLENGE SET " + CHALLENGE_SET_PASSED +" = "+ mIsRightAnswer + " WHERE ROWID = " + pRecordId;
		
		mDataBase.execSQL(mSQL);
	}

	/**
	 * A zero level or set id returns false at once. Grouping by SET_ID with both ids fixed yields
	 * at most one row: a sum of 6 gives false and 7 gives true. No matching rows skips the loop
	 * and gives true.
	 */
	public boolean isSetAccomplished(int pLevelID, int pSetID)
	{
		log("isSetAccomplished");

		if (pLevelID != 0 && pSetID != 0)
		{
			String mSQL = "SELECT " + CHALLENGE_SET_ID + 
					", SUM(" + CHALLENGE_SET_PASSED + ") AS " + CHALLENGE_SET_PASSED +
					" FROM challenge "+
					"WHERE LEVEL_ID = " + pLevelID + 
					" AND SET_ID = " + pSetID +
					" GROUP BY SET_ID";
			Cursor mCursor = getData(mSQL);
			
			mCursor.moveToFirst();
			
			while(!mCursor.isAfterLast())
			{
				if (mCursor.getInt( mCursor.getColumnIndex(CHALLENGE_SET_PASSED) ) >= 7)
				{
					mCursor.moveToNext();
					continue;
				}
				else
				{
					mCursor.close();
					return false;
				}
			}
			
			mCursor.close();
		}
		else
		{
			Log.i("DataBase", "No souch level or set id 0");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Counts the sets of the level whose sums reach 7; sums of 7, 9 and 3 give 2.
	 */
	public int getUnlockedSets(int pLevelID)
	{
		String mSQL = "SELECT " + CHALLENGE_SET_ID + 
				", SUM(" + CHALLENGE_SET_PASSED + ") AS " + CHALLENGE_SET_PASSED + 
				" FROM challenge "+
				"WHERE LEVEL_ID = " + pLevelID + 
				" GROUP BY SET_ID HAVING SUM("  + CHALLENGE_SET_PASSED + ") >= 7";
		Cursor mCursor = getData(mSQL);
		
		mCursor.moveToFirst();


		int size = mCursor.getCount();
		
		mCursor.close();

		
		return size;
	}

	
	/**
	 * True when no set of the level sums below 7, which includes a level with no rows at all.
	 */
	public boolean isLevelAccomplished(int pLevelID)
	{
		log("isLevelAccomplished");
		// check if all sets are passed
		String mSQL = "SELECT " + CHALLENGE_SET_ID + 
				", SUM(" + CHALLENGE_SET_PASSED + ") AS " + CHALLENGE_SET_PASSED + 
				" FROM challenge "+
				"WHERE LEVEL_ID = " + pLevelID + 
				" GROUP BY SET_ID HAVING SUM("  + CHALLENGE_SET_PASSED + ") < 7";
		Cursor mCursor = getData(mSQL);
		
		mCursor.moveToFirst();


		boolean isEmpty = mCursor.getCount() == 0? true:false;
		
		mCursor.close();

		
		return isEmpty;
	}
	
	/**
	 * Adds the per-set sums, which equals the sum of SET_PASSED over every row of the level.
	 */
	public int getLevelPoints(int pLevelID)
	{
		log("getLevelPoints");

		String mSQL = "SELECT " + CHALLENGE_SET_ID + 
				", SUM(" + CHALLENGE_SET_PASSED + ") AS " + CHALLENGE_SET_PASSED + 
				" FROM challenge "+
				"WHERE LEVEL_ID = " + pLevelID + 
				" GROUP BY SET_ID";

		Cursor mCursor = getData(mSQL);
				
		mCursor.moveToFirst();
        
		int mPoints = 0;
        while(!mCursor.isAfterLast())
        {
        	mPoints+= mCursor.getInt( mCursor.getColumnIndex(CHALLENGE_SET_PASSED) );
        	mCursor.moveToNext();
        }

		mCursor.close();
		
		return mPoints;
	}
	
	/**
	 * Levels below 1 are locked and level 1 is always open. Level 3, for example, opens once level
	 * 2 is accomplished.
	 */
	public boolean isLevelLocked(int pLevelID)
	{
		if (pLevelID >= 1)
		{
			if (pLevelID == 1)
			{
				return false;
			}
			else if (isLevelAccomplished(pLevelID-1))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * Needs at least one matching row: with none, SUM is NULL, getString returns null and
	 * Integer.parseInt throws NumberFormatException.
	 */
	public int getSetPoints(int pLevelID, int pSetID)
	{
		String SQL_GET_SET_PASSED = "SELECT SUM(SET_PASSED) AS SUM FROM challenge "+
									"WHERE LEVEL_ID = "+ pLevelID +
									" AND SET_ID = "+ pSetID;

		Cursor mCursor = getData(SQL_GET_SET_PASSED);
		mCursor.moveToFirst();
		int set_passed = Integer.parseInt(mCursor.getString(0));
        mCursor.close();
        
        return set_passed;
	}
	/**
	 * The GROUP BY returns one row per distinct LEVEL_ID, so the row count is the number of
	 * levels.
	 */
	public int getChallengeLevelCount()
	{
		log("getChallengeLevelCount");
		String mSQL = "SELECT (" + CHALLENGE_LEVEL_ID + ") FROM CHALLENGE GROUP BY " + CHALLENGE_LEVEL_ID;
		int size;
		Cursor mCursor = getData(mSQL);
		
		mCursor.moveToFirst();

		size = mCursor.getCount();

        mCursor.close();
		
		return size;
	}

	public int getLastUnlockedLevel()
	{
		int mLastUnlocked = 0;
		// The level pager's index of the last unlocked level: checks levels 1 to 5 and stops at
		// the first not accomplished, e.g. 1 and 2 accomplished but 3 not returns 2 (level 3);
		// returns 0 when level 1 is not accomplished.
		for (int i = 2; i < 7; i++)
		{
			if (isLevelAccomplished(i-1))
			{
				mLastUnlocked = i-1;
			}
			else
			{
				break;
			}
		}
		
		return mLastUnlocked;
	}

	/**
	 * Checks levels 1 to 10 and returns {earned, possible}, adding 10 possible points per unlocked
	 * level. For example, unlocked levels 1 and 2 with 15 and 4 points give {19, 20}.
	 */
	public int[] getUserPoints()
	{
		int[] mUserPoints = new int[2];
		int mMaxPoints = 0;
		for (int i = 1; i < 11; i++)
		{
			if (!isLevelLocked(i))
			{
				mUserPoints[0]+= getLevelPoints(i);
				mMaxPoints += 10;
			}
			
		}
		mUserPoints[1] = mMaxPoints;
		return mUserPoints;
	}

}
