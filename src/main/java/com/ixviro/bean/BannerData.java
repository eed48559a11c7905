/*
 * Read-only banner entry: an image path and a content string, each with a getter.
 */
package com.ixviro.bean;

public class BannerData {
	private String IMG_PATH;
	private String APP_CONTENT;

	public String getIMG_PATH() {
		return IMG_PATH;
	}

	public String getAPP_CONTENT() {
		return APP_CONTENT;
	}
}
