/*
 * Carries one news line, its id and title, as strings that Jackson sets; unknown keys are ignored
 * and missing ones stay null.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A news line of the home screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TipJson {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
