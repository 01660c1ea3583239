// Stand-in for the Flurry analytics SDK: takes the settings, sessions and events the app gives it
// and sends them nowhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {

	public static void setReportLocation(boolean pReportLocation) {
	}

	public static void setCaptureUncaughtExceptions(boolean pCapture) {
	}

	public static void onStartSession(Context pContext, String pApiKey) {
	}

	public static void logEvent(String pEventName) {
	}

	public static void logEvent(String pEventName, Map<String, String> pParams) {
	}
}
