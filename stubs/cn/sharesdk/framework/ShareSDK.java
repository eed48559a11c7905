/* Stand-in for the ShareSDK entry class (cn.sharesdk.framework), written from this app's callers (not the vendor's code). */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	/** One platform object per name for the process; null for a name this stand-in does not know. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform p = PLATFORMS.get(name);
		if (p == null) {
			if (QQ.NAME.equals(name)) {
				p = new QQ(context);
			} else if (Wechat.NAME.equals(name)) {
				p = new Wechat(context);
			} else {
				return null;
			}
			PLATFORMS.put(name, p);
		}
		return p;
	}

	/** No web authorisation page, so no cookies to drop. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
