package com.meldato.pronunciation.utils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's database, creating it on first use from the script assets/database.sql. Each
 * statement of the script ends with a semicolon at the end of a line.
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "pronunciation.db";
	private static final String DB_SCRIPT = "database.sql";
	private static final int DB_VERSION = 1;

	private String mScript;

	/**
	 * Reads the script here, so a missing or unreadable asset is reported as IOException.
	 */
	public DataBaseHelper(Context pContext) throws IOException
	{
		super(pContext, DB_NAME, null, DB_VERSION);
		InputStream mInput = pContext.getAssets().open(DB_SCRIPT);
		try
		{
			ByteArrayOutputStream mBytes = new ByteArrayOutputStream();
			byte[] mBuffer = new byte[8192];
			for (int mRead; (mRead = mInput.read(mBuffer)) != -1;)
			{
				mBytes.write(mBuffer, 0, mRead);
			}
			mScript = mBytes.toString("UTF-8");
		}
		finally
		{
			mInput.close();
		}
	}

	/**
	 * Opens the database, running onCreate first when it does not exist yet.
	 */
	public void openDataBase() throws SQLException
	{
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase pDataBase)
	{
		for (String mStatement : mScript.split("(?m);\\s*$"))
		{
			if (mStatement.trim().length() > 0)
			{
				pDataBase.execSQL(mStatement);
			}
		}
	}

	/**
	 * There is only one version of the database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase pDataBase, int pOldVersion, int pNewVersion)
	{
	}
}
