/*
 * Copies goods from another shop (userid) into the caller's own shop (token), driving every
 * request as a chain of callbacks that each start the next one. Loading goes in this order: own
 * categories, the other shop's categories, each category's goods page by page, all of that shop's
 * goods, then all own goods. Goods whose merchant code matches an own good are marked copied, and
 * the results are split into not-copied and copied lists that the title spinner switches between.
 * A copy run first adds missing categories, then processes adapter.selected one item at a time
 * through addGood, addItem and next, which share the index cursor. The coping flag blocks
 * overlapping runs.
 */
package com.js671.weishopcopy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.GoodListAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.CateGood;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultAllGoods2;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.ResultCateGoods;
import com.js671.weishopcopy.entity.ResultGetCate;
import com.js671.weishopcopy.entity.ResultGoodDetail;
import com.js671.weishopcopy.util.LogUtil;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class CopyActivity extends BaseActivity {

	public final static String TAG = CopyActivity.class.getSimpleName();
	/**
	 * Page size for the other shop's goods; a page of exactly 500 is taken to mean more pages
	 * follow.
	 */
	public final static int PAGESIZE = 500;

	private ListView listView;
	public CheckBox checkBox;
	private GoodListAdapter adapter;
	private Spinner titleSpinner;
	/**
	 * When false, select-all shows AppContext.info and unticks instead of selecting.
	 */
	public boolean isOpen;

	/**
	 * Used for every read of the other shop and as the prefix of merchant codes in getMyGoods.
	 */
	private String userid;// 用户的微店店铺ID
	private String token;
	private String appkey;

	public Button copy;
	private Spinner spinner;
	private EditText numberText;

	private Spinner spinner2;
	private EditText numberText2;

	public TextView replace;

	/**
	 * The other shop's categories mapped to all goods in each, with every page merged into one
	 * list; read by checkCate and addGood.
	 */
	private Map<Cate, List<CateGood>> cateGoods = new HashMap<Cate, List<CateGood>>();
	// 分类
	private List<Cate> inCates;
	/**
	 * All goods of the other shop; emptied by showData once they are split into the two lists.
	 */
	List<Goods2> result = new ArrayList<Goods2>();
	List<Goods> myGoods = new ArrayList<Goods>();
	private View layout;
	private int algorithm;
	private double number;
	private int algorithm2;
	private double number2;
	/**
	 * True while a copy run is in progress; cleared by next() at the end or by any step that
	 * aborts the run.
	 */
	boolean coping = false;

	/**
	 * Selected goods that failed in the current run; its size is reported and the list is cleared
	 * when the run ends.
	 */
	List<Goods2> errorList = new ArrayList<>();
	private List<Goods2> noCopiedList;
	private List<Goods2> copiedList;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_list2);
		

		// ReplaceActivity.data is static and shared, so it is emptied here so that a new screen
		// starts with no keyword replacements.
		ReplaceActivity.data.clear();

		// getExtras() must not be null; starting this screen without extras throws here.
		isOpen = getIntent().getExtras().getBoolean("isOpen", false);
		userid = getIntent().getExtras().getString("userid");
		token = getIntent().getExtras().getString("token");
		appkey = getIntent().getExtras().getString("appkey");

		spinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview,
				R.id.spinner, new String[] { "乘以", "加上", "减去" }));
		spinner2.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview,
				R.id.spinner, new String[] { "乘以", "加上", "减去" }));

		numberText.setSelection(numberText.getText().length());

		adapter = new GoodListAdapter(this, checkBox);
		listView.setAdapter(adapter);

		// Starts the loading chain; the loading dialog stays up between steps and is dismissed
		// only at the end or on failure.
		getMyCates();

	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	/**
	 * Detail cache keyed by item id string; only non-redirected results are stored, under the id
	 * that produced them.
	 */
	private Map<String, ResultGoodDetail> details = new HashMap<>();

	@Override
	protected void findView() {
		listView = (ListView) findViewById(R.id.listview);

		checkBox = (CheckBox) findViewById(R.id.checkbox);

		copy = (Button) findViewById(R.id.submit);
		
		spinner = (Spinner) findViewById(R.id.spinner);
		numberText = (EditText) findViewById(R.id.number);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		numberText2 = (EditText) findViewById(R.id.number2);
		replace = (TextView) findViewById(R.id.replace);
		titleSpinner = (Spinner) findViewById(R.id.title);

		titleSpinner
				.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview2, R.id.spinner,
						new String[] { "未复制", "已复制" }));
		titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Lists exist only after showData; before that only the visibility below changes.
				if (noCopiedList != null && copiedList != null) {

					adapter.clear();
					if (position == 0) {
						adapter.addData(noCopiedList);
					} else {
						adapter.addData(copiedList);
					}
				}
				
				// The copy controls and select-all box appear only on the not-copied tab, since
				// only those items can be selected.
				if (position == 0) {
					layout.setVisibility(View.VISIBLE);
					checkBox.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.GONE);
					checkBox.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		layout = findViewById(R.id.layout);
	}

	private void getMyCates() {
		API.cateGet(token, new CallBack<ResultGetCate>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取自己的分类...");
			}

			@Override
			public void success(ResultGetCate t) {
				// The caller's own categories; their names are later compared by equality with the
				// other shop's category names.
				inCates = t.getResult();
				getHisCates();
			}

			@Override
			public void finish() {
			}

			@Override
			public void failure(int retCode, AppException e) {
				dismissLoadingDialog();
				CustomToast.showText(e.getErrorMessage());
			}

		});
	}

	private List<Cate> outCates;

	private static final int CATEGOODS_PAGESIZE = 1999;

	private void getHisCates() {
		API.getCate(userid, new CallBack<ResultGetCate>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取该店分类...");
			}

			@Override
			public void success(ResultGetCate t) {
				// Names are normalised before use. For example, "A&amp;B" becomes "A、amp;B" and
				// then "A、B", and names are cut to 10 characters. These normalised names are what
				// get matched against own categories.
				if (t.getStatus().getStatus_code() == 0) {
					outCates = new ArrayList<Cate>();
					for (int i = 0; i < t.getResult().size(); i++) {
						String name = t.getResult().get(i).getCate_name().replace("+", " ")
								.replace("'", "’").replace("&", "、").replace("amp;", "");
						t.getResult().get(i).setCate_name(name.length() > 10 ? name.substring(0, 10) : name);
						outCates.add(t.getResult().get(i));
					}

					// With no categories, the per-category fetch is skipped and the chain goes
					// straight to all goods.
					if (outCates.size() > 0) {
						getCateGoods(0, 0);
					} else {
						getAllGood(0);
					}

				} else {
					dismissLoadingDialog();
					CustomToast.showText("获取分类失败，请重试！");
					// A non-zero status closes the screen instead of continuing with partial data.
					CopyActivity.this.finish();
				}

			}

			@Override
			public void finish() {
			}

			@Override
			public void failure(int retCode, AppException e) {
				dismissLoadingDialog();
				CustomToast.showText(e.getErrorMessage());
			}

		});
	}

	/**
	 * index selects the category in outCates and page starts at 0; categories are walked in order,
	 * fully paging one before the next.
	 */
	private void getCateGoods(final int index, final int page) {
		API.getCateGoods(userid, outCates.get(index).getCate_id(), page, CATEGOODS_PAGESIZE,
				new CallBack<ResultCateGoods>() {

					@Override
					public void prepare(String url, AjaxParams params) {
						showLoadingDialog("正在获取分类下的商品...");
					}

					@Override
					public void success(ResultCateGoods t) {
						// Earlier pages are inserted in front of this page, so the map ends up
						// holding one list with all pages in order.
						if (page > 0)
							t.getResult().addAll(0, cateGoods.get(outCates.get(index)));
						cateGoods.put(outCates.get(index), t.getResult());
						// A full page asks for more. With 2500 goods, page 0 returns 1999 and page
						// 1 returns 501, and then the next category starts.
						if (t.getResult().size() == CATEGOODS_PAGESIZE)
							getCateGoods(index, page + 1);
						else {

							if (index < outCates.size() - 1) {
								getCateGoods(index + 1, 0);
							} else {
								getAllGood(0);
							}

						}

					}

					@Override
					public void finish() {
					}

					@Override
					public void failure(int retCode, AppException e) {
						dismissLoadingDialog();
						CustomToast.showText(e.getErrorMessage());
					}

				});
	}

	private void getAllGood(final int page) {
		if (!TextUtils.isEmpty(userid)) {
			API.getAllGoods2(page, PAGESIZE, userid, new CallBack<ResultAllGoods2>() {

				@Override
				public void prepare(String url, AjaxParams params) {
					showLoadingDialog("正在获取该微店所有商品...");
				}

				@Override
				public void success(ResultAllGoods2 t) {
					result.addAll(t.getResult());

					// Pages start at 0 and are appended to result until a page holds fewer than
					// 500 goods.
					if (t.getResult().size() == PAGESIZE)
						getAllGood(page + 1);
					else {
						dismissLoadingDialog();
						getMyGoods(1);
					}
				}

				@Override
				public void finish() {
				}

				@Override
				public void failure(int retCode, AppException e) {
					dismissLoadingDialog();
					CustomToast.showText(e.getErrorMessage());
				}

			});
		} else {
			// Without a shop id nothing can be fetched, so the screen closes.
			CustomToast.showText(getString(R.string.input_userid));
			finish();
		}

	}

	private void getTopGoods() {
		API.getTopGoods(0, 0, userid, new CallBack<ResultAllGoods2>() {

			@Override
			public void prepare(String url, AjaxParams params) {

			}

			@Override
			public void success(ResultAllGoods2 t) {
				result.addAll(t.getResult());
				getMyGoods(1);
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

	private void getMyGoods(final int page) {
		// Own goods are paged from 1 in pages of 200; a full page of 200 fetches the next one.
		API.getAllGoods(token, page, 200, new CallBack<ResultAllGoods>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取您的全部商品...");
			}

			@Override
			public void success(ResultAllGoods t) {
				if (t.getStatus().getStatus_code() == 0) {
					myGoods.addAll(t.getResult().getItems());

					if (t.getResult().getItems().size() == 200)
						getMyGoods(page + 1);
					else {

						// A source good counts as copied when an own good's merchant code equals
						// userid + "&" + itemID. For example, shop "123" and item 456 give
						// "123&456". Each good is compared against every own good.
						for (int i = 0; i < result.size(); i++) {
							Goods2 goods2 = result.get(i);
							String code = userid + "&" + goods2.getItemID();
							for (int j = 0; j < myGoods.size(); j++) {
								if (code.equals(myGoods.get(j).getMerchant_code())) {
									result.get(i).setCopySuccess(true);
									break;
								}
							}
						}

						// The list is shown in the reverse of the order it was fetched in.
						Collections.reverse(result);
						showData(result);
						dismissLoadingDialog();
					}
				} else {
					dismissLoadingDialog();
					CustomToast.showText(t.getStatus().getStatus_reason());
				}
			}

			@Override
			public void finish() {
			}

			@Override
			public void failure(int retCode, AppException e) {
				dismissLoadingDialog();
				CustomToast.showText(e.getErrorMessage());
			}

		});
	}

	private void showData(List<Goods2> data) {
		// Both source lists are emptied after the split so that a later load does not duplicate
		// entries.
		myGoods.clear();
		noCopiedList = new ArrayList<Goods2>();
		copiedList = new ArrayList<Goods2>();

		for (int i = 0; i < data.size(); i++) {

			if (data.get(i).isCopySuccess()) {
				copiedList.add(data.get(i));
			} else {
				noCopiedList.add(data.get(i));
			}
		}

		data.clear();
		titleSpinner.setSelection(0);
		
		adapter.clear();
		adapter.addData(noCopiedList);
		// Replacing the adapter is how the tab labels get their counts; addItem does the same
		// after each success.
		titleSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview2,
				R.id.spinner, new String[] { "未复制(" + noCopiedList.size() + ")",
						"已复制(" + copiedList.size() + ")" }));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping an item opens its H5 url in an external viewer.
				Uri uri = Uri.parse(adapter.getItem(position).getH5url());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					if (isOpen) {
						checkAll(true);
					} else {
						showOKDialog(AppContext.info);
						checkBox.setChecked(false);
					}
				} else {
					checkAll(false);
				}
			}
		});
	}

	/**
	 * Ignored while a run is in progress; at least one item must be selected.
	 */
	public void onSubmit(final View v) {

		Util.hideKeyboard(mContext, v);

		if (!coping) {

			if (adapter.selected.size() > 0) {

				startCopy();

			} else {
				CustomToast.showText("请选择你要复制的商品！");
			}

		}

	}

	private void startCopy() {

		// Blocks a second run until next() finishes, a number fails to parse or the categories
		// cannot be added.
		coping = true;

		try {
			
			// Replacement counter read by next() for the final summary.
			ReplaceActivity.count = 0;
			
			algorithm = spinner.getSelectedItemPosition();
			// The outer catch reports a bad first number. The inner catch also catches any
			// exception from showProgress or checkCate and reports it as a bad second number.
			number = Double.parseDouble(numberText.getText().toString().trim());
			try {
				algorithm2 = spinner2.getSelectedItemPosition();
				number2 = Double.parseDouble(numberText2.getText().toString().trim());
				
				showProgress(adapter.selected.size());
				index = 0;
				errorList.clear();
				checkCate();
				
			} catch (Exception e) {
				coping = false;
				CustomToast.showText("您输入的改库存的数字有误！");
			}

		} catch (Exception e) {
			coping = false;
			CustomToast.showText("您输入的改价的数字有误！");
		}

	}

	/**
	 * Cursor into adapter.selected for the current run; next() advances it and addItem moves it
	 * back one to retry.
	 */
	private int index;

	/**
	 * The background step collects, without duplicates, every source category holding any selected
	 * good. The UI step keeps only those whose name is not among the own categories, adds them in
	 * one call, and then starts at index 0.
	 */
	private void checkCate() {

		new AsyncTask<Void, Void, List<Cate>>() {

			@Override
			protected List<Cate> doInBackground(Void... params) {
				List<Cate> newCates = new ArrayList<Cate>();

				for (int i = 0; i < adapter.selected.size(); i++) {
					Goods2 goods = adapter.selected.get(i);
					for (Cate key : cateGoods.keySet()) {
						for (int j = 0; j < cateGoods.get(key).size(); j++) {
							CateGood data = cateGoods.get(key).get(j);
							if (goods.getItemID().equals(data.getItemID())) {
								if (!newCates.contains(key)) {
									newCates.add(key);
								}
							}
						}
					}
				}

				return newCates;
			}

			@Override
			protected void onPostExecute(List<Cate> newCates) {
				super.onPostExecute(newCates);

				if (newCates.size() > 0) {

					List<Cate> noHasCates = new ArrayList<Cate>();

					for (int i = 0; i < newCates.size(); i++) {
						Cate cate = newCates.get(i);
						boolean has = false;
						for (int j = 0; j < inCates.size(); j++) {
							if (inCates.get(j).getCate_name().equals(cate.getCate_name())) {
								has = true;
								break;
							}
						}
						if (!has) {
							noHasCates.add(cate);
						}
					}

					if (noHasCates.size() > 0) {
						addCate(noHasCates, index, false);
					} else {
						addGood(index, false);
					}

				} else {
					addGood(index, false);
				}
			}
		}.execute();
	}

	private void addGood(final int position, final boolean isCut) {
		// Progress is 1-based, so the first item shows 1.
		progress.setProgress(position + 1);
		getGoodDetail(adapter.selected.get(position).getItemID() + "", new CallBack<ResultGoodDetail>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				progress.setTitle("正在获取商品详情...");
			}

			@Override
			public void success(ResultGoodDetail t) {
				final GoodDetail goodDetail = t.getResult();
				// A result without an item id is recorded as taken down, and the run continues.
				if (goodDetail.getItemID() != null) {
					// Replaces the detail's categories with the source categories containing this
					// item. Each key takes the ID of the own category with the same name, so the
					// add call uses own IDs. Keys are mutated in cateGoods itself, and a key with
					// no name match keeps the source ID.
					goodDetail.getCates().clear();
					for (Cate key : cateGoods.keySet()) {
						for (int j = 0; j < cateGoods.get(key).size(); j++) {
							CateGood data = cateGoods.get(key).get(j);
							if (goodDetail.getItemID().equals(data.getItemID())) {
								for (int k = 0; k < inCates.size(); k++) {
									if (inCates.get(k).getCate_name().equals(key.getCate_name())) {
										key.setCate_id(inCates.get(k).getCate_id());
									}
								}

								goodDetail.getCates().add(key);
							}
						}
					}

					addItem(goodDetail, position,isCut);

				} else {
					adapter.selected.get(position).setFailureReason("该商品已下架");
					errorList.add(adapter.selected.get(position));
					next(false);
				}
			}

			@Override
			public void failure(int retCode, AppException e) {
				// A failed detail fetch fails only this item; the run goes on.
				CustomToast.showText(e.getErrorMessage());
				adapter.selected.get(position).setFailureReason(e.getErrorMessage());
				errorList.add(adapter.selected.get(position));
				next(false);
			}

			@Override
			public void finish() {
			}
		});
	}

	/**
	 * Adds the missing categories and then reloads own categories so that addGood can map names to
	 * the new IDs. Any failure here ends the whole run without calling next().
	 */
	private void addCate(List<Cate> noHasCates, final int position, final boolean isCut) {

		API.addCate(token, noHasCates, new CallBack<ResultBase>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				progress.setTitle("正在添加分类...");
			}

			@Override
			public void success(ResultBase t) {
				// Status 0 and 10002 are both treated as success here.
				if (t.getStatus().getStatus_code() == 0 || t.getStatus().getStatus_code() == 10002) {
					API.cateGet(token, new CallBack<ResultGetCate>() {

						@Override
						public void prepare(String url, AjaxParams params) {

						}

						@Override
						public void success(ResultGetCate t) {
							if (t.getStatus().getStatus_code() == 0) {
								inCates = t.getResult();
								addGood(position, isCut);
							} else {
								coping = false;
								progress.dismiss();
								CustomToast.showText(t.getStatus().getStatus_reason());
							}

						}

						@Override
						public void finish() {
						}

						@Override
						public void failure(int retCode, AppException e) {
							coping = false;
							progress.dismiss();
							CustomToast.showText(e.getErrorMessage());
						}

					});

				} else {
					coping = false;
					progress.dismiss();
					CustomToast.showText(t.getStatus().getStatus_reason());
				}

			}

			@Override
			public void finish() {
			}

			@Override
			public void failure(int retCode, AppException e) {
				coping = false;
				progress.dismiss();
				CustomToast.showText(e.getErrorMessage());
			}

		});

	}

	private void addItem(final GoodDetail goodDetail, final int position, final boolean isCut) {

		if (isCut) {
			// Integer division halves the name: 9 characters become 4. The detail object is the
			// cached one, so repeated retries keep halving the already shortened name.
			goodDetail.setItemName(goodDetail.getItemName().substring(0, goodDetail.getItemName().length() / 2));
			LogUtil.w("weishopcopy", goodDetail.getItemName());
		}
		
		// Passes the keyword list and both operation/number pairs read in startCopy.
		API.addGood2(token, goodDetail, ReplaceActivity.data, algorithm, number, algorithm2,
				number2, new CallBack<ResultBase>() {

					@Override
					public void prepare(String url, AjaxParams params) {
						progress.setTitle("正在添加商品...");
					}

					@Override
					public void success(ResultBase t) {
						

						String log = "status_code=" + t.getStatus().getStatus_code() + ",status_reason=" + t.getStatus().getStatus_reason() + 	":" + goodDetail.getItemName();
						if(t.getStatus().getStatus_code() == 0) {
							
							LogUtil.i(TAG, log);
								
							
						} else {
							
							LogUtil.w(TAG, log);
						}
						LogUtil.e(TAG, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");

						if (t.getStatus().getStatus_code() != 0) {
							
							// On 10002, a name longer than one character is retried. index-- makes
							// next(true) re-run this same position with isCut set, so a
							// 20-character name goes to 10, 5, 2 and then 1. At one character the
							// item is recorded as failed.
							if (t.getStatus().getStatus_code() == 10002) {
								if (goodDetail.getItemName().length() > 1) {
									// retry the same item with a shortened name
									index--;
									next(true);
									
								} else {
									errorList.add(adapter.selected.get(position));
									adapter.selected.get(position).setFailureReason(t.getStatus().getStatus_reason());
									next(false);
								}
							} else {
								errorList.add(adapter.selected.get(position));
								adapter.selected.get(position).setFailureReason(t.getStatus().getStatus_reason());
								next(false);
							}

						} else {
							// The trial flag is set only on the first successful copy.
							if(!hasTrial()) {
								setTrial();
							}
							
							String status = "";
							// An item copied with a shortened name is marked with a note that it
							// needs manual completion; otherwise the reason is blanked.
							if(isCut){
								status = "商品描述没有复制完整，请手动补齐！";
							}
							
							adapter.selected.get(position).setFailureReason(status);
							adapter.selected.get(position).setCopySuccess(true);
							// Moves the item to the copied list and refreshes the tab counts.
							noCopiedList.remove(adapter.selected.get(position));
							copiedList.add(adapter.selected.get(position));
							adapter.notifyDataSetChanged();
							titleSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview2,
									R.id.spinner, new String[] { "未复制(" + noCopiedList.size() + ")",
											"已复制(" + copiedList.size() + ")" }));

							next(false);
						}

					}

					@Override
					public void finish() {
					}

					@Override
					public void failure(int retCode, AppException e) {
						CustomToast.showText(e.getErrorMessage());
						adapter.selected.get(position).setFailureReason(e.getErrorMessage());
						errorList.add(adapter.selected.get(position));
						next(false);
					}

				});
	}

	/**
	 * On a cache hit, prepare, success and finish are called synchronously, with a null url and
	 * params.
	 */
	public void getGoodDetail(final String itemId, final CallBack<ResultGoodDetail> callBack) {
		if (details.get(itemId) != null) {
			callBack.prepare(null, null);
			callBack.success(details.get(itemId));
			callBack.finish();
		} else {
			API.getGoodDetail(itemId + "", new CallBack<ResultGoodDetail>() {

				@Override
				public void prepare(String url, AjaxParams params) {
					progress.setTitle("正在复制...");
					callBack.prepare(url, params);
				}

				@Override
				public void success(ResultGoodDetail goodDetail) {
					// An empty fxUrl means the detail is used directly, with "<br />" removed from
					// the name, and then cached.
					if (TextUtils.isEmpty(goodDetail.getResult().getFxUrl())) {
						goodDetail.getResult().setItemName(
								goodDetail.getResult().getItemName().replace("<br />", ""));
						callBack.success(goodDetail);
						details.put(itemId, goodDetail);
					} else {
						// distributed item: follow the source item id from fxUrl
						String newItemId = goodDetail.getResult().getFxUrl().split("itemID=")[1];
						getGoodDetail(newItemId, callBack);
					}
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
	 * Advances to the next selected item, or ends the run. The summary reports the replacement
	 * count and the failure count, and then the selection, error list and select-all box are
	 * reset.
	 */
	private void next(boolean isCut) {
		index++;
		if (index < adapter.selected.size()) {
			addGood(index, isCut);
		} else {
			coping = false;
			progress.dismiss();

			
			String message = "复制完成！";
			if(ReplaceActivity.count > 0) {
				message += "\n替换了" + ReplaceActivity.count + "处关键词";
			}
			if(errorList.size() > 0) {
				message += "\n其中有" + errorList.size() + "个商品复制失败,请重试";
			}
			showFinshDialog(message);
			
			adapter.selected.clear();
			errorList.clear();
			adapter.notifyDataSetChanged();
			checkBox.setChecked(false);
		}
	}

	/**
	 * Ticking adds every not-yet-copied item that is not already selected; unticking clears the
	 * selection.
	 */
	private void checkAll(boolean isChecked) {
		if (isChecked) {
			if (isOpen) {
				for (int i = 0; i < adapter.getDataSource().size(); i++) {
					// Select-all skips items already copied or already ticked.
					if (!adapter.getDataSource().get(i).isCopySuccess() && !adapter.selected.contains(adapter.getDataSource().get(i))) {
						adapter.selected.add(adapter.getDataSource().get(i));
					}
				}
			} else {
				showOKDialog(AppContext.info);
				checkBox.setChecked(false);
			}
		} else {
			adapter.selected.clear();
			checkBox.setChecked(false);
		}
		adapter.notifyDataSetChanged();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		// Opens the keyword screen with request code 1; its result is read in onActivityResult.
		case R.id.bottom2:
			Util.go2ActivityForResult(this, ReplaceActivity.class, null, 1, true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:

			if (requestCode == 1) {

				// Shows the keyword count from the shared static list, whatever the result code.
				replace.setText(ReplaceActivity.data.size() + "个关键词将被替换 >>>");
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads the "hasTrialCopy" preference, which defaults to false until setTrial stores true.
	 */
	public boolean hasTrial() {
		return SharedPreferencesUtil.getBoolean(mContext, "hasTrialCopy", false);
	}

	public void setTrial() {
		SharedPreferencesUtil.putBoolean(mContext,"hasTrialCopy", true);
	}
}
