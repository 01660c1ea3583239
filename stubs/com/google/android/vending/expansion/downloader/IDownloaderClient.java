// Stand-in for the client side of Google Play's expansion file download service: the screen that
// asked for the download hears the service's state through it.
package com.google.android.vending.expansion.downloader;

public interface IDownloaderClient {

	/** The licence server refused: the app may not have been bought, so nothing is downloaded. */
	int STATE_FAILED_UNLICENSED = 15;

	void onDownloadStateChanged(int newState);
}
