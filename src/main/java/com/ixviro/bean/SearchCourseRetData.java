/*
 * Wrapper around a list of SearchCourseData; getList returns null when the list is unset.
 */
package com.ixviro.bean;

import java.util.ArrayList;

public class SearchCourseRetData {
	private ArrayList<SearchCourseData> list;

	public ArrayList<SearchCourseData> getList() {
		return list;
	}
}
