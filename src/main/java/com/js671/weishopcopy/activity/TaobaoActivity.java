/*
 * Copies goods into the user's shop in bulk, with type 1, 2 or 3 from the intent choosing the
 * title and how each item's details are fetched. loadPage fetches pages of goods, and copySelected
 * queries the shop once the user has ticked some. applyPriceAndCopy reads the price and stock
 * adjustments and starts processItem at index 0. uploadImagesAndCopy uploads an item's images, if
 * there are any, before copyItem publishes it with those adjustments and the replacements in
 * ReplaceActivity.data. onItemProcessed moves through selectedItems, then tallies the outcomes and
 * reports the successes, while loadCachedItems and cacheItems keep a per-key, same-day copy of
 * goods in preferences.
 */
package com.js671.weishopcopy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.util.ActivityLauncher;
import com.js671.weishopcopy.util.ImageUploader;
import com.js671.weishopcopy.util.Logger;
import com.js671.weishopcopy.util.Prefs;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.ItemAdapter;
import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.AliShop;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.ItemDetail;
import com.js671.weishopcopy.entity.User;
import com.js671.weishopcopy.widget.MessageToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;

public class TaobaoActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = TaobaoActivity.class.getSimpleName();

	int type;

	@ViewInject(id = R.id.title)
	private TextView titleView;

	@ViewInject(id = R.id.sub_title)
	private TextView subTitleView;

	@ViewInject(id = R.id.check_all)
	CheckBox checkAll;

	@ViewInject(id = R.id.item_list)
	private ListView itemList;

	@ViewInject(id = R.id.next)
	private Button nextButton;

	@ViewInject(id = R.id.modify_view)
	private View modifyView;

	@ViewInject(id = R.id.replace)
	private TextView replaceView;

	@ViewInject(id = R.id.spinner)
	private Spinner priceSpinner;

	@ViewInject(id = R.id.spinner2)
	private Spinner stockSpinner;

	@ViewInject(id = R.id.number)
	private EditText priceInput;

	@ViewInject(id = R.id.number2)
	private EditText stockInput;

	AliShop shop;

	@Override
	protected void initContent(Bundle savedInstanceState) {

		setContentView(R.layout.activity_taobao);
		modifyView.setVisibility(View.VISIBLE);
		this.type = getIntent().getExtras().getInt("type");
		String[] titles = getResources().getStringArray(
				R.array.function_title);
		// Titles come from function_title indices 7, 8 and 9 for types 1 to 3; any other type
		// leaves the title as laid out.
		switch (type) {
		case 1:
			titleView.setText(titles[7]);
			break;
		case 2:
			titleView.setText(titles[8]);
			break;
		case 3:
			titleView.setText(titles[9]);
			break;
		default:
			break;
		}
		subTitleView.setText(getIntent().getExtras().getString("title"));
		shop = (AliShop) getIntent().getSerializableExtra("shop");
		// FinalHttp takes the timeout in milliseconds, so type 1 detail requests wait up to 12
		// seconds.
		http.configTimeout(12000);
		itemAdapter = new ItemAdapter(context, itemList, "复制成功");

		itemList.setAdapter(itemAdapter);
		itemList.setOnItemClickListener(new TaobaoItemClickListener(this));
		checkAll.setOnClickListener(new TaobaoCheckAllListener(this));
		// One adapter feeds both spinners. Positions 0, 1 and 2 are multiply, add and subtract,
		// and the selected position is what later goes out as priceOp or stockOp.
		ArrayAdapter<String> operations = new ArrayAdapter<>(this.context,
				R.layout.spinner_textview, R.id.spinner, new String[] { "乘以",
						"加上", "减去" });
		priceSpinner.setAdapter(operations);
		this.stockSpinner.setAdapter(operations);
		// ReplaceActivity.data is static and goes into every publish request, so it is emptied each
		// time this screen starts.
		ReplaceActivity.data.clear();
		loadPage(1);
	}

	int pageNo = 0;

	ItemAdapter itemAdapter;

	List<Item> items = new ArrayList<>();

	User user = AppContext.user;

	/**
	 * The label shows how many items are ticked; for example, three ticked items give "一键复制3个商品".
	 */
	final void updateNextButtonText() {
		int i = getSelectedItems(this.items).size();
		if (i > 0)
			this.nextButton.setText("一键复制" + i + "个商品");
		else
			this.nextButton.setText("一键复制");
	}

	FinalHttp http = new FinalHttp();

	void loadPage(final int page) {
		ShopApi.fetchPage(this.user.getToken(), page, 50, new TaobaoPageCallback(this, page));
	}

	List<Item> pendingItems = new ArrayList<>();

	private void fetchGoodsAsync(final int index) {
		new FetchGoodsTask(this, index).execute();
	}

	Pattern idPattern = Pattern.compile("id=([0-9]*)");

	/**
	 * Returns the digits after the first "id=" in url, which can sit inside a longer name such as
	 * "ttid=". It gives "" when no digit follows and null when there is no "id=". Example:
	 * "a?x=1&id=42&b=2" yields "42".
	 */
	private String extractItemId(String url) {
		Matcher matcher = idPattern.matcher(url);
		return matcher.find() ? matcher.group(1) : null;
	}

	private void fetchTaobaoGoodsAsync(final int index) {
		new FetchTaobaoGoodsTask(this, index).execute();
	}

	final void fetchMoreGoodsAsync(int index) {
		new FetchMoreGoodsTask(this, index).execute();
	}

	ImageUploader imageUploader = new ImageUploader();

	/**
	 * Starts one item's fetch by type: type 2 runs TaobaoItemDetailTask, type 1 requests the
	 * mobile detail URL built from the item id, and type 3 runs TaobaoStockDetailTask. A finishing
	 * activity starts nothing, which halts the batch.
	 */
	private void processItem(Item item) {
		if (!isFinishing()) {
			isBusy = true;
			if (type == 2) {
				isBusy = true;
				new TaobaoItemDetailTask(this, item).execute();
			} else {
				if (type == 1) {
					String url = "http://hws.m.taobao.com/cache/wdetail/5.0/?id="
							+ item.getItemID()
							+ "&ttid=2013@taobao_h5_1.0.0&exParams=";
					Logger.d("weishop", url);
					http.get(url, new TaobaoDetailCallback(this, item));
				} else if (type == 3) {
					new TaobaoStockDetailTask(this, item).execute();
				}
				return;
			}
		}
		return;
	}

	/**
	 * Items without images go straight to copyItem. Otherwise the images are uploaded under the
	 * shop id, or under "" when no shop came with the intent.
	 */
	void uploadImagesAndCopy(final Item item) {
		if (item.getImgs().size() > 0)
			imageUploader.upload(shop == null ? "" : shop.getId(),
					item.getItemID(), item.getImgs(), new TaobaoImageUploadCallback(this, item));
		else
			copyItem(item);
	}

	void uploadImages(final Item item, List<String> paths) {
		imageUploader.uploadAll(paths, this.user.getToken(),
				new TaobaoImageListCallback(this, item));
	}

	/**
	 * Copies id, name, price, stock, sku and images into an ItemDetail, with seller id "tb" plus
	 * the shop id, or just "tb" when there is no shop. The price and stock operations set by
	 * applyPriceAndCopy travel with the request, so they must be filled in before the batch
	 * starts.
	 */
	void copyItem(Item item) {
		ItemDetail detail = new ItemDetail();
		detail.setItemID(item.getItemID());
		detail.setItemName(item.getItemName());
		detail.setPrice(item.getPrice());
		detail.setStock(item.getStock());
		detail.setSku(item.getSku());
		detail.setImgs(item.getImgs());
		detail.setSeller_id("tb"
				+ (this.shop == null ? "" : this.shop.getId()));
		ShopApi.publishItem(this.user.getToken(), detail,
				ReplaceActivity.data, this.priceOp, this.priceValue, this.stockOp,
				this.stockValue, new TaobaoPublishCallback(this, item));
	}

	List<Item> selectedItems = new ArrayList<>();

	/**
	 * An empty selection only shows a toast; otherwise the shop is queried with the user's app key
	 * and secret.
	 */
	final void copySelected() {
		this.selectedItems = getSelectedItems(this.items);
		if (this.selectedItems.size() > 0)
			ShopApi.queryShop(this.user.getAppkey(), this.user.getSecret(),
					new TaobaoShopCheckCallback(this));
		else
			MessageToast.show("请选择你要复制的商品！");
	}

	/**
	 * Defaults to 10, the same value prefilled in the type 3 threshold dialog.
	 */
	int stockThreshold = 10;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.next:
			// Type 3 first asks for a stock threshold, with digits-only input prefilled with 10;
			// the other types copy directly unless a batch is running.
			if (this.type == 3) {
				EditText thresholdInput = new EditText(this.context);
				thresholdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				thresholdInput.setText("10");
				new AlertDialog.Builder(this.context)
						.setTitle("库存小于多少时不复制？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(thresholdInput)
						.setPositiveButton("确定复制", new TaobaoStockThresholdListener(this, thresholdInput))
						.setNegativeButton("取消", null).show();
			} else if (!isBusy) {
				copySelected();
			}
			break;
		case R.id.replace_view:
			ActivityLauncher.start(context, ReplaceActivity.class, null, 1, true);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes the label with the number of replacement entries whenever request code 1 comes
		// back.
		if ((requestCode == 1) && (requestCode == 1))
			this.replaceView.setText(ReplaceActivity.data.size() + "个关键词将被替换"
					+ " >>>");
	}

	private int priceOp;
	private double priceValue;
	private int stockOp;
	private double stockValue;

	/**
	 * Price is parsed before stock, each inside its own try. A bad price such as "abc" shows the
	 * price message and stock is never read. Either failure dismisses the progress indicator, and
	 * the batch starts at index 0 only when both numbers parse.
	 */
	final void applyPriceAndCopy() {
		showProgress();
		try {
			priceOp = priceSpinner.getSelectedItemPosition();
			priceValue = Double.parseDouble(priceInput.getText().toString()
					.trim());
			try{
				stockOp = stockSpinner.getSelectedItemPosition();
				stockValue = Double.parseDouble(stockInput.getText().toString()
						.trim());
				currentIndex = 0;
				processItem(this.selectedItems.get(this.currentIndex));
			} catch (Exception e) {
				dismissProgress();
				MessageToast.show("您输入的改库存的数字有误！");
			}
		} catch (Exception e) {
			dismissProgress();
			MessageToast.show("您输入的改价的数字有误！");
		}
	}

	int currentIndex = 0;

	/**
	 * Redraws the list after each item, then processes the next one while currentIndex is below
	 * the last index. At the end, state 2 counts as success and state 3 as failure; other states
	 * count as neither. Example: states 2, 3, 2 show a success dialog for 2 and call
	 * reportCopyResult(2). The failure dialog appears only when nothing succeeded.
	 */
	final void onItemProcessed() {
		itemAdapter.notifyDataSetChanged();
		if (currentIndex < (selectedItems.size() - 1)) {
			currentIndex++;
			processItem(selectedItems.get(currentIndex));
		} else {
			int successCount = 0;
			int failureCount = 0;
			for (int i = 0; i < selectedItems.size(); i++) {
				Item item = selectedItems.get(i);
				switch (item.getState()) {
				case 2:
					successCount++;
					break;
				case 3:
					failureCount++;
					break;
				}
			}
			if (successCount > 0) {
				showSuccessDialog("复制成功", "成功复制了" + successCount + "个商品", user.getShopid());
				reportCopyResult(successCount);
			} else {
				showFailureDialog("复制失败", failureCount + "个商品复制失败");
			}
		}
	}

	/**
	 * Maps type 1, 2 and 3 to codes 4, 5 and 8 for reportCopy, keeping 4 for any other type, and
	 * sends the count with the user's app key and secret.
	 */
	final void reportCopyResult(int number) {
		int i = 4;
		User user = AppContext.user;
		switch (this.type) {
		case 1:
			i = 4;
			break;
		case 2:
			i = 5;
			break;
		case 3:
			i = 8;
			break;
		}

		ShopApi.reportCopy(user.getAppkey(), user.getSecret(), i, number,
				new TaobaoReportCallback(this, number));
	}

	final void search(String keyword, int page) {
		ShopApi.searchGoods(keyword, page, new TaobaoSearchCallback(this, keyword, page));
	}

	/**
	 * Both cache methods use this day-only format, so a cache written before midnight counts as
	 * stale after it.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	// The cached goods are only used on the day they were stored.
	private List<Item> loadCachedItems(String key) {
		// Returns null when the stored date is not today, nothing is stored, or parsing yields
		// null or an empty list. Each key has its own cache. Dates compare as yyyy-MM-dd
		// strings in the device's default time zone.
		List<Item> cached = null;
		String today = this.dateFormat.format(new Date());
		String cachedDate = Prefs
				.getString(this.context, "TaobaoCacheDate" + key, "");
		if (today.equals(cachedDate)) {
			String cachedGoods = Prefs.getString(this.context,
					"TaobaoCacheGoods" + key, "");
			if (!TextUtils.isEmpty(cachedGoods)) {
				List<Item> cachedList = com.alibaba.fastjson.JSON.parseArray(cachedGoods,
						Item.class);
				if ((cachedList != null) && (cachedList.size() > 0))
					cached = cachedList;
			}
		}
		return cached;
	}

	/**
	 * Writes the goods as JSON together with today's date, each under a preference name ending in
	 * key; that date is what loadCachedItems compares. Items are copied into a List<Object> for
	 * the JSONArray constructor. An empty list still stores "[]" and the date, but loadCachedItems
	 * treats it as absent.
	 */
	private void cacheItems(String key, List<Item> itemsToCache) {
		List<Object> goods = new ArrayList<Object>();
		for (int i = 0; i < itemsToCache.size(); i++) {
			goods.add(itemsToCache.get(i));
		}
		com.alibaba.fastjson.JSONArray goodsArray = new com.alibaba.fastjson.JSONArray(goods);
		Prefs.putString(this.context, "TaobaoCacheGoods" + key,
				goodsArray.toJSONString());
		String today = this.dateFormat.format(new Date());
		Prefs.putString(this.context, "TaobaoCacheDate" + key, today);
	}
}
