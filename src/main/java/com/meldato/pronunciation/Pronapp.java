/*
 * Application subclass that starts TestFlight with APP_TOKEN and opens the shared DataBase when
 * the process starts, logs low-memory warnings and closes the DataBase in onTerminate.
 */
package com.meldato.pronunciation;

import android.app.Application;

import com.meldato.pronunciation.utils.DataBase;
import com.meldato.pronunciation.utils.Logger;
import com.testflightapp.lib.TestFlight;

public class Pronapp extends Application {
	private static final String APP_TOKEN = "YOUR_TESTFLIGHT_APP_TOKEN";
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		/* 
		 * Starts TestFlight. Provides TestFlight application token and Application context
		 * initializes datastore
		 */
	
		TestFlight.takeOff(this, APP_TOKEN);
		
		// init with the Application context must come before getInstance().start().
		DataBase.init(this);
		DataBase.getInstance().start();
	}
	/* Close the DataBase instance. */
	@Override
	  public void onTerminate() 
	 {
	    super.onTerminate();
	    DataBase.getInstance().close();
	 }

	@Override
	public void onLowMemory()
	{
		
		Logger.log(this, "Low memory warning");
		super.onLowMemory();
	}
	

}
