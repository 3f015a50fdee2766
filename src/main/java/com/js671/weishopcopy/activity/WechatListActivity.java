/*
 * Lists WeChat accounts and lets the user copy goods from a selected source shop to one of them,
 * or view its shop in a WebView. A spinner shows the names in shopNames, and shopIds holds the
 * matching ids at the same index, so both arrays must keep the same length and order. init loads
 * shop info for shopIds[1], replaces AppContext.user with a new User built from it, then getData
 * fetches the account list with AppContext.username and password. Tapping a row opens a dialog
 * whose copy option goes through jump to Copy2Activity.
 */
package com.js671.weishopcopy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.WechatListAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.ResultGetShop;
import com.js671.weishopcopy.entity.ResultWechatList;
import com.js671.weishopcopy.entity.Shop;
import com.js671.weishopcopy.entity.User;
import com.js671.weishopcopy.entity.WeChat;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import net.tsz.afinal.http.AjaxParams;

public class WechatListActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = WechatListActivity.class.getSimpleName();

	private Button right;
	private Spinner spinner;
	private ListView listview;

	WechatListAdapter adapter;
	private static final int REQUESTCODE = 111;
	/**
	 * Spinner labels; each index must match the id at the same index in shopIds.
	 */
	public static final String[] shopNames = new String[] { "从【示例甲微店】复制", "从【示例乙分店】复制" };
	public static final String[] shopIds = new String[] { "167205036", "370147347" };
	private Shop shop;

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void findView() {
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.GONE);
		spinner = (Spinner) findViewById(R.id.spinner);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_data_list2);
		spinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview2, R.id.spinner, shopNames));
		// Always loads the second id at startup, whatever the spinner later shows; its max count
		// sets the copy_out limit that jump reads.
		getShopInfo(shopIds[1]);
	}

	private void getShopInfo(final String useridString) {
		API.getShop(useridString, new CallBack<ResultGetShop>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("");
			}

			@Override
			public void success(ResultGetShop t) {
				if (t.getStatus().getStatus_code() == 0) {
					// Only the first returned shop is used.
					shop = t.getData().get(0);
					// The whole user is replaced, so fields earlier set on AppContext.user are not
					// carried over; only shop id and copy_out are filled.
					AppContext.user = new User();
					AppContext.user.setShopid(useridString);
					AppContext.user.setCopy_out(shop.getMaxCount());
					// The dialog shown in prepare stays open; getData's finish dismisses it.
					getData();
				} else {
					dismissLoadingDialog();
					CustomToast.showText(t.getStatus().getStatus_reason() + "");
				}
			}

			@Override
			public void failure(int errorNo, AppException error) {
				dismissLoadingDialog();
				CustomToast.showText(error.getErrorMessage());
			}

			@Override
			public void finish() {
			}
		});
	}

	/**
	 * Fetches the account list and sets a fresh adapter on success, so a reload replaces the rows.
	 * The item click listener is set on every success, even when the list is empty.
	 */
	private void getData() {
		API.getWechatList(AppContext.username, AppContext.password, new CallBack<ResultWechatList>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("");
			}

			@Override
			public void success(ResultWechatList t) {
				if (t.getStatus().getStatus_code() == 0) {
					adapter = new WechatListAdapter(mContext);
					adapter.addData(t.getData());
					listview.setAdapter(adapter);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							final WeChat account = adapter.getItem(position);
							// The first option's label uses the spinner's current name, and jump
							// reads shopIds at that same position.
							new AlertDialog.Builder(mContext).setTitle("功能选择")
									.setItems(new String[] { shopNames[spinner.getSelectedItemPosition()] + "到公众号【" + account.getName() + "】", "查看【" + account.getName() + "】的微商城" }, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
											case 0:
												jump(0, account.getAcid());
												break;
											case 1:
												Bundle bundle = new Bundle();
												bundle.putString("title", "【" + account.getName() + "】的微商城");
												// The page address is built from the account's acid.
												bundle.putString("url", "http://shop.example/app/index.php?i=" + account.getAcid() + "&j=2&c=entry&do=list2&m=ewei_shopping");
												Util.go2Activity(mContext, WebViewActivity.class, bundle, false);
												break;
											default:
												break;
											}
										}
									}).show();
						}
					});
				} else {
					CustomToast.showText(t.getStatus().getStatus_reason());
				}
			}

			@Override
			public void failure(int errorNo, AppException error) {
				CustomToast.showText(error.getErrorMessage());
			}

			@Override
			public void finish() {
				dismissLoadingDialog();
			}
		});
	}

	private void jump(int action, String weid) {
		Bundle bundle;
		switch (action) {
		case 0:
			bundle = new Bundle();
			// The source shop id comes from the spinner selection at tap time, not from the id
			// loaded in init.
			bundle.putString("userid", shopIds[spinner.getSelectedItemPosition()]);
			bundle.putString("weid", weid);
			// isOpen is true only when the loaded max count exceeds 1.
			bundle.putBoolean("isOpen", AppContext.user.getCopy_out() > 1);
			Util.go2Activity(mContext, Copy2Activity.class, bundle, false);
			break;
		case 1:
			bundle = new Bundle();
			bundle.putBoolean("unCheck", true);
			bundle.putString("weid", weid);
			Util.go2Activity(mContext, GoodDeleteActivity.class, bundle, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE:
			// Any result for this request code reloads the list, whatever the result code.
			getData();
			break;
		default:
			break;
		}
	}

}
