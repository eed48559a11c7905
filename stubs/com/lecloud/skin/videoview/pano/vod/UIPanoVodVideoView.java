/* Stand-in for the LeCloud UIPanoVodVideoView (com.lecloud.skin.videoview.pano.vod), written from this app's callers (not the vendor's code):
 * the same plain stand-in player as BaseMediaDataVideoView, under this name. */
package com.lecloud.skin.videoview.pano.vod;

import android.content.Context;

public class UIPanoVodVideoView extends PanoVodVideoView {

	public UIPanoVodVideoView(Context context) {
		super(context);
	}
}
