/*
 * Holds a list of CityJson records as the result, alongside whatever BaseResponse supplies.
 */
package com.seltevik.entity;

import java.util.List;

public class CityResponseEntity extends BaseResponse {
	
	private List<CityJson> result;

	public List<CityJson> getResult() {
		return result;
	}

	public void setResult(List<CityJson> result) {
		this.result = result;
	}	

}
