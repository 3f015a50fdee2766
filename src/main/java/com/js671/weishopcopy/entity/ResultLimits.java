/*
 * Adds a LimitsAndUsed result to what ResultBase provides; the nested class groups a User with
 * three Limits objects that share the same counter fields.
 */
package com.js671.weishopcopy.entity;

public class ResultLimits extends ResultBase{
	
	private LimitsAndUsed result;

	public LimitsAndUsed getResult() {
		return result;
	}

	public void setResult(LimitsAndUsed result) {
		this.result = result;
	}


	/**
	 * Holds only references and does no checks; any of the four parts may be null if it is never
	 * set, so callers must check before reading counters.
	 */
	public static class LimitsAndUsed {
		private User user;
		private Limits limits;
		private Limits used;
		private Limits share;

		public User getUser() {
			return user;
		}
		public void setUser(User user) {
			this.user = user;
		}
		public Limits getLimits() {
			return limits;
		}
		public void setLimits(Limits limits) {
			this.limits = limits;
		}
		public Limits getUsed() {
			return used;
		}
		public void setUsed(Limits used) {
			this.used = used;
		}
		public Limits getShare() {
			return share;
		}
		public void setShare(Limits share) {
			this.share = share;
		}
		
		
	}
	
}
