/* Stand-in for KJFrame's HttpCallBack (org.kymjs.kjframe.http), written from this app's callers (not the vendor's code). */
package org.kymjs.kjframe.http;

/** Result of a KJHttp request, delivered on the main thread. */
public abstract class HttpCallBack {

	/** The response body (UTF-8) of a 2xx answer. */
	public void onSuccess(String t) {
	}

	/** errorNo: the HTTP status, or -1 when the request failed; strMsg: the body or the error message. */
	public void onFailure(int errorNo, String strMsg) {
	}
}
