/*
 * Carries one video as strings set by Jackson through the setters; undeclared keys in the reply
 * are skipped and absent ones leave their field null.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A video.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoJson {

	private String id;
	private String title;
	private String img;
	/**
	 * Kept as text; nothing here checks that it is a valid address.
	 */
	private String url;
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}
