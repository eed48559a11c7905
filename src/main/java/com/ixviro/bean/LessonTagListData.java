/*
 * Read-only lesson row with id, name and cover, plus two ints, count and goodpoint, that read 0
 * when unset.
 */
package com.ixviro.bean;

public class LessonTagListData {
	private String ID;
	private String LE_NAME;
	private String LESSONIMG;
	private int count;
	private int goodpoint;

	public String getID() {
		return ID;
	}

	public String getLE_NAME() {
		return LE_NAME;
	}

	public String getLESSONIMG() {
		return LESSONIMG;
	}

	public int getCount() {
		return count;
	}

	public int getGoodpoint() {
		return goodpoint;
	}
}
