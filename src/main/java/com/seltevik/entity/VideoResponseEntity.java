/*
 * Holds a list of VideoJson records as the result, alongside whatever BaseResponse supplies.
 */
package com.seltevik.entity;

import java.util.List;

public class VideoResponseEntity extends BaseResponse {
	
	private List<VideoJson> result;

	public List<VideoJson> getResult() {
		return result;
	}

	public void setResult(List<VideoJson> result) {
		this.result = result;
	}
}
