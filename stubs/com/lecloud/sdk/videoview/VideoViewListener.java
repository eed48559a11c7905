/* Stand-in for the LeCloud VideoViewListener (com.lecloud.sdk.videoview), written from this app's callers (not the vendor's code). */
package com.lecloud.sdk.videoview;

import java.util.LinkedHashMap;

import android.os.Bundle;

public interface VideoViewListener {
	/** A player event; the stand-in sends 208 (prepared) once a data source is set. */
	void onStateResult(int event, Bundle bundle);

	/** Picks a rate key from rate key -> display name; the stand-in offers no rates, so it never calls this. */
	String onGetVideoRateList(LinkedHashMap<String, String> rateList);
}
