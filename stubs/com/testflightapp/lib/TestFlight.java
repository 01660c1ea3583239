// Stand-in for the TestFlight SDK: takeOff keeps the application and its app token in memory, so a
// test can see that the app started the service.
package com.testflightapp.lib;

import android.app.Application;

public class TestFlight {
	private static Application mApplication;
	private static String mAppToken;

	public static void takeOff(Application pApplication, String pAppToken) {
		mApplication = pApplication;
		mAppToken = pAppToken;
	}

	/** Test accessor: the application given to the last takeOff, or null before any. */
	public static Application getApplication() {
		return mApplication;
	}

	/** Test accessor: the app token given to the last takeOff, or null before any. */
	public static String getAppToken() {
		return mAppToken;
	}
}
