/*
 * Asks for a shop userid, remembers it in preferences under "shopid" and looks that shop up. On
 * status code 0 the first returned shop goes into AppContext.shop, a non-empty status reason
 * replaces the default AppContext.info notice, and SubordinateListActivity opens. Any other code
 * only shows the reason. AppContext.info is the text MyGoodListActivity shows when select-all is
 * refused.
 */
package com.js671.weishopcopy.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.ResultGetShop;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class ShopActivity extends BaseActivity {
	
	public static final String TAG = ShopActivity.class.getSimpleName();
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
		title.setText("请输入您的微店userid");
		help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Prefilled with the last saved id, or empty on first use.
		userid.setText(get());
	}
	
	public void onSubmit(View v) {
		String useridString = userid.getText().toString().trim();
		// The input is trimmed, so whitespace alone counts as empty; the id is saved before the
		// lookup, even if the lookup then fails.
		if(!TextUtils.isEmpty(useridString)){
			save(useridString);
			getShopInfo(useridString);
		}else{
			CustomToast.showText(getString(R.string.input_userid));
		}
	}
	
	private void getShopInfo(final String useridString){
		
		// The default notice is reset before every lookup, so a reply without a reason leaves it
		// in place.
		AppContext.info = "试用版只能删除一个商品\n请联系QQ：123456789\n批量复制功能79元，批量删除功能49元，双功能99元，永久有效！";
		
		API.getShop(useridString, new CallBack<ResultGetShop>(){

			@Override
			public void success(ResultGetShop t) {
				if(t.getStatus().getStatus_code() == 0){
					// Only the first entry of the returned data is kept.
					AppContext.shop = t.getData().get(0);
					if(!TextUtils.isEmpty(t.getStatus().getStatus_reason())){
						AppContext.info = t.getStatus().getStatus_reason()+"";
					}
					Util.go2Activity(mContext, SubordinateListActivity.class,null, false);
				}else{
					CustomToast.showText(t.getStatus().getStatus_reason()+"");
				}
			}

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("");
			}

			@Override
			public void finish() {
				dismissLoadingDialog();
			}

			@Override
			public void failure(int retCode, AppException e) {
				CustomToast.showText(e.getErrorMessage());
			}
		});
	}
	
	/**
	 * Opens the bundled help page in WebViewActivity.
	 */
	public void help(View v){
		Bundle bundle = new Bundle();
		bundle.putString("url", "file:///android_asset/help2.html");
		bundle.putString("title", getString(R.string.help2));
		Util.go2Activity(mContext, WebViewActivity.class,bundle, false);
	}
	
	private void save(String userid){
		SharedPreferencesUtil.putString(mContext, "shopid", userid);
	}
	
	private String get(){
		return SharedPreferencesUtil.getString(mContext, "shopid", "");
	}
}
