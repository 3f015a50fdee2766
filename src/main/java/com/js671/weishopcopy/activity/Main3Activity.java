/*
 * Reads a shop page link, pulls the shop id out with a regular expression and opens
 * ShopParseActivity with that id. The accepted link is remembered under TAG. The title-bar button
 * acts as both login and logout: onResume labels it from AppContext.user, and pressing it clears
 * any user before opening LoginActivity.
 */
package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Main3Activity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = Main3Activity.class.getSimpleName();
    private TextView title;
    private Button right;
    private EditText editText;

    @Override
    protected void findView() {
	title = (TextView) findViewById(R.id.title);
	right = (Button) findViewById(R.id.right);
	right.setOnClickListener(this);
	right.setVisibility(View.VISIBLE);
	editText = (EditText) findViewById(R.id.edittext);
    }

    @Override
    protected String getPageName() {
	return TAG;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
	setContentView(R.layout.activity_main3);
	title.setText("功能选择");
	editText.setText(SharedPreferencesUtil.getString(mContext, TAG, ""));
    }

    @Override
    protected void onResume() {
	super.onResume();
	// The label is reset on every resume, so returning from LoginActivity shows the current state.
	if (AppContext.user == null) {
	    right.setText("登录");
	} else {
	    right.setText("注销");
	}
    }

    @Override
    public void onClick(View v) {
	if (v.getId() == R.id.submit) {
	    String url = editText.getText().toString().trim();
	    String shopid = null;
	    Pattern pattern = Pattern
		    .compile("http://gz.17zwd.com/shop/(.*?).htm");
	    Matcher matcher = pattern.matcher(url);
	    while (matcher.find()) {
		shopid = matcher.group(1);
	    }
	    // No match leaves shopid null and shows the error toast. Only accepted links are saved.
	    if (!TextUtils.isEmpty(shopid)) {
		Bundle bundle = new Bundle();
		bundle.putString(ShopParseActivity.TAG, shopid);
		Util.go2Activity(mContext, ShopParseActivity.class, bundle, true);
		SharedPreferencesUtil.putString(mContext, TAG, url);
	    } else {
		CustomToast.showText("网址有误");
	    }
	} else if (v.getId() == R.id.right) {
	    if (AppContext.user != null) {
		// 注销
		AppContext.user = null;
	    }
	    Util.go2Activity(mContext, LoginActivity.class, null, false);
	}
    }

}
