/*
 * Signs in with an appkey and secret through three chained requests. getToken fetches an access
 * token. getMyShopId reads the seller id from the first goods item when the appkey differs from
 * the saved one. login then sends the appkey, secret, shop id and device phone number. On success
 * the user, token and appkey go into AppContext, and a "delete" action from the launching intent
 * forwards to GoodDeleteActivity. The saved keys are read once in init and overwritten in login.
 */
package com.js671.weishopcopy.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.js671.weishopcopy.AppConfig;
import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultLogin;
import com.js671.weishopcopy.entity.ResultToken;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import net.tsz.afinal.http.AjaxParams;

public class LoginActivity extends BaseActivity {
    public static final String TAG = LoginActivity.class.getSimpleName();
    private Button back;
    private TextView title;
    private EditText appkey, secret;
    /**
     * Snapshot of the stored appkey and secret, taken in init. getToken compares against it to
     * decide whether the shop id must be fetched again.
     */
    String[] cache;
    String action;
    /**
     * Access token from getToken. It is carried into the shop lookup, onto the user object and
     * into the delete-screen bundle.
     */
    String token;
    /**
     * shopid stays "0" unless getMyShopId finds an item. phone is filled just before the login
     * request.
     */
    String appKeyString, secretString, shopid = "0", phone = "";
    private TextView help;

    @Override
    protected void findView() {
	title = (TextView) findViewById(R.id.title);
	back = (Button) findViewById(R.id.left);
	appkey = (EditText) findViewById(R.id.appkey);
	secret = (EditText) findViewById(R.id.secret);
	help = (TextView) findViewById(R.id.help);
    }

    @Override
    protected String getPageName() {
	return TAG;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
	setContentView(R.layout.activity_login);
	title.setText("登录");
	help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	cache = getSavedKeys();
	appkey.setText(cache[0]);
	secret.setText(cache[1]);
	// Puts the cursor at the end of each prefilled field.
	appkey.setSelection(appkey.getText().length());
	secret.setSelection(secret.getText().length());
	if (getIntent().getExtras() != null) {
	    // Holds "delete" when Main2Activity opens this screen. login reads it after a successful
	    // sign-in.
	    action = getIntent().getExtras().getString("action");
	}
    }

    public void onSubmit(View v) {
	appKeyString = appkey.getText().toString().trim();
	secretString = secret.getText().toString().trim();
	if (TextUtils.isEmpty(appKeyString)) {
	    CustomToast.showText("请输入appkey！");
	} else if (TextUtils.isEmpty(secretString)) {
	    CustomToast.showText("请输入secret！");
	} else {
	    getToken();
	}
    }

    public void help(View v) {
	Bundle bundle = new Bundle();
	bundle.putString("url", "http://www.shopguide.example/help/help1.html");
	bundle.putString("title", getString(R.string.help1));
	Util.go2Activity(mContext, WebViewActivity.class, bundle, false);
    }

    private void getToken() {
	API.getToken(appKeyString, secretString, new CallBack<ResultToken>() {

	    @Override
	    public void success(ResultToken t) {
		// On success the dialog from prepare stays open because the next request follows at once.
		// It is closed here and in failure only when the chain stops.
		if (t.getStatus().getStatus_code() == 0) {
		    token = t.getResult().getAccess_token();
		    // 需要重新获取店铺id的情况
		    if (TextUtils.isEmpty(cache[0])
			    || !cache[0].equals(appKeyString)) {
			// An empty or changed appkey triggers a shop id lookup. An unchanged one goes straight
			// to login with shopid as it stands.
			getMyShopId();
		    } else {
			login();
		    }
		} else {
		    dismissLoadingDialog();
		    CustomToast.showText(t.getStatus().getStatus_reason());
		}
	    }

	    @Override
	    public void prepare(String url, AjaxParams requestParams) {
		showLoadingDialog("正在获取token...");
	    }

	    @Override
	    public void finish() {
	    }

	    @Override
	    public void failure(int retCode, AppException exception) {
		dismissLoadingDialog();
		CustomToast.showText(exception.getErrorMessage());
	    }
	});
    }

    private void getMyShopId() {
	// Asks for page 1 with one item, which is enough to read the seller id of the first goods.
	API.getAllGoods(token, 1, 1, new CallBack<ResultAllGoods>() {

	    @Override
	    public void success(ResultAllGoods t) {
		// On a non-zero code or an empty list, shopid keeps its previous value, which starts as
		// "0".
		if (t.getStatus().getStatus_code() == 0
			&& t.getResult().getItems().size() > 0) {
		    shopid = t.getResult().getItems().get(0)
			    .getSeller_id();
		}
	    }

	    @Override
	    public void prepare(String url, AjaxParams requestParams) {
		showLoadingDialog("正在获取店铺ID...");
	    }

	    @Override
	    public void finish() {
		// login is started from finish, not success, so a response without a usable item still
		// leads to login.
		login();
	    }

	    @Override
	    public void failure(int retCode, AppException exception) {
	    }
	});
    }

    private void login() {
	// The keys are saved before the request goes out, so the next visit prefills and compares
	// against them whatever the outcome.
	save(appKeyString, secretString);
	TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	// Appending "" turns a null number into the text "null" instead of passing null on.
	phone = telephonyManager.getLine1Number() + "";
	API.login(appKeyString, secretString, shopid, phone,
		new CallBack<ResultLogin>() {

		    @Override
		    public void success(ResultLogin t) {
			// Both non-null data and code 0 are required. The token from the first step is
			// attached to the returned user.
			if (t.getData() != null
				&& t.getStatus().getStatus_code() == 0) {
			    AppContext.user = t.getData();
			    AppContext.user.setToken(token);
			    AppContext.appkey = appKeyString;
			    if (AppConfig.UPDATEINFO) {
				AppContext.info = t.getStatus().getStatus_reason();
			    }
			    if ("delete".equals(action)) {
				// Reuses the extras that carried the action and adds the appkey and token that
				// GoodDeleteActivity reads.
				Bundle bundle = getIntent().getExtras();
				bundle.putString("appkey", appKeyString);
				bundle.putString("token", token);
				Util.go2Activity(mContext, GoodDeleteActivity.class, bundle, false);
			    }
			    LoginActivity.this.finish();
			    CustomToast.showText("登录成功");
			} else {
			    CustomToast.showText("登录失败");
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

    private void save(String appkey, String secret) {
	SharedPreferencesUtil.putString(mContext, "appkey", appkey);
	SharedPreferencesUtil.putString(mContext, "secret", secret);
    }

    /**
     * Returns {appkey, secret} from preferences, each empty when never saved.
     */
    private String[] getSavedKeys() {
	String[] keys = new String[2];
	String appkey = SharedPreferencesUtil.getString(mContext, "appkey", "");
	String secret = SharedPreferencesUtil.getString(mContext, "secret", "");
	keys[0] = appkey;
	keys[1] = secret;
	return keys;
    }
}
