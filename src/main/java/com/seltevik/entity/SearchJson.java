/*
 * Carries one search hit as strings that Jackson sets through the setters; undeclared keys in the
 * reply are skipped, and declared keys that are absent stay null, so a reader should expect null
 * for any field.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A search hit: a new or second-hand listing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchJson {

	private String id;
	private String sid;
	private String type;
	private String title;
	private String address;
	/**
	 * Kept as the text the server sent; nothing here parses it as a number.
	 */
	private String price;
	private String img;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
