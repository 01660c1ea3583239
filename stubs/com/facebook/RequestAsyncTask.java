// Stand-in for the Facebook SDK's RequestAsyncTask: runs a graph Request off the UI thread and calls
// its callback with the Response on the main thread.
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
	private final Request mRequest;

	public RequestAsyncTask(Request pRequest) {
		mRequest = pRequest;
	}

	@Override
	protected Response doInBackground(Void... pParams) {
		return mRequest.executeAndWait();
	}

	@Override
	protected void onPostExecute(Response pResponse) {
		if (mRequest.mCallback != null) {
			mRequest.mCallback.onCompleted(pResponse);
		}
	}
}
