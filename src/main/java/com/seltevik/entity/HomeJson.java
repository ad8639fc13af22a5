/*
 * Jackson binds each of the four lists from the JSON array under the same key, skipping unknown
 * keys. A key missing from the reply leaves that list null rather than empty, so readers must
 * check before iterating.
 */
package com.seltevik.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Home screen data: banner ads, second-hand and new listings, news lines.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeJson {

	private List<AdJson> ad;
	private List<EsfJson> esf;
	private List<XpJson> xp;
	private List<TipJson> tip;

	public List<AdJson> getAd() {
		return ad;
	}

	public void setAd(List<AdJson> ad) {
		this.ad = ad;
	}

	public List<EsfJson> getEsf() {
		return esf;
	}

	public void setEsf(List<EsfJson> esf) {
		this.esf = esf;
	}

	public List<XpJson> getXp() {
		return xp;
	}

	public void setXp(List<XpJson> xp) {
		this.xp = xp;
	}

	public List<TipJson> getTip() {
		return tip;
	}

	public void setTip(List<TipJson> tip) {
		this.tip = tip;
	}
}
