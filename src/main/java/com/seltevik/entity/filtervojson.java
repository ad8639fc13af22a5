package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An option of a filter menu: its label and the value sent to the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class filtervojson {

	private String name;
	/**
	 * Both are text. An option whose value key is missing parses with value null.
	 */
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
