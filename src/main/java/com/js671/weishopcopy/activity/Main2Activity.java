/*
 * Menu shown after the demo login. It displays the app version and the contact value from
 * AppContext.qq, and routes three buttons to the goods list, a deletion flow and a list screen.
 */
package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.util.Util;

public class Main2Activity extends BaseActivity {
    public static final String TAG = Main2Activity.class.getSimpleName();
    private TextView title, version, contact;

    @Override
    protected void findView() {
	title = (TextView) findViewById(R.id.title);
	version = (TextView) findViewById(R.id.version);
	contact = (TextView) findViewById(R.id.contact);
    }

    @Override
    protected String getPageName() {
	return TAG;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
	setContentView(R.layout.activity_main2);
	title.setText("功能选择");
	version.setText("版本号：" + Util.getPackageInfo(mContext).versionName);
	contact.setText("如有疑问，请联系QQ" + AppContext.qq);
    }

    public void onClick(View v) {
	if (v.getId() == R.id.goods) {
	    Util.go2Activity(mContext, SubordinateList2Activity.class, null, false);
	}
	else if (v.getId() == R.id.delete) {
	    // The "delete" action makes LoginActivity forward these extras, plus the appkey and token,
	    // to GoodDeleteActivity once sign-in succeeds.
	    Bundle bundle = new Bundle();
	    bundle.putString("action", "delete");
	    bundle.putBoolean("unCheck", true);
	    Util.go2Activity(mContext, LoginActivity.class, bundle, true);
	} else if (v.getId() == R.id.weixin) {
	    Util.go2Activity(mContext, WechatListActivity.class, null, false);
	}
    }
}
