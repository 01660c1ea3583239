package com.meldato.pronunciation.expansionhandler;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloaderService;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.meldato.pronunciation.CustomTextView;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.SplashScreen;
import com.meldato.pronunciation.utils.AppSettings;

/**
 * The expansion package downloader, opened by SplashScreen.startExpansionDownload over the splash.
 * The splash is still AppSettings' activity: its public progress fields are bound to this screen's
 * views, and Continue goes on through its onDownloadComplete, which opens Main and finishes the
 * splash. The download service's licence check is refused, so no download starts.
 */
public class PackageDownloaderActivity extends Activity implements IDownloaderClient, OnClickListener {

	private SplashScreen mSplash;
	private TextView mStatusText;
	private Button mContinueButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloader);

		mSplash = (SplashScreen) AppSettings.getInstance().getActivity();
		mSplash.mPB = (ProgressBar) findViewById(R.id.downloaderProgressBar);
		mSplash.mProgressPercent = (CustomTextView) findViewById(R.id.downloaderProgressPercent);
		mSplash.mAverageSpeed = (CustomTextView) findViewById(R.id.downloaderAverageSpeed);
		mSplash.mTimeRemaining = (CustomTextView) findViewById(R.id.downloaderTimeRemaining);
		mSplash.mDashboard = findViewById(R.id.downloaderDashboard);
		mSplash.mCellMessage = findViewById(R.id.downloaderCellMessage);
		mSplash.mPauseButton = (Button) findViewById(R.id.downloaderPauseButton);
		mSplash.mWiFiSettingsButton = (Button) findViewById(R.id.downloaderWiFiSettingsButton);
		mStatusText = (TextView) findViewById(R.id.downloaderStatusText);
		mContinueButton = (Button) findViewById(R.id.downloaderContinueButton);

		mContinueButton.setOnClickListener(this);

		new DownloaderService(this, this).start();
	}

	/**
	 * On a refused licence the progress is hidden, as no download runs, and Continue shows.
	 */
	@Override
	public void onDownloadStateChanged(int newState) {
		if (newState == IDownloaderClient.STATE_FAILED_UNLICENSED) {
			mStatusText.setText(R.string.downloader_state_failed_unlicensed);
			mSplash.mDashboard.setVisibility(View.GONE);
			mContinueButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Continue: the splash opens Main and finishes, and so does this screen.
	 */
	@Override
	public void onClick(View v) {
		mSplash.onDownloadComplete();
		finish();
	}
}
