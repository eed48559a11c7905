/*
 * Wrapper around a list of CourseEvalutionData; getList returns null when the list is unset.
 */
package com.ixviro.bean;

import java.util.List;

public class CourseEvalutionRetData {
	private List<CourseEvalutionData> list;

	public List<CourseEvalutionData> getList() {
		return list;
	}
}
