/*
 * Read-only chapter record for a lesson: ids, names, start and end times, a number, a teacher
 * token, two URL fields and a uuid, all Strings except KJ_TYPE.
 */
package com.ixviro.bean;

public class CourseChapterData {
	private String ID;
	private String LE_ID;
	private String LE_NAME;
	/**
	 * Declared as an int, so an absent value reads 0 rather than null, unlike the String fields.
	 */
	private int KJ_TYPE;
	private String starttime;
	private String endtime;
	private String NUMBER;
	private String TEACHERTOKEN;
	private String ENTER_URL;
	private String liveUrl;
	private String leuuid;

	public String getID() {
		return ID;
	}

	public String getLE_ID() {
		return LE_ID;
	}

	public String getLE_NAME() {
		return LE_NAME;
	}

	public int getKJ_TYPE() {
		return KJ_TYPE;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getNUMBER() {
		return NUMBER;
	}

	public String getTEACHERTOKEN() {
		return TEACHERTOKEN;
	}

	public String getENTER_URL() {
		return ENTER_URL;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public String getLeuuid() {
		return leuuid;
	}
}
