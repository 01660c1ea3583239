// Stand-in for the Facebook SDK's GraphObject: the JSON object a graph Request answered with.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject mInnerJSONObject;

	public GraphObject(JSONObject pInnerJSONObject) {
		mInnerJSONObject = pInnerJSONObject;
	}

	public JSONObject getInnerJSONObject() {
		return mInnerJSONObject;
	}

	@Override
	public String toString() {
		return mInnerJSONObject.toString();
	}
}
