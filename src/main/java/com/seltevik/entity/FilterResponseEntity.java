/*
 * Holds a list of filterjson records as the result, alongside whatever BaseResponse supplies.
 */
package com.seltevik.entity;

import java.util.List;

public class FilterResponseEntity extends BaseResponse {

	private List<filterjson> result;

	public List<filterjson> getResult() {
		return result;
	}

	public void setResult(List<filterjson> result) {
		this.result = result;
	}
}
