// Stand-in for the streetobjects Twitter client and the service behind it: authenticate signs the
// user in at once (no web page) and tells the listener on the main thread, posted to the main
// looper as after the sign-in page; tweet keeps the text in memory under a new id. getTweets lets a
// test read back what was tweeted.
package com.streetobjects.android.twitter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Twitter {

	public interface TwitterAuthListener {
		void onAuthenticated();
	}

	/** A tweet kept by the stand-in. */
	public static class Tweet {
		public final String id;
		public final String text;

		Tweet(String pId, String pText) {
			id = pId;
			text = pText;
		}
	}

	private static final List<Tweet> mTweets = new ArrayList<Tweet>();

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private TwitterAuthListener mAuthListener;
	private boolean mAuthenticated;

	public Twitter(Activity pActivity, String pConsumerKey, String pConsumerSecret) {
	}

	public void setAuthListener(TwitterAuthListener pAuthListener) {
		mAuthListener = pAuthListener;
	}

	public void authenticate() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mAuthenticated = true;
				if (mAuthListener != null) {
					mAuthListener.onAuthenticated();
				}
			}
		});
	}

	public void tweet(String pText) {
		if (!mAuthenticated) {
			throw new IllegalStateException("Twitter: not authenticated");
		}
		synchronized (mTweets) {
			mTweets.add(new Tweet(String.valueOf(mTweets.size() + 1), pText));
		}
	}

	/** Test accessor: every tweet kept, oldest first. */
	public static List<Tweet> getTweets() {
		synchronized (mTweets) {
			return new ArrayList<Tweet>(mTweets);
		}
	}
}
