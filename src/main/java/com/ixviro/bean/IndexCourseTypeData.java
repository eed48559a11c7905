/*
 * Read-only lesson entry with an id, a name and a cover image path.
 */
package com.ixviro.bean;

public class IndexCourseTypeData {
	private String ID;
	private String LE_NAME;
	private String LESSONIMG;

	public String getID() {
		return ID;
	}

	public String getLE_NAME() {
		return LE_NAME;
	}

	public String getLESSONIMG() {
		return LESSONIMG;
	}
}
