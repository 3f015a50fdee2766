/*
 * Collects an app key, secret and display name for a subordinate agent, checks that none of them
 * is blank, and sends them with the current shop's user id through API.addSubordinate. While the
 * request runs, a loading dialog is shown. The server's reason is toasted on any reply, and the
 * screen closes with result code 1 only on status code 0. A separate help handler opens a bundled
 * HTML page in WebViewActivity.
 */
package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class AddSubordinateActivity extends BaseActivity {

	public static final String TAG = AddSubordinateActivity.class
			.getSimpleName();
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.left)
	private Button back;
	@ViewInject(id = R.id.appkey)
	private EditText appkey;
	@ViewInject(id = R.id.secret)
	private EditText secret;
	@ViewInject(id = R.id.name)
	private EditText name;

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_subordinate);
		title.setText("新增下属代理");
	}

	/**
	 * Each field is trimmed first, so input made only of spaces counts as empty. The fields are
	 * checked in the order app key, secret, name, and only the first missing one is reported.
	 */
	public void onSubmit(View v) {
		String appKeyString = appkey.getText().toString().trim();
		String secretString = secret.getText().toString().trim();
		String nameString = name.getText().toString().trim();

		if (TextUtils.isEmpty(appKeyString)) {
			CustomToast.showText("请输入appkey！");
		} else if (TextUtils.isEmpty(secretString)) {
			CustomToast.showText("请输入secret！");
		} else if (TextUtils.isEmpty(nameString)) {
			CustomToast.showText("请输入下属代理名称！");
		} else {
			add(appKeyString, secretString, nameString);
		}
	}

	private void add(String appKeyString, String secretString,
			String nameString) {
		// The user id comes from the shared AppContext.shop, so that object must be set before
		// this screen submits.
		API.addSubordinate(AppContext.shop.getUserid(), appKeyString,
				secretString, nameString, new CallBack<ResultBase>() {

					@Override
					public void success(ResultBase t) {
						// Appending "" turns a null reason into the text "null" rather than
						// passing null to the toast.
						CustomToast.showText(t.getStatus().getStatus_reason()
								+ "");
						// Result code 1 tells the caller that an agent was added; on another
						// status the form stays open with its input.
						if (t.getStatus().getStatus_code() == 0) {
							setResult(1);
							AddSubordinateActivity.this.finish();
						}
					}

					@Override
					public void prepare(String url, AjaxParams params) {
						showLoadingDialog(getString(R.string.load_ing));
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
	 * Opens the local asset page help1.html in WebViewActivity, handing over its url and a title
	 * through the bundle.
	 */
	public void help(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("url", "file:///android_asset/help1.html");
		bundle.putString("title", getString(R.string.help1));
		Util.go2Activity(mContext, WebViewActivity.class, bundle, false);
	}
}
