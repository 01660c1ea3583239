package com.meldato.pronunciation;

/**
 * The launcher: the splash screen, whose download step is the expansion package downloader.
 */
public class SplashActivity extends SplashScreen {

	@Override
	public void startDownload() {
		startExpansionDownload();
	}
}
