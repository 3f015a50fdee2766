/*
 * Loads another shop's goods and categories by userid, plus the user's own categories by weid, and
 * copies the goods the user picks into the user's own shop. Loading runs as a chain of callbacks:
 * getMyCategory, then getHisCates, then getCateGoods for each category and page, then getAllGood
 * for each page, and finally showData, which sorts goods into a not-copied page and a copied page
 * using locally saved copy status. Copying walks the selected list one good at a time: startCopy,
 * checkCate, an optional addCate, addGood, getGoodDetail, addItem and next, which then calls
 * addGood again. The shared fields index, selected and errorList tie each step to the next.
 */
package com.js671.weishopcopy.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.js671.weishopcopy.adapter.GoodList2Adapter;
import com.js671.weishopcopy.adapter.MyViewPageAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.CateGood;
import com.js671.weishopcopy.entity.Category;
import com.js671.weishopcopy.entity.GoodCopyStatus;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.ResultAllGoods2;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.ResultCateGoods;
import com.js671.weishopcopy.entity.ResultCategoryList;
import com.js671.weishopcopy.entity.ResultGetCate;
import com.js671.weishopcopy.entity.ResultGoodDetail;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomDialog;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class Copy2Activity extends BaseActivity {
	/**
	 * Also returned by getPageName as this screen's page name.
	 */
	public static final String TAG = Copy2Activity.class.getSimpleName();
	/**
	 * Page size for getAllGood; a page that comes back exactly this full causes the next page to
	 * be requested.
	 */
	public static final int PAGESIZE = 500;
	/**
	 * Page size for getCateGoods, with the same full-page rule as PAGESIZE.
	 */
	private static final int CATEGOODS_PAGESIZE = 3999;

	private TextView title;
	private ViewPager pager;
	public CheckBox checkBox;
	public Button copy;

	private Spinner spinner;
	private EditText numberText;
	private Spinner spinner2;
	private EditText numberText2;

	/**
	 * Holds exactly two pages: index 0 is the not-copied list and index 1 is the copied list,
	 * matching the onPageSelected cases.
	 */
	private List<View> views = new ArrayList<View>();

	public CheckBox checkLeft;
	public CheckBox checkRight;
	public TextView textLeft;
	public TextView textRight;
	public TextView replace;

	private MyViewPageAdapter pagerAdapter;
	private ListView leftListView;
	private GoodList2Adapter leftAdapter;
	private ListView rightListView;
	private GoodList2Adapter rightAdapter;

	/**
	 * The other shop's categories as returned by getHisCates; getCateGoods walks them in this
	 * order.
	 */
	private List<Cate> outCates;
	/**
	 * For each of the other shop's categories, every good in it, with all pages joined; checkCate
	 * and addGood use it to find which categories a good belongs to.
	 */
	private Map<Cate, List<CateGood>> cateGoods = new HashMap<Cate, List<CateGood>>();
	/**
	 * The user's own categories; set by getMyCategory and replaced after addCate, so that newly
	 * created names have ids.
	 */
	private List<Category> myCategory;

	/**
	 * Every good of the other shop, added to page by page in getAllGood.
	 */
	List<Goods2> result = new ArrayList<Goods2>();
	/**
	 * Snapshot of both adapters' selections taken in onSubmit; the copy loop walks it by index.
	 */
	List<Goods2> selected = new ArrayList<Goods2>();
	/**
	 * Goods that failed during the current run; it is reported in the finish dialog and cleared
	 * afterwards.
	 */
	List<Goods2> errorList = new ArrayList<Goods2>();
	/**
	 * Detail responses keyed by item id, so a good copied a second time in this screen skips the
	 * network request.
	 */
	private Map<String, ResultGoodDetail> details = new HashMap<String, ResultGoodDetail>();

	/**
	 * Taken from the intent; when false, every select-all action shows AppContext.info and
	 * unchecks itself instead of selecting.
	 */
	public boolean isOpen;
	private String userid, weid;

	private String appkey;

	private ProgressDialog progressDialog;

	/**
	 * Selected spinner positions 0, 1 and 2 match the labels multiply, add and subtract; they are
	 * read in startCopy and passed to API.addGood3 with the matching numbers.
	 */
	private int algorithm;
	private int algorithm2;
	/**
	 * Parsed from the text fields in startCopy; the error toasts call the first the price figure
	 * and the second the stock figure.
	 */
	private double number;
	private double number2;
	// 正在复制哪一件宝贝
	private int index;

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		pager = (ViewPager) findViewById(R.id.pager);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		copy = (Button) findViewById(R.id.submit);

		spinner = (Spinner) findViewById(R.id.spinner);
		numberText = (EditText) findViewById(R.id.number);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		numberText2 = (EditText) findViewById(R.id.number2);

		checkLeft = (CheckBox) findViewById(R.id.check_left);
		checkRight = (CheckBox) findViewById(R.id.check_right);
		textLeft = (TextView) findViewById(R.id.text_left);
		textRight = (TextView) findViewById(R.id.text_right);
		replace = (TextView) findViewById(R.id.replace);
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_list);
		// ReplaceActivity.data is static, so keyword replacements from an earlier visit are
		// dropped before this session begins.
		ReplaceActivity.data.clear();
		title.setText("商品列表");
		isOpen = getIntent().getExtras().getBoolean("isOpen", false);
		userid = getIntent().getExtras().getString("userid");
		appkey = getIntent().getExtras().getString("appkey");
		weid = getIntent().getExtras().getString("weid");

		spinner.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.spinner_textview, R.id.spinner, new String[] { "乘以",
						"加上", "减去" }));
		spinner2.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.spinner_textview, R.id.spinner, new String[] { "乘以",
						"加上", "减去" }));
		// Puts the cursor after any preset text in the first number field.
		numberText.setSelection(numberText.getText().length());
		initViewPager();
		getMyCategory();
	}

	/**
	 * On status code 0, stores the categories and fetches goods for category 0, page 0, or goes
	 * straight to getAllGood when the shop has no categories. Any other status closes the screen.
	 * A network failure only hides the loading dialog and leaves the screen open with empty lists.
	 */
	private void getHisCates() {
		API.getCate(userid, new CallBack<ResultGetCate>() {

			@Override
			public void success(ResultGetCate t) {
				if (t.getStatus().getStatus_code() == 0) {
					outCates = t.getResult();
					if (outCates.size() > 0) {
						getCateGoods(0, 0);
					} else {
						getAllGood(0);
					}
				} else {
					dismissLoadingDialog();
					CustomToast.showText("获取分类失败，请重试！");
					Copy2Activity.this.finish();
				}
			}

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取该店分类...");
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
	 * First step of the loading chain. Success does not check the status code; it keeps getData()
	 * as is and moves on to getHisCates.
	 */
	private void getMyCategory() {
		API.getCateList(AppContext.username, AppContext.password, weid,
				new CallBack<ResultCategoryList>() {

					@Override
					public void success(ResultCategoryList t) {
						myCategory = t.getData();
						getHisCates();
					}

					@Override
					public void prepare(String url, AjaxParams params) {
						showLoadingDialog("正在获取自己的分类...");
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
	 * Recurses through pages, then through categories. Example: a category with 5000 goods returns
	 * 3999 on page 0 and 1001 on page 1; page 1 is joined onto page 0, giving 5000, and since 1001
	 * is below the page size, the next category starts. A category with exactly 3999 goods costs
	 * one extra request, which returns an empty page.
	 */
	private void getCateGoods(final int index, final int page) {
		API.getCateGoods(userid, outCates.get(index).getCate_id(), page,
				CATEGOODS_PAGESIZE, new CallBack<ResultCateGoods>() {

					@Override
					public void success(ResultCateGoods t) {
						// Earlier pages go in front, so the stored list keeps the server's page
						// order.
						if (page > 0) {
							t.getResult().addAll(0, cateGoods.get(outCates.get(index)));
						}
						cateGoods.put(outCates.get(index), t.getResult());
						if (t.getResult().size() == CATEGOODS_PAGESIZE) {
							getCateGoods(index, page + 1);
						} else {
							// After the last category, the goods of the whole shop are loaded.
							if (index < outCates.size() - 1) {
								getCateGoods(index + 1, 0);
							} else {
								getAllGood(0);
							}
						}
					}

					@Override
					public void prepare(String url, AjaxParams params) {
						showLoadingDialog("正在获取分类下的商品...");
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
	 * Adds each page to result until a page comes back shorter than PAGESIZE; then it hides the
	 * loading dialog and shows the data. An empty userid closes the screen with a toast.
	 */
	private void getAllGood(final int page) {
		if (!TextUtils.isEmpty(userid)) {
			API.getAllGoods2(page, PAGESIZE, userid,
					new CallBack<ResultAllGoods2>() {

						@Override
						public void success(ResultAllGoods2 t) {
							result.addAll(t.getResult());
							if (t.getResult().size() == PAGESIZE) {
								getAllGood(page + 1);
							} else {
								dismissLoadingDialog();
								showData(result);
							}
						}

						@Override
						public void prepare(String url, AjaxParams params) {
							showLoadingDialog("正在获取该微店所有商品...");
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
			CustomToast.showText(getString(R.string.input_userid));
			finish();
		}
	}

	/**
	 * Builds the two list pages, each adapter bound to its own header checkbox. It keeps the tab
	 * label colors in step with the current page, lets the tab labels switch pages, and makes each
	 * header checkbox select or clear its whole page.
	 */
	private void initViewPager() {
		leftListView = new ListView(mContext);
		leftAdapter = new GoodList2Adapter(this, checkLeft);
		leftListView.setAdapter(leftAdapter);

		rightListView = new ListView(mContext);
		rightAdapter = new GoodList2Adapter(this, checkRight);
		rightListView.setAdapter(rightAdapter);

		views.add(leftListView);
		views.add(rightListView);

		pagerAdapter = new MyViewPageAdapter(mContext, views);
		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					textLeft.setTextColor(getResources().getColor(
							R.color.watermelon));
					textRight.setTextColor(getResources().getColor(
							R.color.color_333333));
					break;
				case 1:
					textRight.setTextColor(getResources().getColor(
							R.color.watermelon));
					textLeft.setTextColor(getResources().getColor(
							R.color.color_333333));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		textLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0, true);
			}
		});

		textRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1, true);
			}
		});

		checkLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When selection is not allowed, the checkbox is reverted so its state stays in
				// step with the adapter's empty selection.
				if (checkLeft.isChecked()) {
					if (isOpen) {
						checkAllLeft(true);
					} else {
						showOKDialog(AppContext.info);
						checkLeft.setChecked(false);
					}
				} else {
					checkAllLeft(false);
				}
			}
		});

		checkRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkRight.isChecked()) {
					if (isOpen) {
						checkAllRight(true);
					} else {
						showOKDialog(AppContext.info);
						checkRight.setChecked(false);
					}
				} else {
					checkAllRight(false);
				}
			}
		});
	}

	/**
	 * Sorts goods into the two pages by the locally saved copy status, then wires item clicks and
	 * the master checkbox, and sets the tab counts.
	 */
	private void showData(List<Goods2> data) {
		for (int i = 0; i < data.size(); i++) {
			Goods2 goods = data.get(i);
			// The lookup key is appkey, or "weid" + weid when weid is set; addItem saves under
			// "weid" + weid, so goods copied in this screen are found again only when weid is
			// non-empty.
			String key = appkey;
			if (!TextUtils.isEmpty(weid)) {
				key = "weid" + weid;
			}
			GoodCopyStatus copyStatus = GoodCopyStatus.getGoodCopyStatus(
					mContext, key, goods.getItemID() + "");
			// Only a saved success value of 1 counts as copied; such goods carry the saved status
			// text as their failure reason.
			if (copyStatus != null && copyStatus.getSuccess() == 1) {
				goods.setCopySuccess(true);
				goods.setFailureReason(copyStatus.getStatus());
				rightAdapter.addData(goods);
			} else {
				leftAdapter.addData(goods);
			}

		}

		// Tapping a good opens its H5 page in WebViewActivity, on either page.
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Goods2 good = leftAdapter.getDataSource().get(position);
				Bundle bundle = new Bundle();
				bundle.putString("url", good.getH5url());
				bundle.putString("title", "商品详情");
				Util.go2Activity(mContext, WebViewActivity.class, bundle, false);
			}
		});

		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Goods2 good = rightAdapter.getDataSource().get(position);
				Bundle bundle = new Bundle();
				bundle.putString("url", good.getH5url());
				bundle.putString("title", "商品详情");
				Util.go2Activity(mContext, WebViewActivity.class, bundle, false);
			}
		});

		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking the master box selects the left page at once, but checkAllRight first
				// asks for confirmation, so the right page is selected only if the user confirms.
				if (checkBox.isChecked()) {
					if (isOpen) {
						checkLeft.setChecked(true);
						checkRight.setChecked(true);
						checkAllLeft(true);
						checkAllRight(true);
					} else {
						showOKDialog(AppContext.info);
						checkBox.setChecked(false);
					}

				} else {
					checkLeft.setChecked(false);
					checkRight.setChecked(false);
					checkAllLeft(false);
					checkAllRight(false);
				}
			}
		});

		refreshTitles();
	}

	/**
	 * Tab labels show each page's current count; call it after moving goods between pages.
	 */
	private void refreshTitles() {
		textLeft.setText("未复制(" + leftAdapter.getDataSource().size() + ")");
		textRight.setText("已复制(" + rightAdapter.getDataSource().size() + ")");
	}

	/**
	 * Joins both pages' selections into selected. If any already-copied goods are chosen, the user
	 * must confirm first; cancelling clears the right-page selection and copies nothing, not even
	 * left-page goods. An empty selection only shows a toast.
	 */
	public void onSubmit(View v) {
		Util.hideKeyboard(mContext, v);
		selected.clear();
		selected.addAll(leftAdapter.selected);
		selected.addAll(rightAdapter.selected);
		if (selected.size() != 0) {
			// 提示对话框
			if (rightAdapter.selected.size() > 0) {
				CustomDialog dialog = new CustomDialog(mContext);
				dialog.setYesButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startCopy();
					}
				});
				dialog.setNoButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clearing through checkAllRight also unchecks the right and master boxes.
						checkAllRight(false);
					}
				});
				dialog.setTitle("确定选择已经复制过的商品？");
				dialog.setCancelable(false);
				dialog.show();
			} else {
				startCopy();
			}
		} else {
			CustomToast.showText("请选择你要复制的商品！");
		}

	}

	/**
	 * The nested try blocks make the toast name the field that failed to parse; empty or
	 * non-numeric text throws there. A failure in the first field stops before the second is read.
	 * Only when both parse does the run start.
	 */
	private void startCopy() {
		try {
			// Reset here because next reports this count as the number of keyword replacements
			// made during the run.
			ReplaceActivity.count = 0;
			algorithm = spinner.getSelectedItemPosition();
			number = Double.parseDouble(numberText.getText().toString().trim());
			try {
				algorithm2 = spinner2.getSelectedItemPosition();
				number2 = Double.parseDouble(numberText2.getText().toString()
						.trim());

				showProgressDialog(selected.size());
				index = 0;
				errorList.clear();
				checkCate();
			} catch (Exception e) {
				CustomToast.showText("您输入的改库存的数字有误！");
			}
		} catch (Exception e) {
			CustomToast.showText("您输入的改价的数字有误！");
		}
	}

	// 查看是否本地有分类，没有则添加
	private void checkCate() {
		// Collects, without duplicates, every category of the other shop that holds any selected
		// good. Example: the selected goods sit in categories A and B and the user already has A,
		// so addCate is called once with [B] before the first good.
		List<Cate> newCates = new ArrayList<Cate>();
		for (int i = 0; i < selected.size(); i++) {
			Goods2 goods = selected.get(i);
			for (Cate key : cateGoods.keySet()) {
				for (int j = 0; j < cateGoods.get(key).size(); j++) {
					CateGood data = cateGoods.get(key).get(j);
					if (goods.getItemID().equals(data.getItemID())
							&& !newCates.contains(key)) {
						newCates.add(key);
					}
				}
			}
		}
		// With no matching categories, or when every name already exists, copying starts at once
		// with the first good.
		if (newCates.size() > 0) {
			List<String> noHasCates = new ArrayList<String>();
			for (int i = 0; i < newCates.size(); i++) {
				Cate cate = newCates.get(i);
				boolean has = false;
				for (int j = 0; j < myCategory.size(); j++) {
					if (myCategory.get(j).getName()
							.equals(cate.getCate_name())) {
						has = true;
						break;
					}
				}
				if (!has) {
					noHasCates.add(cate.getCate_name());
				}
			}
			if (noHasCates.size() > 0) {
				addCate(noHasCates, index);
			} else {
				addGood(index);
			}
		} else {
			addGood(index);
		}
	}

	/**
	 * Copies selected[position]. The progress bar is one-based, so the first good shows 1 of max.
	 */
	private void addGood(final int position) {
		// 开始复制
		progressDialog.setProgress(position + 1);
		getGoodDetail(selected.get(position).getItemID() + "",
				new CallBack<ResultGoodDetail>() {

					@Override
					public void prepare(String url, AjaxParams params) {
						progressDialog.setTitle("正在获取商品详情...");
					}

					@Override
					public void success(ResultGoodDetail t) {
						// A detail without an item id is recorded as a failure with an off-sale
						// reason, and the run moves on.
						GoodDetail goodDetail = t.getResult();
						if (goodDetail.getItemID() != null) {
							// Rebuilds the detail's categories from cateGoods, adding every
							// category of the other shop that holds this item; each one's id is
							// replaced by the id of the user's category with the same name. If no
							// name matches, the other shop's id stays.
							goodDetail.getCates().clear();
							for (Cate key : cateGoods.keySet()) {
								for (int j = 0; j < cateGoods.get(key).size(); j++) {
									CateGood data = cateGoods.get(key).get(j);
									if (goodDetail.getItemID().equals(
											data.getItemID())) {
										for (int k = 0; k < myCategory.size(); k++) {
											if (myCategory.get(k).getName()
													.equals(key.getCate_name())) {
												key.setCate_id(myCategory.get(k)
														.getId() + "");
											}
										}

										goodDetail.getCates().add(key);
									}
								}
							}
							addItem(goodDetail, position);
						} else {
							selected.get(position).setFailureReason("该商品已下架");
							errorList.add(selected.get(position));
							next(false);
						}
					}

					// A failed detail fetch is recorded and the loop goes on to the next good.
					@Override
					public void failure(int retCode, AppException e) {
						CustomToast.showText(e.getErrorMessage());
						selected.get(position).setFailureReason(e.getErrorMessage());
						errorList.add(selected.get(position));
						next(false);
					}

					@Override
					public void finish() {
					}

				});
	}

	/**
	 * Creates the missing category names, then reloads the user's categories so addGood can map
	 * names to the new ids. Any failure here ends the run: the progress dialog closes with a
	 * toast, and next is never called, so the remaining goods are not copied and no finish dialog
	 * appears.
	 */
	private void addCate(final List<String> noHasCates, final int position) {
		API.categoryAdd(AppContext.username, AppContext.password, weid,
				noHasCates, new CallBack<ResultBase>() {

					@Override
					public void success(ResultBase t) {
						if (t.getStatus().getStatus_code() == 0) {
							API.getCateList(AppContext.username,
									AppContext.password, weid,
									new CallBack<ResultCategoryList>() {

										@Override
										public void success(ResultCategoryList t) {
											if (t.getStatus().getStatus_code() == 0) {
												myCategory = t.getData();
												addGood(position);
											} else {
												progressDialog.dismiss();
												CustomToast.showText(t
														.getStatus()
														.getStatus_reason());
											}
										}

										@Override
										public void prepare(String url,
												AjaxParams params) {
										}

										@Override
										public void finish() {
										}

										@Override
										public void failure(int retCode,
												AppException e) {
											progressDialog.dismiss();
											CustomToast.showText(e
													.getErrorMessage());
										}
									});
						} else {
							progressDialog.dismiss();
							CustomToast.showText(t.getStatus()
									.getStatus_reason());
						}
					}

					@Override
					public void prepare(String url, AjaxParams params) {
						progressDialog.setTitle("正在添加分类...");
					}

					@Override
					public void finish() {
					}

					@Override
					public void failure(int retCode, AppException e) {
						progressDialog.dismiss();
						CustomToast.showText(e.getErrorMessage());
					}
				});
	}

	/**
	 * Sends the prepared detail, the replacement keywords and both algorithm-number pairs. Whether
	 * it succeeds or not, it calls next so the loop moves on.
	 */
	private void addItem(final GoodDetail goodDetail, final int position) {
		API.addGood3(AppContext.username, AppContext.password, weid,
				goodDetail, ReplaceActivity.data, algorithm, number,algorithm2, number2,
				new CallBack<ResultBase>() {

					@Override
					public void success(ResultBase t) {
						if (t.getStatus().getStatus_code() == 0) {
							// The trial flag is written once, on the first successful copy.
							if (!hasTrial()) {
								setTrial();
							}
							selected.get(position).setFailureReason("");
							// Saves success under "weid" + weid, which showData reads on the next
							// visit.
							GoodCopyStatus.save(
									mContext,
									"weid" + weid,
									selected.get(position).getItemID() + "", "", true,
									"");
							selected.get(position).setCopySuccess(true);
							// The contains checks keep the good from appearing twice on the right;
							// a good copied again from the right page stays where it is.
							if (!rightAdapter.getDataSource().contains(
									selected.get(position))) {
								rightAdapter.getDataSource().add(
										selected.get(position));
							}
							if (leftAdapter.getDataSource().contains(
									selected.get(position))) {
								leftAdapter.getDataSource().remove(
										selected.get(position));
							}
							rightAdapter.notifyDataSetChanged();
							leftAdapter.notifyDataSetChanged();
							refreshTitles();
						} else {
							CustomToast.showText(t.getStatus()
									.getStatus_reason());
							selected.get(position).setFailureReason(
									t.getStatus().getStatus_reason());
							errorList.add(selected.get(position));
						}
						next(false);
					}

					@Override
					public void prepare(String url, AjaxParams params) {
						progressDialog.setTitle("正在添加商品...");
					}

					@Override
					public void finish() {
					}

					@Override
					public void failure(int retCode, AppException e) {
						CustomToast.showText(e.getErrorMessage());
						selected.get(position).setFailureReason(e.getErrorMessage());
						errorList.add(selected.get(position));
						next(false);
					}
				});
	}

	/**
	 * On a cache hit, prepare, success and finish run at once, with null url and params. On a
	 * miss, the callback's prepare runs after this one sets its title, so the caller's title is
	 * the one shown.
	 */
	public void getGoodDetail(final String itemId,
			final CallBack<ResultGoodDetail> callBack) {
		if (details.get(itemId) != null) {
			callBack.prepare(null, null);
			callBack.success(details.get(itemId));
			callBack.finish();
		} else {
			API.getGoodDetail(itemId + "", new CallBack<ResultGoodDetail>() {

				@Override
				public void success(ResultGoodDetail goodDetail) {
					// An empty fxUrl means this is the final item: "<br />" is removed from its
					// name, then it is handed back and cached under the id that was requested.
					if (TextUtils.isEmpty(goodDetail.getResult().getFxUrl())) {
						goodDetail.getResult().setItemName(
								goodDetail.getResult().getItemName()
										.replace("<br />", ""));
						callBack.success(goodDetail);
						details.put(itemId, goodDetail);
					} else {
						// Otherwise the text after "itemID=" becomes the new id and the lookup
						// repeats. Example: fxUrl ending in "itemID=42" fetches item 42, and only
						// 42 is cached, not the first id.
						String newItemId = goodDetail.getResult().getFxUrl()
								.split("itemID=")[1];
						getGoodDetail(newItemId, callBack);
					}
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
	 * Advances the shared index; while goods remain, it copies the next one. After the last good,
	 * it shows the summary and resets every selection and checkbox, so the next submit starts
	 * fresh.
	 */
	private void next(boolean isCut) {
		index++;
		if (index < selected.size()) {
			addGood(index);
		} else {
			// 完成后刷新界面
			progressDialog.dismiss();
			// The message is built before errorList is cleared, so it reports the counts for this
			// run.
			String message = "复制完成！";
			if (ReplaceActivity.count > 0) {
				message += "\n替换了" + ReplaceActivity.count + "处关键词";
			}
			if (errorList.size() > 0) {
				message += "\n其中有" + errorList.size() + "个商品复制失败,请重试";
			}
			showFinshDialog(message, errorList.size());
			selected.clear();
			leftAdapter.selected.clear();
			rightAdapter.selected.clear();
			errorList.clear();
			leftAdapter.notifyDataSetChanged();
			rightAdapter.notifyDataSetChanged();
			checkBox.setChecked(false);
			checkLeft.setChecked(false);
			checkRight.setChecked(false);
		}
	}

	/**
	 * The dialog is created once and reused across runs. Its setProgress override shows the dialog
	 * again if it has been dismissed, so addGood brings it back even after addCate closed it. The
	 * max is reset on every run.
	 */
	private void showProgressDialog(int max) {
		if (progressDialog == null) {

			progressDialog = new ProgressDialog(this) {
				@Override
				public void setProgress(int value) {
					super.setProgress(value);
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				}
			};

			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("开始复制...");
			progressDialog.setIcon(android.R.drawable.ic_menu_info_details);
			progressDialog.setProgress(0);
			progressDialog.setIndeterminate(false);
		}
		progressDialog.setMax(max);
		progressDialog.show();
	}

	public void showFinshDialog(String title, int size) {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setYesButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The error-list button is added only when at least one good failed.
		if (size > 0) {
			setErrorListButton(dialog, errorList);
		}
		dialog.setTitle(title);
		dialog.show();
	}

	/**
	 * Checking adds every left-page good to the adapter's selection, or shows AppContext.info and
	 * unchecks both boxes when isOpen is false. Unchecking clears the selection and also unchecks
	 * the master box.
	 */
	private void checkAllLeft(boolean isChecked) {
		if (isChecked) {
			if (isOpen) {
				for (int i = 0; i < leftAdapter.getDataSource().size(); i++) {
					leftAdapter.selected
							.add(leftAdapter.getDataSource().get(i));
				}

				checkLeft.setChecked(true);
			} else {
				showOKDialog(AppContext.info);
				checkLeft.setChecked(false);
				checkBox.setChecked(false);
			}
		} else {
			leftAdapter.selected.clear();
			checkBox.setChecked(false);
			checkLeft.setChecked(false);
		}

		leftAdapter.notifyDataSetChanged();
	}

	/**
	 * Selecting all already-copied goods needs confirmation; until the user confirms, nothing is
	 * added, and cancelling unchecks both the right and master boxes.
	 */
	private void checkAllRight(boolean isChecked) {
		if (isChecked) {
			if (isOpen) {
				CustomDialog dialog = new CustomDialog(mContext);
				dialog.setYesButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						for (int i = 0; i < rightAdapter.getDataSource()
								.size(); i++) {
							rightAdapter.selected.add(rightAdapter
									.getDataSource().get(i));
						}

						rightAdapter.notifyDataSetChanged();
						checkRight.setChecked(true);
					}
				});
				dialog.setNoButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						checkRight.setChecked(false);
						checkBox.setChecked(false);
					}
				});
				dialog.setTitle("确定选择已经复制过的商品？");
				dialog.setCancelable(false);
				dialog.show();
			} else {
				showOKDialog(AppContext.info);
				checkRight.setChecked(false);
				checkBox.setChecked(false);
			}
		} else {
			rightAdapter.selected.clear();
			rightAdapter.notifyDataSetChanged();
			checkBox.setChecked(false);
			checkRight.setChecked(false);
		}
	}

	public void onClick(View v) {
		// Opens the keyword replacement screen with request code 1.
		if (v.getId() == R.id.bottom2) {
			Util.go2ActivityForResult(this, ReplaceActivity.class, null, 1,
					true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The label is refreshed whatever the result code, using the shared static
		// ReplaceActivity.data.
		if (requestCode == 1) {
			if (requestCode == 1) {
				replace.setText(ReplaceActivity.data.size() + "个关键词将被替换 >>>");
			}
		}
	}

	/**
	 * Stored under "hasTrialCopy", false until the first successful copy; addItem calls setTrial
	 * only when this is false.
	 */
	public boolean hasTrial() {
		return SharedPreferencesUtil.getBoolean(mContext, "hasTrialCopy", false);
	}

	public void setTrial() {
		SharedPreferencesUtil.putBoolean(mContext, "hasTrialCopy", true);
	}
}
