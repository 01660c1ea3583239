// Stand-in for the Facebook SDK's Response: what a graph Request answered, either an error or a
// graph object.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final FacebookRequestError mError;
	private final GraphObject mGraphObject;

	Response(FacebookRequestError pError, GraphObject pGraphObject) {
		mError = pError;
		mGraphObject = pGraphObject;
	}

	public FacebookRequestError getError() {
		return mError;
	}

	public GraphObject getGraphObject() {
		return mGraphObject;
	}

	@Override
	public String toString() {
		return "{Response: error: " + mError + ", graphObject: " + mGraphObject + "}";
	}
}
