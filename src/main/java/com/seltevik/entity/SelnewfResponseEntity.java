/*
 * Holds a list of SelnewfJson records as the result, alongside whatever BaseResponse supplies.
 */
package com.seltevik.entity;

import java.util.List;

public class SelnewfResponseEntity extends BaseResponse {
	
	private List<SelnewfJson> result;

	public List<SelnewfJson> getResult() {
		return result;
	}

	public void setResult(List<SelnewfJson> result) {
		this.result = result;
	}
}
