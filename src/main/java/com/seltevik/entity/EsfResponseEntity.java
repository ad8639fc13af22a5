/*
 * Holds a list of EsfJson records as the result, alongside whatever BaseResponse supplies.
 */
package com.seltevik.entity;

import java.util.List;

public class EsfResponseEntity extends BaseResponse {
	
	private List<EsfJson> result;

	public List<EsfJson> getResult() {
		return result;
	}

	public void setResult(List<EsfJson> result) {
		this.result = result;
	}	

}
