/* Stand-in for the ShareSDK Platform (cn.sharesdk.framework), written from this app's callers (not the vendor's code).
 * Sign-in is not rebuilt: showUser authorises one local account per platform (id = platform name + "_" + ANDROID_ID). */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final Context context;
	private final String name;
	private final String nickname;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean authValid;

	protected Platform(Context context, String name, String nickname) {
		this.context = context.getApplicationContext();
		this.name = name;
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return authValid;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to hand over to; the setting is accepted and has no effect. */
	public void SSOSetting(boolean disableSSO) {
	}

	/** Authorises the local account and reports its user info (nickname) to the listener on the main thread. */
	public void showUser(String account) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		db.set(name + "_" + (androidId == null ? "local" : androidId), nickname);
		authValid = true;
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", nickname);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}

	public void removeAccount() {
		authValid = false;
		db.set(null, null);
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}
}
