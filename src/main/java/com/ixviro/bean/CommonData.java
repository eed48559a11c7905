/*
 * Read-only bundle of seven String settings, including an app id, merchant and account numbers and
 * three key strings; each has a getter and none has a setter, so unset fields stay null.
 */
package com.ixviro.bean;

public class CommonData {
	private String appid;
	private String merchant_number;
	private String business_pid;
	private String private_key;
	private String public_key;
	private String account_number;
	private String secret_key;

	public String getAppid() {
		return appid;
	}

	public String getMerchant_number() {
		return merchant_number;
	}

	public String getBusiness_pid() {
		return business_pid;
	}

	public String getPrivate_key() {
		return private_key;
	}

	public String getPublic_key() {
		return public_key;
	}

	public String getAccount_number() {
		return account_number;
	}

	public String getSecret_key() {
		return secret_key;
	}
}
