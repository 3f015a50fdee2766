/*
 * Carries only the status object; ShopApi.Reply reads its status_code to choose between ok() and
 * fail().
 */
package com.js671.weishopcopy.entity;

/**
 * Every response carries status; the Result* classes extend this one.
 */
public class ResultBase {
	private Status status;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
