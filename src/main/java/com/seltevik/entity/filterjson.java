package com.seltevik.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A filter menu: its group id (area, price, type, fx, hx) and its options.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class filterjson {

	private String id;
	/**
	 * Options in the order sent. Null when the key is missing.
	 */
	private List<filtervojson> ftr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<filtervojson> getftr() {
		return ftr;
	}

	public void setftr(List<filtervojson> ftr) {
		this.ftr = ftr;
	}
}
