// Stand-in for the TestFlight SDK: takeOff starts nothing, as no beta-testing service is here.
package com.testflightapp.lib;

import android.app.Application;

public class TestFlight {

	public static void takeOff(Application pApplication, String pAppToken) {
	}
}
