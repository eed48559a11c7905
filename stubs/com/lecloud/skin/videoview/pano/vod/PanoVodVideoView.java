/* Stand-in for the LeCloud PanoVodVideoView (com.lecloud.skin.videoview.pano.vod), written from this app's callers (not the vendor's code):
 * the same plain stand-in player as BaseMediaDataVideoView, under this name. */
package com.lecloud.skin.videoview.pano.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.vod.VodVideoView;

public class PanoVodVideoView extends VodVideoView {

	public PanoVodVideoView(Context context) {
		super(context);
	}
}
