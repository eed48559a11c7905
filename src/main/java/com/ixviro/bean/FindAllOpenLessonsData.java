/*
 * One page of OpenLessonsData together with the overall row count, kept as a String that callers
 * must parse.
 */
package com.ixviro.bean;

import java.util.ArrayList;

public class FindAllOpenLessonsData {
	private ArrayList<OpenLessonsData> list;
	private String totalRow;

	public ArrayList<OpenLessonsData> getList() {
		return list;
	}

	public String getTotalRow() {
		return totalRow;
	}
}
