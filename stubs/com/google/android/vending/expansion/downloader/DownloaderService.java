// Stand-in for Google Play's expansion file download service. Before downloading, the service asks
// the licence server whether the app was bought; only then would it learn where the expansion files
// are. The licence server behind this stand-in always refuses, so no download starts and the client
// hears STATE_FAILED_UNLICENSED. A plain class, not an Android Service: the client is told on the
// caller's thread.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public class DownloaderService {

	private final Context mContext;
	private final IDownloaderClient mClient;

	public DownloaderService(Context context, IDownloaderClient client) {
		mContext = context;
		mClient = client;
	}

	/**
	 * Checks the app's licence; a refused licence ends the attempt before any download.
	 */
	public void start() {
		if (!isLicensed(mContext.getPackageName()))
			mClient.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
	}

	/**
	 * The licence server's answer for the package: this one knows of no purchase, so it refuses
	 * every package.
	 */
	private boolean isLicensed(String packageName) {
		return false;
	}
}
