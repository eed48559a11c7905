/*
 * Read-only pair of lesson lists, recommended and newest, both holding IndexCourseTypeData; either
 * getter returns null when its list was never set.
 */
package com.ixviro.bean;

import java.util.List;

public class CourseTypeRetData {
	private List<IndexCourseTypeData> recommendLessonList;
	private List<IndexCourseTypeData> bestNewLessonList;

	public List<IndexCourseTypeData> getRecommendLessonList() {
		return recommendLessonList;
	}

	public List<IndexCourseTypeData> getBestNewLessonList() {
		return bestNewLessonList;
	}
}
