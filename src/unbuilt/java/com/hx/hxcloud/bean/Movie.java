/*
 * Holds a title and a list of Subjects, exposed read-only through getters.
 */
package com.hx.hxcloud.bean;

import java.util.List;

public class Movie {

	private String title;
	private List<Subjects> subjects;

	public List<Subjects> getSubjects() {
		return subjects;
	}

	public String getTitle() {
		return title;
	}
}
