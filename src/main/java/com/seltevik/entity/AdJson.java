/*
 * Jackson binds the JSON keys img and url to these fields through the setters; ignoreUnknown skips
 * any other keys instead of failing.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Banner ad of the home screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdJson {

	private String img;
	private String url;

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
}
