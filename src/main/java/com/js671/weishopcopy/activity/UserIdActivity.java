/*
 * Asks for a userid, saves it under "userid" in preferences and passes it to GoodListActivity as
 * the "userid" extra. It shares the activity_userid layout with ShopActivity but uses its own
 * preference key, so the two screens remember separate ids.
 */
package com.js671.weishopcopy.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserIdActivity extends BaseActivity {
	
	public static final String TAG = UserIdActivity.class.getSimpleName();
	@Override
	protected String getPageName() {
		return TAG;
	}
	
	@ViewInject(id=R.id.title)
	private TextView title;
	@ViewInject(id=R.id.userid)
	private EditText userid;
	@ViewInject(id=R.id.help)
	private TextView help;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_userid);
		title.setText(R.string.input_userid);
		help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Prefilled with the last saved id.
		userid.setText(get());
	}
	
	public void onSubmit(View v) {
		String useridString = userid.getText().toString().trim();
		// Trimmed first, so whitespace alone is rejected with the same prompt text.
		if(!TextUtils.isEmpty(useridString)){
			save(useridString);
			Bundle bundle = new Bundle();
			bundle.putString("userid", useridString);
			Util.go2Activity(mContext, GoodListActivity.class,bundle, false);
		}else{
			CustomToast.showText(getString(R.string.input_userid));
		}
	}
	
	/**
	 * Same bundled help page as ShopActivity.
	 */
	public void help(View v){
		Bundle bundle = new Bundle();
		bundle.putString("url", "file:///android_asset/help2.html");
		bundle.putString("title", getString(R.string.help2));
		Util.go2Activity(mContext, WebViewActivity.class,bundle, false);
	}
	
	private void save(String userid){
		SharedPreferencesUtil.putString(mContext, "userid", userid);
	}
	
	private String get(){
		// Empty when nothing has been saved yet.
		return SharedPreferencesUtil.getString(mContext, "userid", "");
	}
}
