/* Stand-in for the Gensee InitParam (com.gensee.entity), written from this app's callers (not the vendor's code). */
package com.gensee.entity;

import com.gensee.common.ServiceType;

/** What a live-room join needs: site domain, room number, account, nickname, join password, service type. */
public class InitParam {

	private String domain;
	private String number;
	private String loginAccount;
	private String loginPwd;
	private String nickName;
	private String joinPwd;
	private ServiceType serviceType;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setJoinPwd(String joinPwd) {
		this.joinPwd = joinPwd;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}
}
