/*
 * A Jackson-bound record of eleven String fields, each filled from the JSON key of the same name;
 * ignoreUnknown skips unknown keys, and absent keys leave null. No field is parsed or checked
 * here, so values such as status or uptime reach callers as raw text.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A customer reported by an agent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KhJson {

	private String id;
	private String name;
	private String sex;
	private String tel;
	private String title;
	/**
	 * Held as text, so any test a caller makes on status is a string comparison.
	 */
	private String status;
	private String uptime;
	private String telfw;
	/**
	 * Like uptime, teltime stays unparsed text.
	 */
	private String teltime;
	private String userfw;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getTelfw() {
		return telfw;
	}

	public void setTelfw(String telfw) {
		this.telfw = telfw;
	}

	public String getTeltime() {
		return teltime;
	}

	public void setTeltime(String teltime) {
		this.teltime = teltime;
	}

	public String getUserfw() {
		return userfw;
	}

	public void setUserfw(String userfw) {
		this.userfw = userfw;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
