/*
 * Holds a list of HomeJson records as the result, alongside whatever BaseResponse supplies;
 * HomeFragment reads it.
 */
package com.seltevik.entity;

import java.util.List;

public class HomeResponseEntity extends BaseResponse {
	
	private List<HomeJson> result;

	public List<HomeJson> getResult() {
		return result;
	}

	public void setResult(List<HomeJson> result) {
		this.result = result;
	}	

}
