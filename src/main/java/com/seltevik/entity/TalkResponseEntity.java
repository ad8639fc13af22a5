/*
 * Holds a list of TalkJson records as the result, alongside whatever BaseResponse supplies.
 */
package com.seltevik.entity;

import java.util.List;

public class TalkResponseEntity extends BaseResponse {

	private List<TalkJson> result;

	public List<TalkJson> getResult() {
		return result;
	}

	public void setResult(List<TalkJson> result) {
		this.result = result;
	}
}
