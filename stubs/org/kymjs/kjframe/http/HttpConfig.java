/* Stand-in for KJFrame's HttpConfig (org.kymjs.kjframe.http), written from this app's callers (not the vendor's code). */
package org.kymjs.kjframe.http;

/** Request settings. There is no cache in this stand-in, so cacheTime is only kept. */
public class HttpConfig {
	public int cacheTime;
}
