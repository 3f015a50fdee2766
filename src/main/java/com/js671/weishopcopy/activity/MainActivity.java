/*
 * Home menu that routes buttons to the copy, goods, delete, price, help and login screens, and
 * starts an update check in init. Actions that need an account check AppContext.user first: goods
 * delete, category delete and the two link-copy screens. Without a user they toast and open
 * LoginActivity instead. The title-bar button shows login or logout from that same field in
 * onResume.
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
import com.js671.weishopcopy.widget.CustomToast;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = MainActivity.class.getSimpleName();
	private TextView title, contact;
	private Button back, login;
	private TextView version;

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		login = (Button) findViewById(R.id.right);
		back = (Button) findViewById(R.id.left);
		version = (TextView) findViewById(R.id.version);
		contact = (TextView) findViewById(R.id.contact);
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		back.setVisibility(View.GONE);
		login.setVisibility(View.VISIBLE);
		login.setOnClickListener(this);
		title.setText("功能选择");
		version.setText("版本号:" + Util.getPackageInfo(mContext).versionName);
		String format = getString(R.string.contact);
		// The contact string resource is a format pattern, filled here with AppContext.qq.
		String text = String.format(format, AppContext.qq);
		contact.setText(text);
		// The update check runs on any network type and has no listener attached.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppContext.user == null) {
			login.setText("登录");
		} else {
			login.setText("注销");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.copy) {
			Util.go2Activity(mContext, SearchShopActivity.class, null, true);
		} else if (v.getId() == R.id.goods) {
			Util.go2Activity(mContext, SubordinateListActivity.class, null,
					true);
		} else if (v.getId() == R.id.delete) {
			// The appkey and token come from the user object that LoginActivity fills on success.
			if (AppContext.user != null) {
				Bundle bundle = new Bundle();
				bundle.putString("appkey", AppContext.user.getAppkey());
				bundle.putString("token", AppContext.user.getToken());
				Util.go2Activity(mContext, GoodDeleteActivity.class, bundle,
						true);
			} else {
				CustomToast.showText("请先登录");
				Util.go2Activity(mContext, LoginActivity.class, null, false);
			}
		} else if (v.getId() == R.id.modify_price) {
			Util.go2Activity(mContext, ModifyActivity.class, null, true);
		} else if (v.getId() == R.id.question) {
			Bundle bundle = new Bundle();
			// When AppContext.qq equals "123456789", the site root opens. Any other value opens a
			// page named after it, so "111" gives ".../111.html".
			if ("123456789".equals(AppContext.qq)) {
				bundle.putString("url", "http://www.shopguide.example/");
			} else {
				bundle.putString("url", "http://www.shopguide.example/"
						+ AppContext.qq + ".html");
			}
			bundle.putString("title", "软件说明和最新版下载");
			Util.go2Activity(mContext, WebViewActivity.class, bundle, false);
		} else if (v.getId() == R.id.right) {
			// Both branches open LoginActivity. A logged-in user is cleared first, so onResume
			// shows the login label on return.
			if (AppContext.user == null) {
				Util.go2Activity(mContext, LoginActivity.class, null, false);
			} else {
				// 注销
				AppContext.user = null;
				Util.go2Activity(mContext, LoginActivity.class, null, false);
			}
		} else if (v.getId() == R.id.delete_cate) {
			if (AppContext.user != null) {
				Bundle bundle = new Bundle();
				// Category deletion passes only the token, while goods deletion also passes the
				// appkey.
				bundle.putString("token", AppContext.user.getToken());
				Util.go2Activity(mContext, CateDeleteActivity.class, bundle,
						true);
			} else {
				CustomToast.showText("请先登录");
				Util.go2Activity(mContext, LoginActivity.class, null, false);
			}
		} else if (v.getId() == R.id.copy_taobao) {
			if (AppContext.user != null) {
				Util.go2Activity(mContext, InputTaobaoLinkActivity.class, null,
						true);
			} else {
				CustomToast.showText("请先登录");
				Util.go2Activity(mContext, LoginActivity.class, null, false);
			}
		} else if (v.getId() == R.id.copy_tmall) {
			// Same login guard as the other account actions: no user means a toast and the login
			// screen.
			if (AppContext.user != null) {
				Util.go2Activity(mContext, InputTmallLinkActivity.class, null,
						true);
			} else {
				CustomToast.showText("请先登录");
				Util.go2Activity(mContext, LoginActivity.class, null, false);
			}
		}
	}
}
