/*
 * The status of every response. A status_code of 0 means success to ShopApi.Reply; otherwise
 * status_reason is the text that fail() shows.
 */
package com.js671.weishopcopy.entity;

public class Status {
	private int status_code;
	private String status_reason;

	public int getStatus_code() {
		return status_code;
	}

	public void setStatus_code(int status_code) {
		this.status_code = status_code;
	}

	public String getStatus_reason() {
		return status_reason;
	}

	public void setStatus_reason(String status_reason) {
		this.status_reason = status_reason;
	}
}
