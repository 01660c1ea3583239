// Stand-in for the Facebook SDK's Session: the sign-in service. openActiveSession signs the user in
// at once (no login screen) and makes that session the active one; requestNewPublishPermissions
// grants what is asked. Each change of state is reported to the session's callbacks on the main
// thread, posted to the main looper as the SDK does after its login screens.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> mPermissions;

		public NewPermissionsRequest(Activity pActivity, List<String> pPermissions) {
			mPermissions = new ArrayList<String>(pPermissions);
		}
	}

	private static Session mActiveSession;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private final List<String> mPermissions = new ArrayList<String>();
	volatile SessionState mState = SessionState.CREATED;

	private Session() {
	}

	/**
	 * The session the app works with. Before any sign-in it is a session not yet opened (CREATED),
	 * so activities can hand it their results unconditionally.
	 */
	public static Session getActiveSession() {
		if (mActiveSession == null) {
			mActiveSession = new Session();
		}
		return mActiveSession;
	}

	/** Signs the user in: a new session becomes the active one and is reported OPENED. */
	public static Session openActiveSession(Activity pActivity, boolean pAllowLoginUI, StatusCallback pCallback) {
		Session session = new Session();
		mActiveSession = session;
		if (pCallback != null) {
			session.mCallbacks.add(pCallback);
		}
		session.setState(SessionState.OPENED);
		return session;
	}

	public List<String> getPermissions() {
		synchronized (mPermissions) {
			return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
		}
	}

	/** The user grants the permissions asked for; the session reports OPENED_TOKEN_UPDATED. */
	public void requestNewPublishPermissions(NewPermissionsRequest pRequest) {
		if (!mState.isOpened()) {
			throw new UnsupportedOperationException("Session: new permissions need an open session");
		}
		synchronized (mPermissions) {
			for (String permission : pRequest.mPermissions) {
				if (!mPermissions.contains(permission)) {
					mPermissions.add(permission);
				}
			}
		}
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/**
	 * Takes an activity result meant for this session's login screens. The stand-in signs in
	 * without any screen, so no result is ever its own: returns false.
	 */
	public boolean onActivityResult(Activity pActivity, int pRequestCode, int pResultCode, Intent pData) {
		return false;
	}

	private void setState(final SessionState pState) {
		mState = pState;
		final List<StatusCallback> callbacks = new ArrayList<StatusCallback>(mCallbacks);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : callbacks) {
					callback.call(Session.this, pState, null);
				}
			}
		});
	}
}
