/* Stand-in for the LeCloud UIVodVideoView (com.lecloud.skin.videoview.vod), written from this app's callers (not the vendor's code):
 * the same plain stand-in player as BaseMediaDataVideoView, under this name. */
package com.lecloud.skin.videoview.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.vod.VodVideoView;

public class UIVodVideoView extends VodVideoView {

	public UIVodVideoView(Context context) {
		super(context);
	}
}
