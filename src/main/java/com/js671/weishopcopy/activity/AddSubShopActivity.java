/*
 * Collects a sub shop's appkey, secret and name, checks them locally, then runs two requests in
 * sequence. The first is a token request that proves the credentials work; only when it succeeds
 * does the second add the sub shop under the current user's shop id. The loading dialog opened for
 * the first request is left open when the chain continues, and is closed by the second request's
 * finish callback or by either request's error path. A successful add sets result code 1 and
 * closes the screen.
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
import com.js671.weishopcopy.entity.ResultToken;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import net.tsz.afinal.http.AjaxParams;

public class AddSubShopActivity extends BaseActivity
{
	public static final String TAG = AddSubShopActivity.class.getSimpleName();
	private TextView title;
	private Button back;
	private EditText appkey, secret, name;

	@Override
	protected String getPageName()
	{
		return TAG;
	}

	@Override
	protected void findView()
	{
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.left);
		appkey = (EditText) findViewById(R.id.appkey);
		secret = (EditText) findViewById(R.id.secret);
		name = (EditText) findViewById(R.id.name);
	}

	@Override
	protected void init(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_add_subordinate);
		title.setText("新增分店");
	}

	/**
	 * Checks run in order and only the first failing one is reported. Each of the three trimmed
	 * fields must be non-empty, and the appkey and secret must each differ from the logged-in
	 * user's own. Only when all pass does the token check start.
	 */
	public void onSubmit(View v)
	{
		final String appKeyString = appkey.getText().toString().trim();
		final String secretString = secret.getText().toString().trim();
		final String nameString = name.getText().toString().trim();
		if (TextUtils.isEmpty(appKeyString))
		{
			CustomToast.showText("请输入appkey！");
		} else if (TextUtils.isEmpty(secretString))
		{
			CustomToast.showText("请输入secret！");
		} else if (TextUtils.isEmpty(nameString))
		{
			CustomToast.showText("请输入分店名称！");
		} else if (appKeyString.equals(AppContext.user.getAppkey()))
		{
			CustomToast.showText("分店的appkey不能与自己的appkey相同！");
		} else if (secretString.equals(AppContext.user.getSecret()))
		{
			CustomToast.showText("分店的secret不能与自己的secret相同！");
		} else
		{
			getToken(appKeyString, secretString, nameString);
		}
	}

	/**
	 * Verifies the sub shop's credentials by requesting a token, then adds the sub shop.
	 */
	private void getToken(final String appKeyString, final String secretString, final String nameString)
	{
		API.getToken(appKeyString, secretString, new CallBack<ResultToken>()
		{

			@Override
			public void prepare(String url, AjaxParams params)
			{
				showLoadingDialog("正在验证...");
			}

			@Override
			public void success(ResultToken t)
			{
				// Status code 0 means the credentials produced a token; the dialog is not
				// dismissed on this branch, so it stays up into add().
				if (t.getStatus().getStatus_code() == 0)
				{
					add(appKeyString, secretString, nameString);
				} else
				{
					dismissLoadingDialog();
					CustomToast.showText(t.getStatus().getStatus_reason());
				}
			}

			// Does nothing, so every path of this request that ends the chain has to dismiss the
			// dialog itself, as the else branch and failure do.
			@Override
			public void finish()
			{

			}

			@Override
			public void failure(int retCode, AppException e)
			{
				dismissLoadingDialog();
				CustomToast.showText(e.getErrorMessage());
			}
		});
	}

	private void add(String appKeyString, String secretString, String nameString)
	{
		API.addSubordinate(AppContext.user.getShopid(), appKeyString, secretString, nameString, new CallBack<ResultBase>()
		{
			@Override
			public void prepare(String url, AjaxParams params)
			{
				showLoadingDialog("正在添加...");
			}

			@Override
			public void success(ResultBase t)
			{
				// The server's reason is shown for success and failure alike; appending an empty
				// string turns a null reason into the text "null" instead of passing null.
				CustomToast.showText(t.getStatus().getStatus_reason() + "");
				if (t.getStatus().getStatus_code() == 0)
				{
					// Result code 1 tells the launching screen a sub shop was added; on any other
					// status the screen stays open so the user can correct the input.
					setResult(1);
					AddSubShopActivity.this.finish();
				}
			}

			@Override
			public void finish()
			{
				dismissLoadingDialog();
			}

			@Override
			public void failure(int retCode, AppException e)
			{
				CustomToast.showText(e.getErrorMessage());
			}

		});
	}

	/**
	 * Opens the in-app web view, handing it the help page address and title through the bundle.
	 */
	public void help(View v)
	{
		Bundle bundle = new Bundle();
		bundle.putString("url", "http://www.shophelp.example/help/help1.html");
		bundle.putString("title", getString(R.string.help1));

		Util.go2Activity(mContext, WebViewActivity.class, bundle, false);
	}
}
