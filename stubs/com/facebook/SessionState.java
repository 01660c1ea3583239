// Stand-in for the Facebook SDK's session states (see Session): a session is created, then opened,
// and reports OPENED_TOKEN_UPDATED when it is granted new permissions.
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
