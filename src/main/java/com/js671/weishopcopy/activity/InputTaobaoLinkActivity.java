/*
 * Reads a Taobao shop link, extracts the numeric shop id with a regular expression and opens
 * TaobaoParseActivity with it, storing the link under the class tag so the field is prefilled next
 * time.
 */
package com.js671.weishopcopy.activity;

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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputTaobaoLinkActivity extends BaseActivity
{
	public static final String TAG = InputTaobaoLinkActivity.class.getSimpleName();
	private TextView title;
	private TextView tips;
	private EditText editText;

	@Override
	protected void findView()
	{
		title = (TextView) findViewById(R.id.title);
		tips = (TextView) findViewById(R.id.tips);
		editText = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected String getPageName()
	{
		return TAG;
	}

	@Override
	protected void init(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_main3);
		title.setText("淘宝店复制到微店");
		// The tips list the three link shapes the pattern in onClick is built to read.
		tips.setText("格式：\nhttps://shop123456789.taobao.com\nhttp://shop123456789.m.taobao.com\nhttp://shop.m.taobao.com/shop/shop_index.htm?shop_id=123456789");
		editText.setHint("请输入淘宝店铺链接");
		// Prefills the last link that produced a shop id, or an empty field the first time.
		editText.setText(SharedPreferencesUtil.getString(mContext, TAG, ""));
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.submit:
			String url = editText.getText().toString().trim();
			String shopId = null;
			// shop id comes either from the host (shopNNN.) or from the shop_id parameter
			Pattern pattern = Pattern.compile("://shop([0-9]*n?).|shop_id=([0-9]*n?)");
			Matcher matcher = pattern.matcher(url);
			// Every match is scanned and a later non-empty group overwrites an earlier one. For
			// the first tip format, group 1 yields 123456789. For the third, "://shop" is followed
			// by "." so group 1 matches empty and is skipped, then "shop_id=123456789" gives
			// 123456789 in group 2.
			while (matcher.find())
			{
				if (!TextUtils.isEmpty(matcher.group(1)))
				{
					shopId = matcher.group(1);
				}
				if (!TextUtils.isEmpty(matcher.group(2)))
				{
					shopId = matcher.group(2);
				}
			}
			if (!TextUtils.isEmpty(shopId))
			{
				Bundle bundle = new Bundle();
				bundle.putString(TaobaoParseActivity.TAG, shopId);
				Util.go2Activity(mContext, TaobaoParseActivity.class, bundle, true);
				// The link is stored only when an id was found, so a link that yields no id never
				// replaces the saved one.
				SharedPreferencesUtil.putString(mContext, TAG, url);
			} else
			{
				CustomToast.showText("网址有误");
			}
			break;
		}
	}
}
