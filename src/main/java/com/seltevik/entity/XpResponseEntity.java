/*
 * Holds a list of XpJson records as the result, beside BaseResponse's members.
 */
package com.seltevik.entity;

import java.util.List;

public class XpResponseEntity extends BaseResponse {
	
	private List<XpJson> result;

	public List<XpJson> getResult() {
		return result;
	}

	public void setResult(List<XpJson> result) {
		this.result = result;
	}

}
