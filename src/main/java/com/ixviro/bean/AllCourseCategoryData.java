/*
 * Read-only course category with its id, name and image path, plus its list of
 * ThreeLevelClassificationData children, all exposed only through getters.
 */
package com.ixviro.bean;

import java.util.ArrayList;

public class AllCourseCategoryData {
	private String id;
	private String knowledgeName;
	private String imgpath;
	private ArrayList<ThreeLevelClassificationData> threeLevelClassification;

	public String getId() {
		return id;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public String getImgpath() {
		return imgpath;
	}

	public ArrayList<ThreeLevelClassificationData> getThreeLevelClassification() {
		return threeLevelClassification;
	}
}
