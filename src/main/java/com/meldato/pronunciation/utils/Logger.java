/*
 * Sends each message to the Android log at info level and also keeps it in a static in-memory list
 * that printLogs replays at warn level.
 */
package com.meldato.pronunciation.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Logger
{
	/**
	 * Grows with every log call and is never cleared here.
	 */
	static List<String> logs = new ArrayList<String>();

	public static void log(Object obj, String text)
	{
		try
		{
			// Keeps the simple class name, the part after the last dot.
			String className = obj.getClass().getName().substring(
					obj.getClass().getName().lastIndexOf(".") + 1, obj.getClass().getName().length());
			Log.i(className, text);
			logs.add(className + " :\n " + text);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void log(String text)
	{
		Log.i("Pronunciation", text);
		logs.add("Pronunciation:\n " + text);
	}

	public static void printLogs()
	{
		for (String s : logs)
		{
			Log.w("LOGGER", s);
		}
	}
}
