package com.seltevik.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The reply envelope of every request. errorMsg also carries data on success (a version, a code's
 * MD5, a conversation id, the user's figures); errorCode is the chat's cursor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse {

	/**
	 * A reply without a success field parses as false, boolean's default; missing strings stay
	 * null.
	 */
	private boolean success;
	private String errorMsg;
	private String errorCode;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
