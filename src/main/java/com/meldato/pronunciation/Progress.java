package com.meldato.pronunciation;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.meldato.pronunciation.utils.AppSettings;

/**
 * Shows a "Loading..." spinner over the current activity while a screen is being opened. The
 * first parameter is how many milliseconds the spinner stays at least.
 */
public class Progress extends AsyncTask<Integer, Void, Void> {
	private ProgressDialog mDialog;

	@Override
	protected void onPreExecute() {
		mDialog = ProgressDialog.show(AppSettings.getInstance().getActivity(), null, "Loading...", true);
	}

	@Override
	protected Void doInBackground(Integer... params) {
		try {
			Thread.sleep(params[0]);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mDialog.isShowing())
			mDialog.dismiss();
	}
}
