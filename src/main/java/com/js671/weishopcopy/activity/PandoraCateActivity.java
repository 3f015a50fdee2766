/*
 * A feature menu whose top-right button reads login or logout depending on whether AppContext.user
 * is set. The label is refreshed in onResume, so it updates when the user comes back from the
 * login page. The submit view opens PandoraActivity, and the right button clears the user and
 * opens LoginActivity.
 */
package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.util.Util;

/**
 * 功能选择页面
 *
 */
public class PandoraCateActivity extends BaseActivity implements View.OnClickListener{

	private TextView title;

	private Button right;

	@Override
	protected String getPageName() {
		// This page reports no page name.
		return null;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pandora_cate);
		title.setText("功能选择");
	}

	@Override
	protected void findView() {
		title=(TextView) findViewById(R.id.title);
		right=(Button) findViewById(R.id.right);
		// Only the right button is registered as a listener here.
		right.setOnClickListener(this);
		right.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checking on every resume, not just once in init, keeps the label correct after login or
		// logout.
		if(AppContext.user==null)
			right.setText("登录");
		else
			right.setText("注销");
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.submit){
			Util.go2Activity(mContext, PandoraActivity.class, null, true);
		}else if(v.getId()==R.id.right){
			// The right button always opens the login page; when a user is set it first clears
			// them, so it works as logout.
			if(AppContext.user!=null){
				AppContext.user=null;
			}
			Util.go2Activity(mContext, LoginActivity.class, null, false);
		}
	}
}
