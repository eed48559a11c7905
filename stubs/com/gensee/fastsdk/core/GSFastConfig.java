/* Stand-in for the Gensee GSFastConfig (com.gensee.fastsdk.core), written from this app's callers (not the vendor's code). */
package com.gensee.fastsdk.core;

/** Join mode: publish (speak) or watch. */
public class GSFastConfig {

	private boolean publish;

	public boolean isPublish() {
		return publish;
	}

	public void setPublish(boolean publish) {
		this.publish = publish;
	}
}
