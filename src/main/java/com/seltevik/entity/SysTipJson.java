/*
 * Carries one notice as strings that Jackson sets through the setters; unknown keys are skipped
 * and absent ones leave their field null.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A system notice.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SysTipJson {

	private String id;
	private String title;
	private String content;
	/**
	 * The time stays as the server's text and is not parsed here.
	 */
	private String uptime;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}
