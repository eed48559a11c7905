package com.ixviro.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * 播放器容器尺寸：竖屏时按屏宽和宽高比计算高度，横屏时铺满。
 */
public class VideoLayoutParams {

	public static RelativeLayout.LayoutParams computeContainerSize(Context context, int mWidth, int mHeight) {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		return new RelativeLayout.LayoutParams(width, width * mHeight / mWidth);
	}
}
