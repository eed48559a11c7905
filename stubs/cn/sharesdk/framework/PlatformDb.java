/* Stand-in for the ShareSDK PlatformDb (cn.sharesdk.framework), written from this app's callers (not the vendor's code). */
package cn.sharesdk.framework;

/** The authorised account of one platform (null ids when none). */
public class PlatformDb {

	private String userId;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	void set(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}
}
