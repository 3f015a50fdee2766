/*
 * Loads jewellery products from an external JSON feed, compares them with the user's shop, and
 * copies the chosen items into the shop one at a time. Loading is a chain of callbacks: the user's
 * categories are fetched, then the feed, then any missing categories are created, then every page
 * of the user's goods is fetched so that items already copied can be found by merchant code. The
 * result is split into a not-copied list and a copied list, and the title spinner switches between
 * them. Copying walks adapter.selected with copingIndex through image download, image upload, add
 * and next, and these callbacks share the fields good and copingIndex.
 */
package com.js671.weishopcopy.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.PandoraListAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.ResultGetCate;
import com.js671.weishopcopy.util.ImageUtil;
import com.js671.weishopcopy.util.LogUtil;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商城复制
 */
public class PandoraActivity extends BaseActivity {

	/**
	 * Used both as the page name and as the shared-preferences key for the trial flag.
	 */
	public static final String TAG = PandoraActivity.class.getSimpleName();

	// 勾选框
	public CheckBox checkBox;
	// 复制按钮
	public Button submit;
	/**
	 * Shows how many keywords ReplaceActivity will replace; onActivityResult refreshes it.
	 */
	public TextView replace;
	private ListView listView;
	private PandoraListAdapter adapter;
	private EditText numberText;
	private Spinner spinner;
	private EditText numberText2;
	private Spinner spinner2;
	private Spinner titleSpinner;
	/**
	 * Hidden together with the check box while the copied list is shown, so these controls appear
	 * only for not-copied items.
	 */
	private View layout;

	/**
	 * Used only for the feed download; init sets its timeout to ten seconds.
	 */
	private FinalHttp mFinalHttp = new FinalHttp();

	private String url;

	/**
	 * Filled by getGoodList, split by getMyGoods into the two lists below, then cleared.
	 */
	private List<Goods2> list;

	/**
	 * Both stay null until the first full load, and the title spinner checks for that; a
	 * successful add moves an item from noCopiedList to copiedList.
	 */
	private List<Goods2> copiedList;
	private List<Goods2> noCopiedList;
	/**
	 * Maps a feed category code to the category name used in the shop; getMyGoods turns code into
	 * name, then name into a cate id through mapCates.
	 */
	private Map<String, String> cates = new HashMap<String, String>();

	/**
	 * Collects every page of the user's goods across recursive getMyGoods calls and is cleared
	 * once matching is done.
	 */
	List<Goods> myGoods = new ArrayList<Goods>();
	ImageUtil imageUtil = new ImageUtil();

	/**
	 * Stops onSubmit from starting a second run while one is running; succuss or a bad number
	 * resets it.
	 */
	private boolean coping = false;
	/**
	 * Index into adapter.selected of the item being copied; every callback in the copy chain
	 * records its result on that item.
	 */
	private int copingIndex = 0;

	/**
	 * Rebuilt by startCopy for each item; uploadImgs puts the new image ids into it before add
	 * sends it.
	 */
	GoodDetail good;

