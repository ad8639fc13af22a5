/*
 * Holds a list of SysTipJson records as the result, alongside whatever BaseResponse supplies.
 */
package com.seltevik.entity;

import java.util.List;

public class SysTipResponseEntity extends BaseResponse {
	
	private List<SysTipJson> result;

	public List<SysTipJson> getResult() {
		return result;
	}

	public void setResult(List<SysTipJson> result) {
		this.result = result;
	}	

}
