/*
 * Holds a list of ScJson records as the result, beside BaseResponse's members.
 */
package com.seltevik.entity;

import java.util.List;

public class ScResponseEntity extends BaseResponse {

	private List<ScJson> result;

	public List<ScJson> getResult() {
		return result;
	}

	public void setResult(List<ScJson> result) {
		this.result = result;
	}
}
