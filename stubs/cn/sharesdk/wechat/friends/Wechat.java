/* Stand-in for the ShareSDK WeChat platform (cn.sharesdk.wechat.friends), written from this app's callers (not the vendor's code). */
package cn.sharesdk.wechat.friends;

import android.content.Context;
import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME, "微信用户");
	}
}
