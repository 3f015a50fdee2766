/*
 * Loads the items of the shop named by the "userid" extra, marks those already copied under the
 * current appkey, and lets the user pick items to copy. Copying runs one item at a time: onSubmit
 * resets the shared index and errorList, and addGood fetches or reuses the item's details and
 * posts them with the keyword replacements from ReplaceActivity. After each item, next advances
 * index and either starts the following item or shows a summary. Failed items collect in errorList
 * with their reason, and successes are saved through GoodCopyStatus so they stay marked on later
 * loads.
 */
package com.js671.weishopcopy.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.GoodListAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.GoodCopyStatus;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.ResultAllGoods2;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.ResultGoodDetail;
import com.js671.weishopcopy.util.LogUtil;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomDialog;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class GoodListActivity extends BaseActivity {

	public static final String TAG = GoodListActivity.class.getSimpleName();
	private List<Goods2> goods;
	private GoodListAdapter adapter;
	@ViewInject(id = R.id.listview)
	private ListView listview;
	@ViewInject(id = R.id.checkbox)
	public CheckBox checkBox;
	@ViewInject(id = R.id.submit)
	public Button copy;
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.replace)
	private TextView replace;
	private ProgressDialog progressDialog;
	/**
	 * Position of the item being copied within adapter.selected. It is shared between addGood, its
	 * callbacks and next, and only next moves it forward.
	 */
	private int index;
	/**
	 * Cache of fetched details keyed by item id, kept for the activity's life, so retries and
	 * repeat copies skip the detail request.
	 */
	private Map<String, GoodDetail> goodDetails = new HashMap<String, GoodDetail>();
	List<Goods2> errorList = new ArrayList<Goods2>();
	private String userid;

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_list);
		title.setText("商品列表");
		// getExtras() is not null-checked, so this screen must be started with a bundle holding
		// "userid".
		userid = getIntent().getExtras().getString("userid");
		adapter = new GoodListAdapter(this);
		getAllGood();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only VIP users get the button label reset; other users keep the text from the layout.
		if (AppContext.isVip) {
			copy.setText("复制");
		}
	}

	/**
	 * 获取微店所有商品
	 */
	private void getAllGood() {
		if (!TextUtils.isEmpty(userid)) {
			// Requests the goods with arguments 0 and 500 in a single call; no further pages are
			// requested.
			API.getAllGoods2(0, 500, userid, new CallBack<ResultAllGoods2>() {

				@Override
				public void success(ResultAllGoods2 t) {
					goods = new ArrayList<Goods2>();
					// An item counts as already copied when GoodCopyStatus holds a record for the
					// current appkey and its ItemID. Select-all skips such items.
					for (int i = 0; i < t.getResult().size(); i++) {
						t.getResult()
								.get(i)
								.setCopySuccess(
										null != GoodCopyStatus.getGoodCopyStatus(mContext,
												AppContext.appkey,
												t.getResult().get(i)
														.getItemID() + ""));
					}
					goods.addAll(t.getResult());
					CustomToast.showText("获取到" + goods.size() + "个商品");
					adapter.addData(goods);
					listview.setAdapter(adapter);

					// The listeners are attached only after the list loads, so taps made before
					// then do nothing.
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Goods2 good = goods.get(position);
							Bundle bundle = new Bundle();
							bundle.putString("url", good.getH5url());
							bundle.putString("title", "商品详情");
							Util.go2Activity(mContext, WebViewActivity.class,
									bundle, false);
						}
					});

					checkBox.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Ticking selects every item not yet copied, for VIP users only; other
							// users see AppContext.info and the box is unticked again. Unticking
							// clears the whole selection.
							if (checkBox.isChecked()) {
								if (AppContext.isVip) {
									for (int i = 0; i < adapter.getDataSource()
											.size(); i++) {
										if (!adapter.getDataSource().get(i)
												.isCopySuccess()) {
											adapter.selected.add(adapter
													.getDataSource().get(i));
										}
									}
								} else {
									showOKDialog(AppContext.info);
									checkBox.setChecked(false);
								}
							} else {
								adapter.selected.clear();
							}
							adapter.notifyDataSetChanged();
						}
					});
				}

				@Override
				public void prepare(String url, AjaxParams params) {
					showLoadingDialog("正在获取该微店所有商品...");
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
		} else {
			CustomToast.showText(getString(R.string.input_userid));
			finish();
		}
	}

	/**
	 * 提交复制
	 * 
	 * @param v
	 */
	public void onSubmit(View v) {
		// index restarts at 0 and errorList is emptied, so each run reports only its own failures.
		if (adapter.selected.size() != 0) {
			showProgressDialog(adapter.selected.size());
			index = 0;
			errorList.clear();
			addGood(index, false);
		} else {
			CustomToast.showText("请选择你要复制的商品！");
		}
		// The trial flag is set on every press, even when nothing was selected.
		setTrial();
	}

	/**
	 * 逐个新增商品
	 * 
	 * @param i
	 */
	private void addGood(final int i, final boolean isCut) {
		// i is zero-based, so the bar shows 1 for the first item and counts up to selected.size().
		progressDialog.setProgress(i + 1);
		this.getGoodDetail(adapter.selected.get(i).getItemID() + "",
				new CallBack<ResultBase>() {

					@Override
					public void prepare(String url, AjaxParams params) {

					}

					@Override
					public void success(ResultBase t) {
						// Reads from the cache rather than from t, because a cached detail arrives
						// with t set to null.
						final GoodDetail goodDetail = goodDetails.get(adapter.selected
								.get(i).getItemID() + "");
						// Each retry halves the cached name in place, so the shorter name also
						// stays for later copies of this item in this activity.
						if (isCut) {
							goodDetail.setItemName(goodDetail.getItemName()
									.substring(
											0,
											goodDetail.getItemName().length() / 2));
							LogUtil.w("weishopcopy", goodDetail.getItemName());
						}
						API.addGood2(AppContext.user.getToken(), goodDetail, ReplaceActivity.data, 0, 1, 0, 1, new CallBack<ResultBase>() {

							@Override
							public void success(ResultBase t) {
								// Status -1 triggers a retry with a shorter name: index-- followed
								// by next(true) leaves index unchanged, so the same item is sent
								// again, cut in half. For a 10-character name, the sends use 10,
								// 5, 2 and then 1 characters. If the 1-character send still gets
								// -1, the item is recorded as failed.
								if (t.getStatus().getStatus_code() == -1) {
									if (goodDetail.getItemName().length() > 1) {
										index--;
										next(true);
									} else {
										errorList
												.add(adapter.selected.get(i));
										adapter.selected.get(i)
												.setFailureReason(
														t.getStatus()
																.getStatus_reason());
										next(false);
									}
								} else if (t.getStatus().getStatus_code() != 0) {
									errorList.add(adapter.selected.get(i));
									adapter.selected.get(i).setFailureReason(
											t.getStatus().getStatus_reason());
									next(false);
								} else {
									// The success record is saved under the current appkey, so
									// getAllGood marks this item as copied on the next load.
									GoodCopyStatus.save(mContext,
											AppContext.appkey, adapter.selected
													.get(i).getItemID() + "",
											null, true, null);
									adapter.selected.get(i).setCopySuccess(true);
									adapter.notifyDataSetChanged();
									next(false);
								}
							}

							@Override
							public void prepare(String url, AjaxParams params) {

							}

							@Override
							public void finish() {

							}

							@Override
							public void failure(int retCode, AppException e) {
								CustomToast.showText(e.getErrorMessage());
								adapter.selected.get(i).setFailureReason(
										e.getErrorMessage());
								errorList.add(adapter.selected.get(i));
								next(false);
							}
						});
					}

					@Override
					public void finish() {

					}

					@Override
					public void failure(int retCode, AppException e) {
						CustomToast.showText(e.getErrorMessage());
						adapter.selected.get(i).setFailureReason(
								e.getErrorMessage());
						errorList.add(adapter.selected.get(i));
						next(false);
					}
				});
	}

	/**
	 * On a cache hit, success(null) and finish are called at once, without prepare. Otherwise the
	 * fetched detail has "<br />" removed from its name and is cached before the caller's success
	 * runs.
	 */
	public void getGoodDetail(String itemId, final CallBack<ResultBase> callBack) {
		final GoodDetail goodDetail = goodDetails.get(itemId);
		if (goodDetail != null) {
			callBack.success(null);
			callBack.finish();
		} else {
			API.getGoodDetail(itemId + "", new CallBack<ResultGoodDetail>() {

				@Override
				public void success(ResultGoodDetail result) {
					result.getResult().setItemName(
							result.getResult().getItemName()
									.replace("<br />", ""));
					// The lookup in addGood relies on this key equaling the ItemID string it
					// passes in.
					goodDetails.put(result.getResult().getItemID(),
							result.getResult());
					callBack.success(result);
				}

				@Override
				public void prepare(String url, AjaxParams params) {
					progressDialog.setTitle("正在复制...");
					callBack.prepare(url, params);
				}

				@Override
				public void finish() {
					callBack.finish();
				}

				@Override
				public void failure(int retCode, AppException e) {
					CustomToast.showText(e.getErrorMessage());
					callBack.failure(retCode, e);
				}
			});
		}
	}

	/**
	 * Called once per item outcome. When index passes the last selected item, the run ends: the
	 * summary shows the failure count, and both the selection and errorList are cleared.
	 */
	private void next(boolean isCut) {
		index++;
		if (index < adapter.selected.size()) {
			addGood(index, isCut);
		} else {
			progressDialog.dismiss();
			String message = "复制完成！";
			if (errorList.size() > 0) {
				message += "\n其中有" + errorList.size() + "个商品复制失败,请重试";
			}
			showFinshDialog(message, errorList.size());
			adapter.selected.clear();
			errorList.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The dialog is built once and reused; only its max is reset for each run.
	 */
	private void showProgressDialog(int max) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("正在复制商品...");
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setProgress(0);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMax(max);
		progressDialog.show();
	}

	public void showFinshDialog(String title, final int size) {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setYesButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The error-list button is added only when some item failed, and it is given this same
		// errorList instance.
		if (size > 0) {
			setErrorListButton(dialog, errorList);
		}
		dialog.setTitle(title);
		dialog.show();
	}

	/** 替换关键词栏（布局里的 onClick）：与 Copy2Activity 相同，返回后显示关键词个数 */
	public void onClick(View v) {
		Util.go2ActivityForResult(this, ReplaceActivity.class, null, 1, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one onClick uses. The count comes from the static
		// ReplaceActivity.data, which addGood also sends.
		if (requestCode == 1) {
			replace.setText(ReplaceActivity.data.size() + "个关键词将被替换 >>>");
		}
	}

	public boolean hasTrial() {
		return SharedPreferencesUtil.getBoolean(mContext, "hasTrialCopy",
				false);
	}

	public void setTrial() {
		SharedPreferencesUtil.putBoolean(mContext, "hasTrialCopy", true);
	}
}
