/*
 * Lists the branch shops linked to the current shop and lets the user copy goods to one or
 * bulk-delete its goods. Startup first makes sure AppContext.user has a shop id. If it is empty or
 * "0", getMyShopId reads it from the seller of the first goods item, sends a login, then loads the
 * list; otherwise getData loads the list at once. Tapping a row picks an action, getToken fetches
 * an access token with that branch's appkey and secret, and jump opens the matching screen. The
 * add button and the title both compare the row count with the user's copy_out limit.
 */
package com.js671.weishopcopy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.SubordinateListAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultGetSubordinate;
import com.js671.weishopcopy.entity.ResultLogin;
import com.js671.weishopcopy.entity.ResultToken;
import com.js671.weishopcopy.entity.Subordinate;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class SubordinateListActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = SubordinateListActivity.class.getSimpleName();
	private TextView title;
	private Button right;
	private ListView listview;

	SubordinateListAdapter adapter;
	List<Goods2> errorList;
	/**
	 * Request code for AddSubShopActivity; onActivityResult reloads only for this code.
	 */
	private static final int REQUESTCODE = 111;

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		right = (Button) findViewById(R.id.right);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_data_list);
		// Placeholder title until getData replaces it with the loaded count and the copy_out
		// limit.
		title.setText("分店列表(0/" + 1 + ")");
		right.setVisibility(View.VISIBLE);
		right.setText("新增");
		right.setOnClickListener(this);
		// A shop id of "0" counts as missing, like null or empty, so the id is fetched first.
		if (TextUtils.isEmpty(AppContext.user.getShopid()) || "0".equals(AppContext.user.getShopid())) {
			getMyShopId();
		} else {
			getData();
		}
	}

	private void getMyShopId() {
		// Requests page 1 with one item, since only the seller id of a single goods item is
		// needed.
		API.getAllGoods(AppContext.user.getToken(), 1, 1, new CallBack<ResultAllGoods>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取店铺ID...");
			}

			@Override
			public void success(ResultAllGoods t) {
				if (t.getStatus().getStatus_code() == 0) {
					if (t.getResult().getItems().size() > 0) {
						String shopid = t.getResult().getItems().get(0).getSeller_id();
						AppContext.user.setShopid(shopid);
						TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						// Appending an empty string turns a null line number into the text "null"
						// rather than passing null on.
						String mobile = telephonyManager.getLine1Number() + "";
						// The login callbacks do nothing, and getData on the next step is called
						// right away, not after login answers.
						API.login(AppContext.user.getAppkey(), AppContext.user.getSecret(), AppContext.user.getShopid(),
								mobile, new CallBack<ResultLogin>() {

									@Override
									public void prepare(String url, AjaxParams params) {
									}

									@Override
									public void success(ResultLogin t) {
									}

									@Override
									public void failure(int errorNo, AppException error) {
									}

									@Override
									public void finish() {
									}
								});
						// The loading dialog stays open here; getData's own prepare and finish
						// take it over.
						getData();
					} else {
						dismissLoadingDialog();
						CustomToast.showText("您的微店没有商品，无法复制给分店");
						// Without any goods there is nothing to copy, so the screen closes.
						finish();
					}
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
	 * Loads the branches for the current shop id and rebuilds the list. A fresh adapter is set on
	 * each success, so a reload replaces rows instead of adding to them; with an empty result the
	 * list stays empty and no click listeners are set. The title then shows count over limit, e.g.
	 * 2 rows and copy_out 5 give (2/5); on failure it shows 0 over the limit.
	 */
	private void getData() {
		API.getSubordinate(AppContext.user.getShopid(), new CallBack<ResultGetSubordinate>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("");
			}

			@Override
			public void success(ResultGetSubordinate t) {
				if (t.getStatus().getStatus_code() == 0) {
					adapter = new SubordinateListAdapter(mContext);
					listview.setAdapter(adapter);
					if (t.getData().size() > 0) {
						adapter.addData(t.getData());
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								final Subordinate subordinate = adapter.getItem(position);
								new AlertDialog.Builder(mContext).setTitle("功能选择")
										.setItems(new String[] { "复制商品给【" + subordinate.getName() + "】", "批量删除【" + subordinate.getName() + "】的商品" }, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Item 0 copies goods to the branch, item 1
												// bulk-deletes its goods; the index is passed to
												// getToken as the action.
												switch (which) {
												case 0:
													getToken(0, subordinate.getAppkey(), subordinate.getSecret());
													break;
												case 1:
													getToken(1, subordinate.getAppkey(), subordinate.getSecret());
													break;
												default:
													break;
												}
											}
										}).show();
							}
						});
						listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
								// Returning false leaves the long press unconsumed, so it has no
								// effect here.
								return false;
							}
						});
					}
				} else {
					CustomToast.showText(t.getStatus().getStatus_reason());
				}
				title.setText("分店列表(" + (adapter == null ? 0 : adapter.getCount()) + "/" + AppContext.user.getCopy_out() + ")");
			}

			@Override
			public void failure(int errorNo, AppException error) {
				CustomToast.showText(error.getErrorMessage());
				title.setText("分店列表(0/" + AppContext.user.getCopy_out() + ")");
			}

			@Override
			public void finish() {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Gets an access token for the chosen branch and, when the status code is 0, passes it with
	 * the action to jump. finish also dismisses the dialog, so the dismiss before jump only closes
	 * it before the next screen opens.
	 */
	private void getToken(final int action, final String appKeyString, final String secretString) {
		API.getToken(appKeyString, secretString, new CallBack<ResultToken>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取token...");
			}

			@Override
			public void success(ResultToken t) {
				if (t.getStatus().getStatus_code() == 0) {
					dismissLoadingDialog();
					jump(action, appKeyString, t.getResult().getAccess_token());
				} else {
					CustomToast.showText(t.getStatus().getStatus_reason() + "");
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

	/**
	 * Action 0 opens CopyActivity with this shop's id, the branch appkey and the token; action 1
	 * opens GoodDeleteActivity with unCheck set.
	 */
	private void jump(int action, String appKeyString, String token) {
		Bundle bundle;
		switch (action) {
		case 0:
			bundle = new Bundle();
			bundle.putString("userid", AppContext.user.getShopid());
			bundle.putString("appkey", appKeyString);
			bundle.putString("token", token);
			// isOpen is true only when copy_out exceeds 1, e.g. a limit of 1 gives false and 3
			// gives true.
			bundle.putBoolean("isOpen", AppContext.user.getCopy_out() > 1);
			Util.go2Activity(mContext, CopyActivity.class, bundle, false);
			break;
		case 1:
			bundle = new Bundle();
			bundle.putBoolean("unCheck", true);
			bundle.putString("appkey", appKeyString);
			bundle.putString("token", token);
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
			// Adding is allowed only below the limit: with 2 rows and copy_out 3 the add screen
			// opens, with 3 rows the limit dialog shows. No adapter yet counts as 0 rows.
			if ((adapter == null ? 0 : adapter.getCount()) < AppContext.user.getCopy_out()) {
				Util.go2ActivityForResult(this, AddSubShopActivity.class, null, REQUESTCODE, false);
			} else {
				showOKDialog("您的分店数量已达到上限，请联系微信号或QQ号" + AppContext.qq + "开通更多服务");
			}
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
			switch (resultCode) {
			// Result code 1 from the add screen triggers a reload, but only when a shop id is
			// known.
			case 1:
				if (!TextUtils.isEmpty(AppContext.user.getShopid())) {
					getData();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

}
