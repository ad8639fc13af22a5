/*
 * Holds a list of MsgJson records as the result, beside BaseResponse's members.
 */
package com.seltevik.entity;

import java.util.List;

public class MsgResponseEntity extends BaseResponse {

	private List<MsgJson> result;

	public List<MsgJson> getResult() {
		return result;
	}

	public void setResult(List<MsgJson> result) {
		this.result = result;
	}	

}
