/*
 * Shows the invite screen. initView inflates a header holding the invite code, share text, income
 * and friend count, adds it to the list and gives the list an InviteFriendAdapter. It then asks
 * ShopApi for the invite info, with a callback that holds this activity. The invite code shown is
 * the current user's app key.
 */
package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.InviteFriendAdapter;
import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.User;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 邀请好友界面
 * 
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(id = R.id.sub_title)
	private TextView subTitleView;         // 副标题
	TextView         infoView;             // 分享文字信息
	TextView         friendsView;          // 好友
	TextView         incomeView;           // 收益
	@ViewInject(id = R.id.listview)
	private ListView listView;
	private TextView codeView;             // 邀请码 
	InviteFriendAdapter inviteAdapter;     // 邀请好友的适配器
	
	int              pageSize = 20;        // 分页
	/**
	 * Read from AppContext.user when the activity object is created, before initView, so a user
	 * must already be set; initView and loadInviteInfo both dereference it.
	 */
	User             user = AppContext.user;   // 当前用户

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invite);
		subTitleView.setText("邀请好友");
		View headerView = LayoutInflater.from(context).inflate(R.layout.activity_invite_header, null);
		codeView = (TextView) headerView.findViewById(R.id.code);
		infoView = (TextView) headerView.findViewById(R.id.info);
		incomeView = (TextView) headerView.findViewById(R.id.income);
		friendsView = (TextView) headerView.findViewById(R.id.friends);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		listView.addHeaderView(headerView);
		
		// The app key doubles as the invite code, and InviteCodeLongClickListener handles a long
		// press on it.
		codeView.setText(user.getAppkey());
		codeView.setOnLongClickListener(new InviteCodeLongClickListener(this));
		inviteAdapter = new InviteFriendAdapter(context);
		listView.setAdapter(inviteAdapter);
		loadInviteInfo();
	}
	
	private void loadInviteInfo() {
		// The user's app key is passed for both arguments.
		ShopApi.getInviteInfo(user.getAppkey(), 
				user.getAppkey(), new InviteCallback(this));
	}

	@Override
	public void onClick(View v) {
	}
}
