/*
 * Shows a full-screen splash and, after SPLASH_TIME_OUT milliseconds, decides whether to offer the
 * expansion-file download before opening Main. When Utils.getExpansionFile() returns null, a
 * dialog lets the user either start PackageDownloaderActivity or go straight on. Otherwise the app
 * loads at once. Subclasses supply startDownload and assign the progress views that runProgress
 * needs before it is called.
 */
package com.meldato.pronunciation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldato.pronunciation.expansionhandler.PackageDownloaderActivity;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Logger;
import com.meldato.pronunciation.utils.Utils;

public abstract class SplashScreen extends Activity {
	
	/**
	 * These views are not assigned here, yet runProgress uses mPB and mProgressPercent, so a
	 * subclass must set them first.
	 */
	public CustomTextView mProgressPercent, mAverageSpeed, mTimeRemaining;
	public View mDashboard, mCellMessage;
	public Button mWiFiSettingsButton, mPauseButton;
	public ProgressBar mPB;
	// Splash screen timer
	public static int SPLASH_TIME_OUT = 3000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppSettings.getInstance().init(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(0,0);
        
        setContentView(R.layout.activity_splash);
        
        // Deferred by SPLASH_TIME_OUT, 3000 ms by default, so the splash layout is visible before
        // any dialog or navigation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	checkExpansinPackage();
            }
        }, SPLASH_TIME_OUT);
        
        ViewGroup v = (ViewGroup)findViewById(R.id.splashProgress);
        Utils.setFont(v);
		
	}
	
	public abstract void startDownload();
	
	public void checkExpansinPackage() {
		// Exceptions from the check or the dialog are printed and swallowed, which leaves the
		// splash on screen.
		try {
			if (Utils.getExpansionFile() == null) {
				// The dialog cannot be cancelled, so the user must pick Yes or No and the flow
				// goes on to the download or to Main.
				AlertDialog.Builder alert = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage("How to speak English requires you to download extra content. This would allow you to watch in-app videos offline. Would you like to continue downloading?")
				.setPositiveButton("Yes",
				        				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
						startExpansionDownload();
						dialog.cancel();
					}
				})
				.setNegativeButton("No",
				        				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
						loadApp();
						dialog.cancel();
					}
				});
				// Fonts are set after show() because the dialog's message and button views exist
				// only once it is shown.
				AlertDialog alertDialog = alert.show();
				((TextView)alertDialog.findViewById(android.R.id.message)).setTypeface(AppSettings.getInstance().getDefaultFont());
				((TextView)alertDialog.findViewById(android.R.id.button1)).setTypeface(AppSettings.getInstance().getDefaultFont());
				((TextView)alertDialog.findViewById(android.R.id.button2)).setTypeface(AppSettings.getInstance().getDefaultFont());
			} else {
				loadApp();
			}
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	public void startExpansionDownload() {
        // The splash is not finished here and stays in the back stack; onDownloadComplete later
        // calls loadApp.
        startActivity(new Intent(this, PackageDownloaderActivity.class));
        Logger.log(this, "Starting Expansin Package Downloader");
	}
	
	public void onDownloadComplete() {
		loadApp();
	}
	
	@Override
	protected void onPause() {
		overridePendingTransition(0, 0);
		super.onPause();
	}
	
	public void runProgress() {
		AsyncTask<Void, Integer, Integer> at = new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected void onPreExecute() {
				mPB.setMax(100);
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// 100 steps of 30 ms take about 3 seconds; each step's value is both the bar
				// position and the percentage shown.
				for (int i = 1; i < 101; i++) {
					try {
						publishProgress(i);
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onProgressUpdate (Integer[] values) {   
				mPB.setProgress(values[0]);
				mProgressPercent.setText(values[0] + "%");				
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Runs on the UI thread after the last step, so Main opens only once the bar
				// reaches 100.
				loadApp();
			}
		};
		at.execute();
	}
	/**
	 * finish() removes the splash so that Back from Main does not return to it.
	 */
	protected void loadApp() {
		Intent mainWindow = new Intent(this, Main.class);
		startActivity(mainWindow);
		finish();
	}
}
