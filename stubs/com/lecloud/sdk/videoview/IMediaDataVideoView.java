/* Stand-in for the LeCloud IMediaDataVideoView (com.lecloud.sdk.videoview), written from this app's callers (not the vendor's code). */
package com.lecloud.sdk.videoview;

import android.content.res.Configuration;
import android.os.Bundle;

public interface IMediaDataVideoView {
	void setVideoViewListener(VideoViewListener listener);

	/** A playable path or URL. */
	void setDataSource(String path);

	/** A cloud source (uuid/vuid). */
	void setDataSource(Bundle bundle);

	void onStart();

	void onResume();

	void onPause();

	void onDestroy();

	void onConfigurationChanged(Configuration newConfig);

	boolean isPlaying();

	void setCacheWatermark(int high, int low);

	void setMaxDelayTime(int ms);

	void setCachePreSize(int size);

	void setCacheMaxSize(int size);
}
