/*
 * Read-only course review: reviewer name and photo, text, date and score.
 */
package com.ixviro.bean;

public class CourseEvalutionData {
	private String NAME;
	private String PHOTO;
	private String EVALUATION_CONTENT;
	private String EVALUATION_DATE;
	/**
	 * Declared as a float, so an unset score reads 0.0 rather than null.
	 */
	private float EVALUATION_SCORE;

	public String getNAME() {
		return NAME;
	}

	public String getPHOTO() {
		return PHOTO;
	}

	public String getEVALUATION_CONTENT() {
		return EVALUATION_CONTENT;
	}

	public String getEVALUATION_DATE() {
		return EVALUATION_DATE;
	}

	public float getEVALUATION_SCORE() {
		return EVALUATION_SCORE;
	}
}
