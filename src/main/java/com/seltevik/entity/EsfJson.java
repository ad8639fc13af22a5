/*
 * Jackson binds these eight String fields from matching JSON keys and skips unknown keys because
 * of ignoreUnknown. A key absent from a reply leaves its field null.
 */
package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A second-hand or rental listing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EsfJson {

	private String id;
	private String title;
	private String img;
	private String address;
	/**
	 * Kept as text; EsfAdapter appends 万元, or ZfAdapter 元/月, without parsing it.
	 */
	private String price;
	/**
	 * EsfAdapter joins hx and mj into text such as 3室2厅  120平方米, appending the unit itself, so mj
	 * holds only the figure.
	 */
	private String hx;
	private String mj;
	private String uptime;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public String getHx() {
		return hx;
	}

	public void setHx(String hx) {
		this.hx = hx;
	}

	public String getMj() {
		return mj;
	}

	public void setMj(String mj) {
		this.mj = mj;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}
