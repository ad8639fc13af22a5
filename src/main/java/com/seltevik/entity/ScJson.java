/*
 * Carries one favourite as plain strings that Jackson fills through the setters; the ignoreUnknown
 * setting lets a reply carry keys not declared here without failing, and any declared key missing
 * from the reply leaves its field null.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A favourite of the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScJson {

	private String id;
	private String sid;
	private String type;
	private String name;
	private String uptime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}
