/*
 * Read-only login result: success flag, token, user id and isTeacher, an int that reads 0 when
 * absent.
 */
package com.ixviro.bean;

public class LoginData {
	private boolean success;
	private String token;
	private String userid;
	private int isTeacher;

	public boolean isSuccess() {
		return success;
	}

	public String getToken() {
		return token;
	}

	public String getUserid() {
		return userid;
	}

	public int getIsTeacher() {
		return isTeacher;
	}
}
