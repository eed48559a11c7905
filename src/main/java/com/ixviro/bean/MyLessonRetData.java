/*
 * One page of MyLessonData plus totalRow, which SpeakCourseActivity parses with Integer.parseInt
 * to count pages.
 */
package com.ixviro.bean;

import java.util.List;

public class MyLessonRetData {
	private List<MyLessonData> list;
	private String totalRow;

	public List<MyLessonData> getList() {
		return list;
	}

	public String getTotalRow() {
		return totalRow;
	}
}
