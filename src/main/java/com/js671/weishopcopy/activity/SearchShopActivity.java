/*
 * Lets the user reach CopyActivity for a shop in one of two ways: by pasting a shop home-page
 * address, or by searching shops by keyword and tapping a result. A pasted address must contain
 * one of the LINKS prefixes (check) before parseShopId pulls the shop id out of it, while search
 * results from API.searchShop fill a ShopListAdapter. Either path passes on the shop id plus the
 * logged-in user's appkey and token, and sends the user to LoginActivity instead when
 * AppContext.user is null. The last address and keyword are saved to shared preferences under
 * "shopUrl" and "searchShop", and init restores them into the fields.
 */
package com.js671.weishopcopy.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.ShopListAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.ResultSearchShop;
import com.js671.weishopcopy.entity.Shop;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import net.tsz.afinal.http.AjaxParams;

/**
 * 复制微店
 */
public class SearchShopActivity extends BaseActivity {

	private static final String TAG = SearchShopActivity.class.getSimpleName();

	/**
	 * Accepted address prefixes; the index matters to parseShopId, since entries 0 and 1 carry the
	 * id in the userid query value and entries 2 and 3 carry it in the path after "/s/".
	 */
	public static final String[] LINKS = { "http://weidian.com/?userid=",
			"http://wd.koudai.com/?userid=", "http://weidian.com/s/",
			"http://wd.koudai.com/s/" };

	private Button search, yes;
	private EditText editText, keyword;
	private ListView listView;
	private ShopListAdapter adapter;
	private TextView textView, help, title;

	int position = 0;

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void findView() {
		search = (Button) findViewById(R.id.search);
		yes = (Button) findViewById(R.id.yes);
		keyword = (EditText) findViewById(R.id.keyword);
		editText = (EditText) findViewById(R.id.edittext);
		listView = (ListView) findViewById(R.id.listview);
		title = (TextView) findViewById(R.id.title);
		textView = (TextView) findViewById(R.id.textview);
		help = (TextView) findViewById(R.id.help);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchshop);
		keyword.setText(SharedPreferencesUtil.getString(mContext,
				"searchShop", ""));
		// Puts the cursor after the restored keyword rather than at its start.
		keyword.setSelection(keyword.getText().length());
		editText.setText(SharedPreferencesUtil.getString(mContext,
				"shopUrl", ""));

		help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		title.setText("输入被复制微店网址");

		adapter = new ShopListAdapter(mContext);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same hand-off as the pasted-address path in onClick, but with the id taken from
				// the tapped search result.
				if (AppContext.user != null) {
					Shop shop = adapter.getDataSource().get(position);
					Bundle bundle = new Bundle();
					bundle.putString("userid", shop.getShop_id());
					bundle.putString("appkey", AppContext.user.getAppkey());
					bundle.putString("token", AppContext.user.getToken());
					// isOpen is true only when the user's getCopy_in value is exactly 1; any other
					// value, including 0, gives false.
					bundle.putBoolean("isOpen", AppContext.user.getCopy_in() == 1 ? true : false);
					Util.go2Activity(mContext, CopyActivity.class, bundle, true);
				} else {
					CustomToast.showText("请先登录");
					Util.go2Activity(mContext, LoginActivity.class, null, false);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Shop shop = adapter.getDataSource().get(position);
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(shop.getEntranceName() + "："
						+ LINKS[0] + shop.getShop_id());
				CustomToast.showText("已复制");
				return true;
			}
		});
	}

	/**
	 * Plain substring test against every prefix, so text before or after a valid address still
	 * passes, while an empty string fails.
	 */
	private boolean check(String url) {
		boolean isContains = false;
		for (int i = 0; i < LINKS.length; i++) {
			if (url.contains(LINKS[i])) {
				isContains = true;
				break;
			}
		}
		return isContains;
	}

	public void help(View v) {

		// 跳转帮助页面
		Bundle bundle = new Bundle();
		bundle.putString("url", "http://www.helpsite.example/help/help2.html");
		bundle.putString("title", getString(R.string.help2));
		Util.go2Activity(mContext, WebViewActivity.class, bundle, false);

	}

	public void onClick(View v) {

		if (v.getId() == R.id.yes) {
			Util.hideKeyboard(mContext, yes);
			String url = editText.getText().toString().trim();

			if (check(url)) {
				// Saved before the login check, so the address survives a detour through
				// LoginActivity and is restored by init next time.
				SharedPreferencesUtil.putString(mContext, "shopUrl", url);
				if (AppContext.user == null) {
					CustomToast.showText("请先登录");
					Util.go2Activity(mContext, LoginActivity.class, null, false);
					return;
				}
				Bundle bundle = new Bundle();
				// check has just matched one of the same LINKS, so parseShopId reaches one of its
				// split branches here rather than returning null.
				bundle.putString("userid", parseShopId(url));
				bundle.putString("appkey", AppContext.user.getAppkey());
				bundle.putString("token", AppContext.user.getToken());
				bundle.putBoolean("isOpen",
						AppContext.user.getCopy_in() == 1 ? true : false);
				Util.go2Activity(mContext, CopyActivity.class, bundle, true);
			} else {
				CustomToast.showText("该网址无效，必须输入店铺首页网址");
			}
		} else if (v.getId() == R.id.search) { // 搜索微店
			Util.hideKeyboard(mContext, search);
			final String keywordString = keyword.getText().toString().trim();
			if (!TextUtils.isEmpty(keywordString)) {

				SharedPreferencesUtil.putString(mContext, "searchShop",
						keywordString);

				API.searchShop(keywordString, new CallBack<ResultSearchShop>() {

					@Override
					public void prepare(String url, AjaxParams params) {
						showLoadingDialog("正在搜索...");
					}

					@Override
					public void finish() {
						dismissLoadingDialog();
					}

					@Override
					public void success(ResultSearchShop t) {
						// An empty result keeps whatever list was already shown and only shows a
						// hint; a non-empty one replaces the list.
						if (t.getResult().getShop().size() > 0) {
							adapter.clear();
							adapter.addData(t.getResult().getShop());
						} else {
							CustomToast.showText("搜索不到微店？试试缩短你的关键字并区分英文大小写");
						}
					}

					@Override
					public void failure(int retCode, AppException e) {
						CustomToast.showText(e.getErrorMessage());
					}
				});

			} else {
				CustomToast.showText("请输入您想要复制的微店名称");
			}
		}

	}

	/**
	 * 从微店URL中解析店铺ID
	 */
	public String parseShopId(String url) {
		if (url.contains(LINKS[0])) {
			return url.split("=", -1)[1].split("&", -1)[0];
		} else if (url.contains(LINKS[1])) {
			return url.split("=", -1)[1].split("&", -1)[0];
		} else if (url.contains(LINKS[2])) {
			return url.split("/s/", -1)[1].split("\\?", -1)[0];
		} else if (url.contains(LINKS[3])) {
			return url.split("/s/", -1)[1].split("\\?", -1)[0];
		}
		return null;
	}
}
