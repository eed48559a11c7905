/* Stand-in for the ShareSDK QQ platform (cn.sharesdk.tencent.qq), written from this app's callers (not the vendor's code). */
package cn.sharesdk.tencent.qq;

import android.content.Context;
import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME, "QQ用户");
	}
}
