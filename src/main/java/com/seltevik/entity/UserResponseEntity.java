/*
 * Holds a list of UserJson records as the result, alongside whatever BaseResponse supplies.
 */
package com.seltevik.entity;

import java.util.List;

public class UserResponseEntity extends BaseResponse {

	private List<UserJson> result;

	public List<UserJson> getResult() {
		return result;
	}

	public void setResult(List<UserJson> result) {
		this.result = result;
	}
}
