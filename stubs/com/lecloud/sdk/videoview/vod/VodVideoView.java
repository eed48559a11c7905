/* Stand-in for the LeCloud VodVideoView (com.lecloud.sdk.videoview.vod), written from this app's callers (not the vendor's code):
 * the same plain stand-in player as BaseMediaDataVideoView, under this name. */
package com.lecloud.sdk.videoview.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

public class VodVideoView extends BaseMediaDataVideoView {

	public VodVideoView(Context context) {
		super(context);
	}
}
