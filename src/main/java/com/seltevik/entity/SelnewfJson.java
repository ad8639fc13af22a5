/*
 * Carries one picker entry as strings set by Jackson; keys the class does not declare are skipped
 * and missing ones stay null.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A project in the project picker, with its index letter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SelnewfJson {

	private String id;
	private String title;
	private String address;
	/**
	 * A string, not a char, so it may be null or longer than one character.
	 */
	private String word;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
