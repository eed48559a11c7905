/*
 * Read-only tag entry with an id, a name and a path string.
 */
package com.ixviro.bean;

public class LessonTagData {
	private String ID;
	private String NAME;
	private String ONE_PATH;

	public String getID() {
		return ID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getONE_PATH() {
		return ONE_PATH;
	}
}
