// Stand-in for the Flurry analytics SDK: keeps in memory the settings it is given, the sessions
// started (their API keys) and the events logged with their parameters, for tests to read.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

	/** One logged event: its name and its parameters (empty when logged without any). */
	public static class Event {
		public final String name;
		public final Map<String, String> params;

		Event(String pName, Map<String, String> pParams) {
			name = pName;
			params = Collections.unmodifiableMap(new HashMap<String, String>(pParams));
		}

		@Override
		public String toString() {
			return name + " " + params;
		}
	}

	private static boolean mReportLocation;
	private static boolean mCaptureUncaughtExceptions;
	private static final List<String> mSessions = new ArrayList<String>();
	private static final List<Event> mEvents = new ArrayList<Event>();

	public static synchronized void setReportLocation(boolean pReportLocation) {
		mReportLocation = pReportLocation;
	}

	public static synchronized void setCaptureUncaughtExceptions(boolean pCapture) {
		mCaptureUncaughtExceptions = pCapture;
	}

	public static synchronized void onStartSession(Context pContext, String pApiKey) {
		mSessions.add(pApiKey);
	}

	public static void logEvent(String pEventName) {
		logEvent(pEventName, new HashMap<String, String>());
	}

	public static synchronized void logEvent(String pEventName, Map<String, String> pParams) {
		mEvents.add(new Event(pEventName, pParams));
	}

	/** Test accessor: the API key of every session started, oldest first. */
	public static synchronized List<String> getSessions() {
		return new ArrayList<String>(mSessions);
	}

	/** Test accessor: every event logged, oldest first. */
	public static synchronized List<Event> getEvents() {
		return new ArrayList<Event>(mEvents);
	}

	/** Test accessor: the last value given to setReportLocation. */
	public static synchronized boolean isReportLocation() {
		return mReportLocation;
	}

	/** Test accessor: the last value given to setCaptureUncaughtExceptions. */
	public static synchronized boolean isCaptureUncaughtExceptions() {
		return mCaptureUncaughtExceptions;
	}
}
