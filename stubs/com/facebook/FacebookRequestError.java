// Stand-in for the Facebook SDK's FacebookRequestError: why the graph stand-in (Request) refused a
// request.
package com.facebook;

public class FacebookRequestError {
	private final String mErrorMessage;

	FacebookRequestError(String pErrorMessage) {
		mErrorMessage = pErrorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: " + mErrorMessage + "}";
	}
}
