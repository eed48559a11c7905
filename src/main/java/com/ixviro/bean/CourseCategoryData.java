/*
 * Read-only course category with an id, a name and an image path.
 */
package com.ixviro.bean;

public class CourseCategoryData {
	private String ID;
	private String NAME;
	private String imgpath;

	public String getID() {
		return ID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getImgpath() {
		return imgpath;
	}
}
