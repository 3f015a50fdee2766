/*
 * Fills InviteActivity from the invite reply: the share text, the friend count with 人, and the
 * income with 元. The invited users are appended to the list adapter.
 */
package com.js671.weishopcopy.activity;

import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.ResultInvite;

/** 分享文字、好友人数、收益和邀请到的好友 */
public class InviteCallback extends ShopApi.Reply<ResultInvite> {
	private final InviteActivity activity;

	public InviteCallback(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void ok(ResultInvite r) {
		activity.infoView.setText(r.getResult().getInfo());
		activity.friendsView.setText(r.getResult().getFriends() + "人");
		activity.incomeView.setText(r.getResult().getIncome() + "元");
		activity.inviteAdapter.addData(r.getResult().getUsers());
	}
}
