package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.util.LogUtil;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

public class InputTmallLinkActivity extends BaseActivity {
    public static final String TAG = InputTmallLinkActivity.class
	    .getSimpleName();
    private TextView title;
    private TextView tips;
    private EditText editText;

    @Override
    protected void findView() {
	title = (TextView) findViewById(R.id.title);
	tips = (TextView) findViewById(R.id.tips);
	editText = (EditText) findViewById(R.id.edittext);
    }

    @Override
    protected String getPageName() {
	return TAG;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
	setContentView(R.layout.activity_main3);
	title.setText("天猫店复制到微店");
	editText.setHint("请输入天猫店铺链接");
	tips.setText("格式：\nhttps://lilbetter.tmall.com/");
	// Prefills the last accepted link in its rebuilt form, or nothing on first use.
	editText.setText(SharedPreferencesUtil.getString(mContext, TAG, ""));
    }

    public void onClick(View v) {
	if (v.getId() == R.id.submit) {
	    String url = editText.getText().toString().trim();
	    if (!TextUtils.isEmpty(url)) {
		if (url.indexOf("https://") != 0) {
		    CustomToast.showText("请用https://开头");
		} else {
		    try {
			String[] split = url.split("\\.com");
			String[] split2 = split[0].split("https://");
			url = split2[1] + ".com";
			split2 = url.split("\\.");
			if (split2.length == 3 && "tmall".equals(split2[1])
				&& "com".equals(split2[2])) {
			    url = "https://" + split2[0] + ".m.tmall.com/";
			    LogUtil.i("weishop", url);
			    Bundle bundle = new Bundle();
			    bundle.putString(TmallActivity.TAG, url);
			    Util.go2Activity(mContext, TmallActivity.class,
				    bundle, true);
			    SharedPreferencesUtil.putString(mContext, TAG, url);
			} else if (split2.length == 4 && "m".equals(split2[1])
				&& "tmall".equals(split2[2])
				&& "com".equals(split2[3])) {
			    // Already-mobile hosts come out unchanged with a trailing slash. Any other part
			    // count or word falls to the error toast.
			    url = "https://" + split2[0] + "." + split2[1]
				    + ".tmall.com/";
			    LogUtil.i("weishop", url);
			    Bundle bundle = new Bundle();
			    bundle.putString(TmallActivity.TAG, url);
			    Util.go2Activity(mContext, TmallActivity.class,
				    bundle, true);
			    SharedPreferencesUtil.putString(mContext, TAG, url);
			} else {
			    CustomToast.showText("网址格式有误，请检查");
			}
		    } catch (Exception e) {
			CustomToast.showText("网址格式有误，请检查");
		    }
		}
	    } else {
		CustomToast.showText("请输入天猫店铺网址");
	    }
	}
    }
}
