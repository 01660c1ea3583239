// Stand-in for the Facebook SDK's graph Request and the graph service behind it: a POST (the only
// method the app uses) made with an open session holding "publish_actions" is kept in memory (graph path and parameters) under a
// new id and answered with {"id": ...}; otherwise the answer is an error. getPosts lets a test read
// back what was posted.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	/** A post kept by the graph stand-in. */
	public static class Post {
		public final String id;
		public final String graphPath;
		public final Bundle params;

		Post(String pId, String pGraphPath, Bundle pParams) {
			id = pId;
			graphPath = pGraphPath;
			params = pParams;
		}
	}

	private static final List<Post> mPosts = new ArrayList<Post>();

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	final Callback mCallback;

	public Request(Session pSession, String pGraphPath, Bundle pParameters, HttpMethod pHttpMethod, Callback pCallback) {
		mSession = pSession;
		mGraphPath = pGraphPath;
		mParameters = new Bundle(pParameters);
		mCallback = pCallback;
	}

	/** Test accessor: every post kept, oldest first. */
	public static List<Post> getPosts() {
		synchronized (mPosts) {
			return new ArrayList<Post>(mPosts);
		}
	}

	/** Sends the request to the graph stand-in and waits for its answer (run off the UI thread). */
	Response executeAndWait() {
		if (!mSession.mState.isOpened()) {
			return new Response(new FacebookRequestError("No open session"), null);
		}
		if (!mSession.getPermissions().contains("publish_actions")) {
			return new Response(new FacebookRequestError("Posting needs the publish_actions permission"), null);
		}
		String id;
		synchronized (mPosts) {
			id = String.valueOf(mPosts.size() + 1);
			mPosts.add(new Post(id, mGraphPath, mParameters));
		}
		try {
			return new Response(null, new GraphObject(new JSONObject().put("id", id)));
		} catch (JSONException e) {
			return new Response(new FacebookRequestError(e.getMessage()), null);
		}
	}
}
