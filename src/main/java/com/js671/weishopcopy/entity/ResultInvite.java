/*
 * The typed response of getInviteInfo: status plus one Invite with the share text, the number of
 * friends as an int, the income as text and the list of invited User records.
 * ShopApi.getInviteInfo delivers it to its callback through the CallBack it is given.
 */
package com.js671.weishopcopy.entity;

import java.util.ArrayList;
import java.util.List;

/** getInviteInfo.php: {"result":{"info","friends","income","users":[the invited users]}}. */
public class ResultInvite extends ResultBase {
	private Invite result;

	public Invite getResult() {
		return result;
	}

	public void setResult(Invite result) {
		this.result = result;
	}

	public static class Invite {
		private String info;
		private int friends;
		private String income;
		/**
		 * users starts empty, so a fresh Invite lists no users rather than null. friends is a
		 * separate count, and nothing here ties it to users.size().
		 */
		private List<User> users = new ArrayList<User>();

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public int getFriends() {
			return friends;
		}

		public void setFriends(int friends) {
			this.friends = friends;
		}

		public String getIncome() {
			return income;
		}

		public void setIncome(String income) {
			this.income = income;
		}

		public List<User> getUsers() {
			return users;
		}

		public void setUsers(List<User> users) {
			this.users = users;
		}
	}
}
