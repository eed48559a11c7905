/*
 * Read-only lesson detail: name, cover, study count, review value, cost and discount price, join
 * flag, type, remark and share URL.
 */
package com.ixviro.bean;

public class CourseDetailData {
	private String LE_NAME;
	private String LESSONIMG;
	/**
	 * The four int fields read 0 when unset, while the two prices are Strings that a caller must
	 * parse before doing arithmetic.
	 */
	private int STUDYNUM;
	private int COURSE_REVIEW;
	private String LESSONCOST;
	private String discountPrice;
	private int isJoinStudy;
	private int KJ_TYPE;
	private String REMARK;
	private String shareUrl;

	public String getLE_NAME() {
		return LE_NAME;
	}

	public String getLESSONIMG() {
		return LESSONIMG;
	}

	public int getSTUDYNUM() {
		return STUDYNUM;
	}

	public int getCOURSE_REVIEW() {
		return COURSE_REVIEW;
	}

	public String getLESSONCOST() {
		return LESSONCOST;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public int getIsJoinStudy() {
		return isJoinStudy;
	}

	public int getKJ_TYPE() {
		return KJ_TYPE;
	}

	public String getREMARK() {
		return REMARK;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
