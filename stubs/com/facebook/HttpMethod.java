// Stand-in for the Facebook SDK's HttpMethod: the HTTP method of a graph Request (the app only posts).
package com.facebook;

public enum HttpMethod {
	POST
}
