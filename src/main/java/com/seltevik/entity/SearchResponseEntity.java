/*
 * Holds a list of SearchJson records as the result, alongside whatever BaseResponse supplies.
 */
package com.seltevik.entity;

import java.util.List;

public class SearchResponseEntity extends BaseResponse {
	
	private List<SearchJson> result;

	public List<SearchJson> getResult() {
		return result;
	}

	public void setResult(List<SearchJson> result) {
		this.result = result;
	}	

}
