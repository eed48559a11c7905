/*
 * Read-only profile: name, photo, phone and email Strings that read null when unset, and three
 * ints, VIP, money and sex, that read 0.
 */
package com.ixviro.bean;

public class MyInfoData {
	private String NAME;
	private String PHOTO;
	private String PHONE;
	private String EMAIL;
	private int VIP;
	private int money;
	private int sex;

	public String getNAME() {
		return NAME;
	}

	public String getPHOTO() {
		return PHOTO;
	}

	public String getPHONE() {
		return PHONE;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public int getVIP() {
		return VIP;
	}

	public int getMoney() {
		return money;
	}

	public int getSex() {
		return sex;
	}
}
