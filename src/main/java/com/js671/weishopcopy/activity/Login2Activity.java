/*
 * Demo login screen: the user picks one of the fixed USERNAMES in a spinner and types a password,
 * and onSubmit sends both to API.checkLogin. A zero status code opens Main2Activity, closes this
 * screen and stores the pair in AppContext's static fields.
 */
package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

import net.tsz.afinal.http.AjaxParams;

public class Login2Activity extends BaseActivity {
    public static final String TAG = Login2Activity.class.getSimpleName();
    private Button back;
    private TextView title;
    private EditText password;
    private Spinner spinner;
    String action;
    public static final String[] USERNAMES = { "演示帐号1", "演示帐号2", "演示帐号3" };

    @Override
    protected void findView() {
	title = (TextView) findViewById(R.id.title);
	back = (Button) findViewById(R.id.left);
	back.setVisibility(View.GONE);
	spinner = (Spinner) findViewById(R.id.spinner);
	password = (EditText) findViewById(R.id.password);
    }

    @Override
    protected String getPageName() {
	return TAG;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
	setContentView(R.layout.activity_login2);
	title.setText("登录");
	ArrayAdapter<String> usernameAdapter = new ArrayAdapter<String>(
		mContext, R.layout.spinner_textview, R.id.spinner, USERNAMES);
	spinner.setAdapter(usernameAdapter);
    }

    public void onSubmit(View v) {
	String pw = password.getText().toString();
	if (TextUtils.isEmpty(pw)) {
	    CustomToast.showText("请输入密码！");
	} else {
	    // The spinner position indexes USERNAMES directly because the adapter in init was built
	    // from that same array.
	    String username = USERNAMES[spinner.getSelectedItemPosition()];
	    check(username, pw);
	}
    }

    private void check(final String username, final String password) {
	// The callback shows a loading dialog in prepare and removes it in finish. Failure only toasts
	// the exception message.
	API.checkLogin(username, password, new CallBack<ResultBase>() {

	    @Override
	    public void success(ResultBase t) {
		// The server's reason text is toasted for every response, success or not. Only status code
		// 0 counts as a valid login.
		CustomToast.showText(t.getStatus().getStatus_reason());
		if (t.getStatus().getStatus_code() == 0) {
		    Util.go2Activity(mContext, Main2Activity.class, null, false);
		    Login2Activity.this.finish();
		    // The credentials go into the static AppContext fields only after a successful check.
		    AppContext.username = username;
		    AppContext.password = password;
		}
	    }

	    @Override
	    public void prepare(String url, AjaxParams requestParams) {
		showLoadingDialog("正在登录...");
	    }

	    @Override
	    public void finish() {
		dismissLoadingDialog();
	    }

	    @Override
	    public void failure(int retCode, AppException exception) {
		CustomToast.showText(exception.getErrorMessage());
	    }
	});
    }
}
