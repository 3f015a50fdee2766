/*
 * Manages sub-shops of the fixed shop shopIds[1]: it loads that shop's details, then its
 * subordinate list, and lets the user act on each entry. getShopInfo replaces AppContext.user with
 * a new User holding only the shop id and the shop's max count, which later gates both adding and
 * the isOpen flag, and on success chains into getData. Tapping an entry offers three actions, each
 * of which first fetches a token from the entry's appkey and secret and then dispatches through
 * jump, while long-pressing asks to delete the entry. The "新增" button opens AddSubShopActivity,
 * and its return reloads the list.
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
import com.js671.weishopcopy.adapter.SubordinateListAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.ResultGetShop;
import com.js671.weishopcopy.entity.ResultGetSubordinate;
import com.js671.weishopcopy.entity.ResultToken;
import com.js671.weishopcopy.entity.Shop;
import com.js671.weishopcopy.entity.Subordinate;
import com.js671.weishopcopy.entity.User;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomDialog;
import com.js671.weishopcopy.widget.CustomToast;

import net.tsz.afinal.http.AjaxParams;

/**
 * 下属列表
 */
public class SubordinateList2Activity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = SubordinateList2Activity.class.getSimpleName();

	/**
	 * Parallel arrays: spinner position i shows shopNames[i], and jump copies from shopIds[i], so
	 * both must keep the same length and order.
	 */
	public static final String[] shopNames = { "从【示例总店】复制", "从【示例分店】复制" };
	public static final String[] shopIds = { "167205036", "370147347" };

	private static final int REQUESTCODE = 111;

	private ListView listview;
	private Spinner spinner;
	private Button right;
	SubordinateListAdapter adapter;
	private Shop shop;

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void findView() {
		right = (Button) findViewById(R.id.right);
		spinner = (Spinner) findViewById(R.id.spinner);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_data_list2);

		right.setVisibility(View.VISIBLE);
		right.setText("新增");
		right.setOnClickListener(this);

		spinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview2, R.id.spinner, shopNames));

		// Always loads shopIds[1], whatever the spinner shows; the spinner only chooses the copy
		// source later in jump.
		getShopInfo(shopIds[1]);

	}

	private void getShopInfo(final String useridString) {

		API.getShop(useridString, new CallBack<ResultGetShop>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("");
			}

			@Override
			public void finish() {

			}

			@Override
			public void success(ResultGetShop t) {
				if (t.getStatus().getStatus_code() == 0) {
					// Only the first shop in the returned data is used.
					shop = t.getData().get(0);

					// Replaces any existing AppContext.user, so appkey and token are not set on it
					// here; jump later reads getCopy_out from this object.
					AppContext.user = new User();
					AppContext.user.setShopid(useridString);
					AppContext.user.setCopy_out(shop.getMaxCount());

					// The loading dialog stays up because this callback's finish is empty;
					// getData's own finish dismisses it, and the error branches dismiss it
					// themselves.
					getData();
				} else {
					dismissLoadingDialog();
					CustomToast.showText("" + t.getStatus().getStatus_reason());
				}
			}

			@Override
			public void failure(int retCode, AppException e) {
				dismissLoadingDialog();
				CustomToast.showText(e.getErrorMessage());
			}
		});
	}

	private void getData() {
		API.getSubordinate(shopIds[1], new CallBack<ResultGetSubordinate>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("");
			}

			@Override
			public void finish() {
				dismissLoadingDialog();
			}

			@Override
			public void success(ResultGetSubordinate t) {

				if (t.getStatus().getStatus_code() == 0) {

					// A new adapter on every load, so a reload after onActivityResult replaces the
					// list instead of appending to it.
					adapter = new SubordinateListAdapter(mContext);
					adapter.addData(t.getData());
					listview.setAdapter(adapter);

					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							final Subordinate subordinate = adapter.getItem(position);
							// The three item labels are in the same order as the action codes 0, 1
							// and 2 passed to getToken; the first label names the source shop
							// currently chosen in the spinner.
							new AlertDialog.Builder(mContext).setTitle("功能选择").setItems(new String[] { shopNames[spinner.getSelectedItemPosition()] + "到【" + subordinate.getName() + "】", "批量删除【" + subordinate.getName() + "】的商品", "查看【" + subordinate.getName() + "】的微店" }, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										getToken(0, subordinate.getAppkey(), subordinate.getSecret());
										break;
									case 1:
										getToken(1, subordinate.getAppkey(), subordinate.getSecret());
										break;
									case 2:
										getToken(2, subordinate.getAppkey(), subordinate.getSecret());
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
							final Subordinate subordinate = adapter.getItem(position);
							final CustomDialog customDialog = new CustomDialog(mContext);
							customDialog.setTitle("确定要删除子店【" + subordinate.getName() + "】吗？");
							customDialog.setYesButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									customDialog.dismiss();
									delete(subordinate);
								}
							});
							customDialog.setNoButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									customDialog.dismiss();
								}
							});
							customDialog.show();
							return true;
						}
					});

				} else {
					CustomToast.showText(t.getStatus().getStatus_reason());
				}
			}

			@Override
			public void failure(int retCode, AppException e) {
				CustomToast.showText(e.getErrorMessage());
			}
		});
	}

	private void getMyShopId(String token) {
		// Requests goods with the subordinate's token only to read the first item's seller id; a
		// shop with no goods has no id to show, so that case is reported instead.
		API.getAllGoods(token, 1, 1, new CallBack<ResultAllGoods>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取店铺ID...");
			}

			@Override
			public void finish() {

			}

			@Override
			public void success(ResultAllGoods t) {
				if (t.getStatus().getStatus_code() == 0) {
					if (t.getResult().getItems().size() > 0) {
						Bundle bundle = new Bundle();
						// Builds the same query-style address as SearchShopActivity.LINKS[0] with
						// the seller id appended.
						bundle.putString("url", "http://weidian.com/?userid=" + t.getResult().getItems().get(0).getSeller_id());
						Util.go2Activity(mContext, WebViewActivity.class, bundle, false);
					} else {
						dismissLoadingDialog();
						CustomToast.showText("该分店暂无商品");
					}
				} else {
					dismissLoadingDialog();
					CustomToast.showText("" + t.getStatus().getStatus_reason());
				}
			}

			@Override
			public void failure(int retCode, AppException e) {
				dismissLoadingDialog();
				CustomToast.showText(e.getErrorMessage());
			}
		});
	}

	private void delete(final Subordinate subordinate) {

		API.deleteSubordinate(subordinate, new CallBack<ResultBase>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在删除...");
			}

			@Override
			public void finish() {
				dismissLoadingDialog();
			}

			@Override
			public void success(ResultBase t) {
				CustomToast.showText(t.getStatus().getStatus_reason());
				if (t.getStatus().getStatus_code() == 0) {
					// The status reason is shown for every reply, but the entry is removed from
					// the list only when the status code is 0; removal is by object from the
					// adapter's data source.
					adapter.getDataSource().remove(subordinate);
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void failure(int retCode, AppException e) {
				CustomToast.showText(e.getErrorMessage());
			}
		});
	}

	private void getToken(final int action, final String appKeyString, String secretString) {
		API.getToken(appKeyString, secretString, new CallBack<ResultToken>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取token...");
			}

			@Override
			public void finish() {
				dismissLoadingDialog();
			}

			@Override
			public void success(ResultToken t) {

				if (t.getStatus().getStatus_code() == 0) {
					dismissLoadingDialog();
					// action is the dialog index captured when the entry was tapped; the new
					// access token goes into jump together with the subordinate's appkey.
					jump(action, appKeyString, t.getResult().getAccess_token());
				} else {
					CustomToast.showText(t.getStatus().getStatus_reason() + "");
				}
			}

			@Override
			public void failure(int retCode, AppException e) {
				CustomToast.showText(e.getErrorMessage());
			}
		});

	}

	private void jump(int action, String appKeyString, String token) {
		switch (action) {
		case 0:
			Bundle bundle = new Bundle();
			bundle.putString("userid", shopIds[spinner.getSelectedItemPosition()]);
			bundle.putString("appkey", appKeyString);
			bundle.putString("token", token);
			// isOpen is true only when the max count stored in getShopInfo exceeds 1, so a max
			// count of 1 gives false.
			bundle.putBoolean("isOpen", AppContext.user.getCopy_out() > 1 ? true : false);

			Util.go2Activity(mContext, CopyActivity.class, bundle, false);

			break;
		case 1:
			Bundle bundle2 = new Bundle();
			bundle2.putBoolean("unCheck", true);
			bundle2.putString("appkey", appKeyString);
			bundle2.putString("token", token);
			Util.go2Activity(mContext, GoodDeleteActivity.class, bundle2, false);

			break;
		case 2:
			// Viewing the shop needs one more request, since the seller id comes from the shop's
			// goods.
			getMyShopId(token);

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right) {

			// Does nothing until getShopInfo has loaded the shop and getData its list.
			if (shop != null && adapter != null) {
				// Allows adding only while the listed count is below the shop's max count; with a
				// max of 3, two entries still open AddSubShopActivity and three show the limit
				// dialog.
				if (adapter.getCount() < shop.getMaxCount()) {
					Util.go2ActivityForResult(SubordinateList2Activity.this, AddSubShopActivity.class, null, REQUESTCODE, false);
				} else {
					showOKDialog("您的下属代理数量已达到上限，请联系微信号或QQ号" + AppContext.qq + "开通更多服务");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any result code for this request, so returning without adding also refetches
		// the list.
		if (requestCode == REQUESTCODE) {
			getData();
		}

	}
}
