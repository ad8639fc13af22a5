/*
 * Carries one user as strings that Jackson sets through the setters; the same class serves the
 * logged-in user and agents alike, so a reply may fill only some fields, and every absent key
 * stays null while undeclared keys are skipped.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A user: the logged-in user, an agent of a list, or the agent of a project.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserJson {

	private String uid;
	private String name;
	private String type;
	private String position;
	private String img;
	private String tel;
	/**
	 * rz, fwrs and cjrs are kept exactly as the server sends them; nothing here parses them.
	 */
	private String rz;
	private String fwrs;
	private String cjrs;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getRz() {
		return rz;
	}

	public void setRz(String rz) {
		this.rz = rz;
	}

	public String getFwrs() {
		return fwrs;
	}

	public void setFwrs(String fwrs) {
		this.fwrs = fwrs;
	}

	public String getCjrs() {
		return cjrs;
	}

	public void setCjrs(String cjrs) {
		this.cjrs = cjrs;
	}
}
