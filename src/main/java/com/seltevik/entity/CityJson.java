/*
 * Jackson fills id and name from matching JSON keys and ignores extra keys; the adapters show
 * name, and a missing key leaves it null.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A city the app serves.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityJson {

	private String id;
	private String name;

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
}
