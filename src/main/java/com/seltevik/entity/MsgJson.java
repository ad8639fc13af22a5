/*
 * A Jackson-bound conversation row of eight String fields, filled from same-named JSON keys.
 * Unknown keys are skipped and absent ones left null.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A conversation row of the messages tab.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MsgJson {

	private String id;
	/**
	 * Compared as a String; TalkAdapter makes the same kind of comparison on chat lines' fromuid
	 * against the stored user uid.
	 */
	private String fromuid;
	private String fromname;
	private String fromimg;
	private String toname;
	private String content;
	private String uptime;
	/**
	 * A String, not a boolean, so any unread test compares text.
	 */
	private String read;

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

	public String getToname() {
		return toname;
	}

	public void setToname(String toname) {
		this.toname = toname;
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

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}
}
