/*
 * Carries one project as strings plus a list of users, all filled by Jackson through the setters;
 * undeclared keys in the reply are skipped and missing keys leave their fields null.
 */
package com.seltevik.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A new-house project.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class XpJson {

	private String id;
	private String name;
	private String img;
	private String address;
	/**
	 * price and wprice stay as the server's text; nothing here parses or compares them.
	 */
	private String price;
	private String yh;
	private String ts;
	private String ad;
	private String wyzq;
	private String wprice;
	/**
	 * A string too; turning it into a number is left to the reader and fails on null or
	 * non-digits.
	 */
	private String count;
	/**
	 * Jackson builds this list from a JSON array of user objects using the declared element type;
	 * when the key is absent the list is null rather than empty.
	 */
	private List<UserJson> jjr;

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

	public String getYh() {
		return yh;
	}

	public void setYh(String yh) {
		this.yh = yh;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getWyzq() {
		return wyzq;
	}

	public void setWyzq(String wyzq) {
		this.wyzq = wyzq;
	}

	public String getWprice() {
		return wprice;
	}

	public void setWprice(String wprice) {
		this.wprice = wprice;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<UserJson> getJjr() {
		return jjr;
	}

	public void setJjr(List<UserJson> jjr) {
		this.jjr = jjr;
	}
}
