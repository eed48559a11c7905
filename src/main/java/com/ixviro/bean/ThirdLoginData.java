/*
 * Read-only login result with a success flag, a token and a user id; unlike LoginData, it carries
 * no teacher flag.
 */
package com.ixviro.bean;

public class ThirdLoginData {
	private boolean success;
	private String token;
	private String userid;

	public boolean isSuccess() {
		return success;
	}

	public String getToken() {
		return token;
	}

	public String getUserid() {
		return userid;
	}
}
