/*
 * Carries one chat line as strings set by Jackson; undeclared keys are ignored and absent keys
 * leave their fields null.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A chat line.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TalkJson {

	private String id;
	/**
	 * The sender's and receiver's user ids are kept as strings, like the uid of UserJson, so they
	 * must be compared with equals rather than ==.
	 */
	private String fromuid;
	private String touid;
	private String fromname;
	private String fromimg;
	private String content;
	/**
	 * Kept as the server's raw string; this class defines no values for it.
	 */
	private String type;
	private String uptime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}

	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public String getFromname() {
		return fromname;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public String getFromimg() {
		return fromimg;
	}

	public void setFromimg(String fromimg) {
		this.fromimg = fromimg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}
