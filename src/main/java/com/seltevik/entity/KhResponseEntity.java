/*
 * Holds a list of KhJson records as the result, beside BaseResponse's members.
 */
package com.seltevik.entity;

import java.util.List;

public class KhResponseEntity extends BaseResponse {
	
	private List<KhJson> result;

	public List<KhJson> getResult() {
		return result;
	}

	public void setResult(List<KhJson> result) {
		this.result = result;
	}

}