	/**
	 * Read in onSubmit; algorithm is a spinner position (0 multiply, 1 add, 2 subtract) and is
	 * paired with its number. A parse error in the first pair is reported as a price error, in the
	 * second as a stock error.
	 */
	private double number2;
	private int algorithm2;
	private double number;
	private int algorithm;
	/**
	 * The user's shop categories; mapCates indexes them by name, and duplicate names keep the last
	 * one put.
	 */
	private List<Cate> myCates;
	private Map<String, Cate> mapCates;

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void findView() {
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		submit = (Button) findViewById(R.id.submit);
		spinner = (Spinner) findViewById(R.id.spinner);
		numberText = (EditText) findViewById(R.id.number);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		numberText2 = (EditText) findViewById(R.id.number2);
		// The item position chosen in these spinners becomes the algorithm code passed to
		// API.addGood2.
		spinner.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.spinner_textview, R.id.spinner, new String[] { "乘以",
						"加上", "减去" }));
		spinner2.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.spinner_textview, R.id.spinner, new String[] { "乘以",
						"加上", "减去" }));

		numberText.setSelection(numberText.getText().length());

		replace = (TextView) findViewById(R.id.replace);

		listView = (ListView) findViewById(R.id.listview);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking the box selects every listed item that is not yet copied, so copied
				// rows are never queued again; unchecking empties the selection.
				if (isChecked) {
					adapter.selected.clear();
					for (int i = 0; i < adapter.getCount(); i++) {
						if (!adapter.getItem(i).isCopySuccess()) {
							adapter.selected.add(adapter.getItem(i));
						}
					}

				} else {
					adapter.selected.clear();

				}
				adapter.notifyDataSetChanged();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap opens the item's web page through ACTION_VIEW.
				Uri uri = Uri.parse(adapter.getItem(position).getH5url());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press puts the name and URL, separated by a newline, on the clipboard.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(adapter.getItem(position).getItemName() + "\n"
						+ adapter.getItem(position).getH5url());
				CustomToast.showText("已复制");
				return true;
			}
		});

		titleSpinner = (Spinner) findViewById(R.id.title);
		titleSpinner.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.spinner_textview2, R.id.spinner, new String[] { "未复制",
						"已复制" }));
		titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Until getMyGoods finishes, both lists are null and only the visibility below
				// changes.
				if (noCopiedList != null && copiedList != null) {
					adapter.clear();
					if (position == 0) {
						adapter.addData(noCopiedList);
					} else {
						adapter.addData(copiedList);
					}
				}
				// Position 0 is the not-copied list, the only list where selecting and copying
				// apply.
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

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_detail);
		// ReplaceActivity.data is static, so replacements left from an earlier screen are cleared
		// here.
		ReplaceActivity.data.clear();
		submit.setText("一键复制pandora商品");
		url = "http://www.pandora.net/en-au/feeds/products/json/";
		mFinalHttp.configTimeout(10 * 1000);
		adapter = new PandoraListAdapter(this, checkBox);
		listView.setAdapter(adapter);

		list = new ArrayList<Goods2>();
		// Starts the load chain; the feed is fetched only after categories arrive, because
		// checkCates needs myCates.
		getMyCates();
	}

	private void getGoodList() {
		mFinalHttp.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				JSONObject json = JSON.parseObject(t);

				// 戒指
				cates.put("01", "戒指");
				// 耳环
				cates.put("02", "耳环");
				// 项链与坠饰
				cates.put("03", "项链与坠饰");
				// 手镯
				cates.put("04", "手镯");
				// 串饰
				cates.put("05", "串饰");
				// 腕表
				cates.put("21", "腕表");

				// The products sit at data.products.product in the response.
				JSONArray products = json.getJSONObject("data")
						.getJSONObject("products").getJSONArray("product");

				for (int i = 0; i < products.size(); i++) {
					JSONObject product = products.getJSONObject(i);
					String cateKey = product.getString("@cat");
					// Discontinued products are skipped, and only the six category codes mapped in
					// cates are kept, so every kept item has a name in cates.
					if (!"discontinued".equals(product.getString("@state"))) {
						if ("01".equals(cateKey) || "02".equals(cateKey)
								|| "03".equals(cateKey) || "04".equals(cateKey)
								|| "05".equals(cateKey)
								|| "21".equals(cateKey)) {
							Goods2 goods = new Goods2();
							String id = product.getString("@id");

							goods.setPrice(product.getString("@price"));
							goods.setH5url(product.getString("@url"));
							// cate_name holds the feed code for now; getMyGoods later sets cate_id
							// from the shop category with the mapped name.
							List<Cate> itemCates = new ArrayList<Cate>();
							Cate cate = new Cate();
							cate.setCate_name(cateKey);
							itemCates.add(cate);

							goods.setItemName(product.getString("@name"));
							// The image URL is built from @col and the id with a 236x190 size
							// segment, which startCopy swaps for 400x400.
							goods.setImg("http://static.pandora.net/consumer/jewellery/"
									+ product.getString("@col")
									+ "/236x190/"
									+ id
									+ ".jpg");
							goods.setCates(itemCates);
							goods.setItemID(id);
							list.add(goods);
						}
					}
				}

				// Runs after all products are parsed; the loading dialog stays open for the next
				// steps and closes only on failure or at the end of the chain.
				checkCates();

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				CustomToast.showText(strMsg);
			}
		});
	}

	/**
	 * 检测cate是否存在
	 */
	private void checkCates() {
		// Names are matched by exact string equality. For example, if the shop has only the ring
		// and earring categories, the other four names go to addCate; if all six exist, paging
		// starts at once.
		List<Cate> noHasCates = new ArrayList<Cate>();
		for (String key : cates.keySet()) {
			String cateName = cates.get(key);
			boolean has = false;
			for (int j = 0; j < myCates.size(); j++) {
				if (myCates.get(j).getCate_name().equals(cateName)) {
					has = true;
					break;
				}
			}
			if (!has) {
				LogUtil.i("weishop", cateName);
				Cate cate = new Cate();
				cate.setCate_name(cateName);
				noHasCates.add(cate);
			}
		}

		if (noHasCates.size() > 0) {
			addCate(noHasCates);
		} else {
			getMyGoods(1);
		}
	}

	/**
	 * 添加不存在的cate
	 */
	private void addCate(List<Cate> noHasCates) {
		API.addCate(AppContext.user.getToken(), noHasCates,
				new CallBack<ResultBase>() {

					@Override
					public void prepare(String url, AjaxParams params) {
						showLoadingDialog("正在添加分类...");
					}

					@Override
					public void success(ResultBase t) {
						// Status 0 and 10002 both continue; the category list is then fetched
						// again so that mapCates holds the ids of the new categories.
						if (t.getStatus().getStatus_code() == 0 || t.getStatus().getStatus_code() == 10002) {

							API.cateGet(AppContext.user.getToken(),
									new CallBack<ResultGetCate>() {

										@Override
										public void finish() {
										}

										@Override
										public void success(ResultGetCate t) {
											if (t.getStatus().getStatus_code() == 0) {
												myCates = t.getResult();
												mapCates = new HashMap<String, Cate>();
												for (int i = 0; i < myCates
														.size(); i++) {
													mapCates.put(
															myCates.get(i)
																	.getCate_name(),
															myCates.get(i));
												}

												getMyGoods(1);
											} else {
												dismissLoadingDialog();
												CustomToast.showText(t
														.getStatus()
														.getStatus_reason());
											}
										}

										@Override
										public void failure(int retCode,
												AppException e) {
											dismissLoadingDialog();
											CustomToast.showText(e
													.getErrorMessage());
										}

										@Override
										public void prepare(String url,
												AjaxParams params) {

										}
									});

						} else {
							dismissLoadingDialog();
							CustomToast.showText(t.getStatus()
									.getStatus_reason());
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
	 * 先获得用户自己的分类
	 */
	private void getMyCates() {
		API.cateGet(AppContext.user.getToken(), new CallBack<ResultGetCate>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取自己的分类...");
			}

			@Override
			public void finish() {
			}

			@Override
			public void success(ResultGetCate t) {
				myCates = t.getResult();
				mapCates = new HashMap<String, Cate>();
				for (int i = 0; i < myCates.size(); i++) {
					mapCates.put(myCates.get(i).getCate_name(), myCates.get(i));
				}

				getGoodList();
			}

			@Override
			public void failure(int retCode, AppException e) {
				dismissLoadingDialog();
				CustomToast.showText(e.getErrorMessage());
			}
		});
	}

	private void getMyGoods(final int page) {
		// Pages hold up to 200 goods. A full page may have more after it, so the method recurses
		// with page + 1, and any shorter page, even an empty one, ends paging; 450 goods load as
		// 200, 200 and 50 over pages 1 to 3.
		API.getAllGoods(AppContext.user.getToken(), page, 200,
				new CallBack<ResultAllGoods>() {

					@Override
					public void prepare(String url, AjaxParams params) {
						showLoadingDialog("正在获取您的全部商品...");
					}

					@Override
					public void finish() {
					}

					@Override
					public void success(ResultAllGoods t) {
						if (t.getStatus().getStatus_code() == 0) {
							myGoods.addAll(t.getResult().getItems());
							if (t.getResult().getItems().size() == 200) {
								getMyGoods(page + 1);
							} else {

								for (int i = 0; i < list.size(); i++) {
									Goods2 goods2 = list.get(i);
									// The merchant code is a fixed prefix, an ampersand and the
									// feed id; a shop good with the same code marks the feed item
									// as copied.
									String code = "pandora&"
											+ goods2.getItemID();
									for (int j = 0; j < myGoods.size(); j++) {
										if (code.equals(myGoods.get(j)
												.getMerchant_code())) {
											goods2.setCopySuccess(true);
											break;
										}
									}

								}

								// Cleared so a later load is not matched against stale goods.
								myGoods.clear();

								noCopiedList = new ArrayList<Goods2>();
								copiedList = new ArrayList<Goods2>();
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).isCopySuccess()) {
										copiedList.add(list.get(i));
									} else {
										// 获取分类名
										String key = list.get(i).getCates()
												.get(0).getCate_name();
										String name = cates.get(key);
										list.get(i)
												.getCates()
												.get(0)
												.setCate_id(
														mapCates.get(name)
																.getCate_id());
										noCopiedList.add(list.get(i));
									}
								}

								// Emptied because every item now lives in one of the two split
								// lists.
								list.clear();

								titleSpinner.setSelection(0);
								adapter.clear();

								adapter.addData(noCopiedList);

								// A new adapter rebuilds the labels with counts, for example
								// "未复制(12)" and "已复制(30)".
								titleSpinner.setAdapter(new ArrayAdapter<String>(
										mContext, R.layout.spinner_textview2,
										R.id.spinner, new String[] {
												"未复制("
														+ noCopiedList.size()
														+ ")",
												"已复制("
														+ copiedList.size()
														+ ")" }));

								dismissLoadingDialog();
							}
						} else {
							dismissLoadingDialog();
							CustomToast.showText(t.getStatus()
									.getStatus_reason());
						}

					}

					@Override
					public void failure(int retCode, AppException e) {
						dismissLoadingDialog();
						CustomToast.showText(e.getErrorMessage());
					}
				});
	}

	/**
	 * 下载图片
	 */
	private void downloadImgs(List<String> imgs) {
		// The images are saved under the seller key and item id; the list of local paths returned
		// on success goes to uploadImgs.
		imageUtil.downloadImgs("pandora", good.getItemID(), imgs,
				new CallBack<List<String>>() {

					@Override
					public void prepare(String url, AjaxParams params) {
						progress.setTitle("正在下载商品" + (copingIndex + 1) + "的图片"
								+ url);
					}

					@Override
					public void finish() {
					}

					@Override
					public void success(List<String> t) {
						uploadImgs(t);
					}

					@Override
					public void failure(int retCode, AppException e) {
						// Any failure marks the item failed; retCode 0 and 1 set a reason and 2
						// leaves it unchanged, and in each case next moves on.
						adapter.selected.get(copingIndex).setCopySuccess(false);
						switch (retCode) {
						case 0:
							// 下载失败
							adapter.selected.get(copingIndex).setFailureReason(
									"图片下载失败");
							break;

						case 1:
							// 保存失败
							adapter.selected.get(copingIndex).setFailureReason(
									"图片保存失败");
							break;
						case 2:
							break;
						}
						next();
					}
				});
	}

	/**
	 * 上传图片并返回新图片id
	 */
	private void uploadImgs(List<String> paths) {

		imageUtil.uploadImgs(paths, AppContext.user.getToken(),
				new CallBack<List<String>>() {

					@Override
					public void prepare(String url, AjaxParams params) {
						progress.setTitle("正在上传商品" + (copingIndex + 1) + "的图片"
								+ url);
					}

					@Override
					public void finish() {
					}

					@Override
					public void success(List<String> t) {
						// Replaces the remote image URLs with the ids returned by the upload,
						// which add then sends.
						good.setImgs(t);
						add();
					}

					@Override
					public void failure(int retCode, AppException e) {
						adapter.selected.get(copingIndex).setCopySuccess(false);
						switch (retCode) {
						case 0:
							// 图片上传失败
							adapter.selected.get(copingIndex).setFailureReason(
									"图片上传失败");
							break;
						case 1:
							// For retCode 1 the server's error message becomes the row's reason.
							adapter.selected.get(copingIndex).setFailureReason(
									e.getErrorMessage());
							break;
						case 2:
							break;
						}
						next();
					}
				});

	}

	/**
	 * Reads the item at copingIndex, the field that next advances.
	 */
	private void startCopy(int index) {
		good = new GoodDetail();
		Goods2 goods2 = adapter.selected.get(copingIndex);
		// The title wraps the feed name and id in fixed text.
		good.setItemName("澳洲代购 微信号：example_wx 潘多拉正品专柜Pandora直邮******"
				+ goods2.getItemName() + "******" + goods2.getItemID());
		good.setPrice(goods2.getPrice());
		List<String> imgs = new ArrayList<String>();
		// Swaps the size segment to fetch the larger image.
		imgs.add(goods2.getImg().replace("236x190", "400x400"));
		good.setImgs(imgs);
		good.setCates(goods2.getCates());
		good.setItemID(goods2.getItemID());
		good.setSeller_id("pandora");
		// Stock is fixed at 100 here.
		good.setStock("100");
		downloadImgs(imgs);
	}

	private void add() {
		// Sends the good together with the keyword replacements and both adjustment pairs; the
		// status that comes back decides the row's result.
		API.addGood2(AppContext.user.getToken(), good,
				ReplaceActivity.data, algorithm, number, algorithm2, number2,
				new CallBack<ResultBase>() {

					@Override
					public void prepare(String url, AjaxParams params) {
						progress.setTitle("正在添加商品" + (copingIndex + 1));
					}

					@Override
					public void finish() {
					}

					@Override
					public void success(ResultBase t) {
						if (t.getStatus().getStatus_code() == 0) {

							adapter.selected.get(copingIndex).setCopySuccess(
									true);

							// Moves the same Goods2 object between the split lists, then refreshes
							// the spinner counts.
							noCopiedList.remove(adapter.selected.get(copingIndex));
							copiedList.add(adapter.selected.get(copingIndex));

							adapter.notifyDataSetChanged();

							titleSpinner.setAdapter(new ArrayAdapter<String>(
									mContext, R.layout.spinner_textview2,
									R.id.spinner, new String[] {
											"未复制("
													+ noCopiedList
															.size()
													+ ")",
											"已复制("
													+ copiedList
															.size()
													+ ")" }));

							// Records in preferences that a copy has succeeded.
							setTrial();
						} else {
							adapter.selected.get(copingIndex).setCopySuccess(
									false);
							adapter.selected.get(copingIndex).setFailureReason(
									t.getStatus().getStatus_reason() + "");
						}
						next();
					}

					@Override
					public void failure(int retCode, AppException e) {
						// Any failure here gets the generic reason, and the error message is shown
						// as a toast.
						CustomToast.showText(e.getErrorMessage() + "");
						adapter.selected.get(copingIndex).setCopySuccess(false);
						adapter.selected.get(copingIndex).setFailureReason(
								"复制失败");
						next();
					}
				});
	}

	/**
	 * Runs until the last selected index. With 3 selected items, indices 0, 1 and 2 are copied,
	 * and after index 2 succuss ends the run; the progress value is the number of items finished
	 * so far.
	 */
	private void next() {
		adapter.notifyDataSetChanged();
		if (copingIndex < adapter.selected.size() - 1) {
			copingIndex++;
			progress.setProgress(copingIndex);
			startCopy(copingIndex);
		} else {
			succuss();
		}
	}

	/**
	 * Closes the progress bar, reports any keyword replacements counted in ReplaceActivity.count,
	 * allows a new run and clears the selection.
	 */
	private void succuss() {
		progress.dismiss();
		String message = "复制完毕";
		if (ReplaceActivity.count > 0) {
			message += "\n替换了" + ReplaceActivity.count + "处关键字";
		}
		showFinshDialog(message);
		coping = false;
		adapter.selected.clear();
	}

	public void onSubmit(View v) {
		// Both numbers must parse before copying starts; empty or non-numeric text makes
		// Double.parseDouble throw, which shows the matching error. For example, "1.2" with
		// position 0 gives algorithm 0 and number 1.2.
		if (adapter.selected.size() > 0) {
			try {
				ReplaceActivity.count = 0;
				algorithm = spinner.getSelectedItemPosition();
				number = Double.parseDouble(numberText.getText().toString()
						.trim());
				try {
					algorithm2 = spinner2.getSelectedItemPosition();
					number2 = Double.parseDouble(numberText2.getText()
							.toString().trim());
					// Taps during a run are ignored.
					if (!coping) {
						coping = true;
						copingIndex = 0;
						showProgress(adapter.selected.size());
						startCopy(copingIndex);
					}
				} catch (Exception e) {
					coping = false;
					CustomToast.showText("您输入的改库存的数字有误！");
				}
			} catch (Exception e) {
				coping = false;
				CustomToast.showText("您输入的改价的数字有误！");
			}

		} else {
			CustomToast.showText("请选择你要复制的商品");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom2:
			// Request code 1 matches the case in onActivityResult.
			Util.go2ActivityForResult(this, ReplaceActivity.class, null, 1,
					true);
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
			// Refreshes whatever the resultCode is, because ReplaceActivity.data is read directly.
			replace.setText(ReplaceActivity.data.size() + "个关键词将被替换 >>>");
			break;

		default:
			break;
		}
	}

	/**
	 * Stored in shared preferences under TAG, defaulting to false; setTrial sets it to true after
	 * each successful add.
	 */
	public boolean hasTrial() {
		return SharedPreferencesUtil.getBoolean(mContext, TAG, false);
	}

	public void setTrial() {
		SharedPreferencesUtil.putBoolean(mContext, TAG, true);
	}

}
