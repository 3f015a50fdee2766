/*
 * Holds status plus one String result; Reply hands the object to ok() only when status_code is 0.
 */
package com.js671.weishopcopy.entity;

/**
 * result is the URL of the uploaded image.
 */
public class ResultUploadImg extends ResultBase {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
