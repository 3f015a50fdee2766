/*
 * Lets the user pick shop items from a sliding category menu and copy them one at a time. initView
 * reads the user id, token, copy direction and title from the intent, sets up the menu and the
 * price and stock spinners, and clears the replace keywords before loading shop items. Pressing
 * next snapshots the checked items into selectedItems and submits them. readInputAndCopy parses
 * the price and stock edits before requesting shop info, and copyItem and copyNextItem then walk
 * selectedItems by copyIndex. The shared items list drives the category counts, the subtitle and
 * the button text, with state 2 counted as copied.
 */
package com.js671.weishopcopy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.CateAdapter;
import com.js671.weishopcopy.adapter.ItemAdapter;
import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.entity.User;
import com.js671.weishopcopy.util.ActivityLauncher;
import com.js671.weishopcopy.widget.MessageToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 复制商品的activity类
 * 
 */
public class Copy2waActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.title)
	private TextView titleView;       // 标题
	@ViewInject(id = R.id.sub_title)
	private TextView subTitleView;    // 副标题
	@ViewInject(id = R.id.check_all)
	CheckBox checkAll;                // 全选按钮
	@ViewInject(id = R.id.sliding)
	SlidingMenu slidingMenu;          // 滑动菜单
	@ViewInject(id = R.id.modify_view)
	private View modifyView;          // 修改布局
	@ViewInject(id = R.id.replace)
	private TextView replaceText;     // 替换的提示
	@ViewInject(id = R.id.spinner)
	private Spinner priceSpinner;     // 改价
	@ViewInject(id = R.id.spinner2)
	private Spinner stockSpinner;     // 改库存
	@ViewInject(id = R.id.number)
	private EditText priceInput;      // 改价的输入框
	@ViewInject(id = R.id.number2)
	private EditText stockInput;      // 改库存的输入框
	@ViewInject(id = R.id.next)
	private Button nextButton;        // 下一步
	
	int priceModeIndex;       // 当前的改价方式
	int stockModeIndex;       // 当前的改库存方式
	double priceValue;        // 改价数字
	double stockValue;        // 改库存数字
	
	private ListView cateListView;    // 分类列表
	private ListView itemListView;    // 商品列表
	String userId;                    // 用户ID
	String token;             // 手机token
	
	/**
	 * copyOut also decides whether checkAll gets a long-click listener and whether reportCount is
	 * sent type 1 or 0.
	 */
	boolean        copyOut;           // 是否是复制出去(下载)
	
	List<Cate>     cates;
	CateAdapter    cateAdapter;

	ItemAdapter    itemAdapter;
	List<Item>     items = new ArrayList<Item>();
	List<Item>     selectedItems = new ArrayList<Item>();
	
	List<Item>     copiedItems = new ArrayList<Item>();
	/**
	 * Position in selectedItems of the item being copied; readInputAndCopy resets it to 0 and
	 * copyNextItem advances it.
	 */
	int            copyIndex = 0;
	
	List<Cate>     pendingCates = new ArrayList<Cate>();
	/**
	 * With pageSize 1, copyItemsPage sends exactly one pending category per page.
	 */
	int            pageSize = 1;
	Map<String, String> requestParams;
	/**
	 * Cleared at the start of readInputAndCopy; after the last item, each entry gets its own
	 * ShopApi.markCopied call.
	 */
	private List<String> copiedIds = new ArrayList<String>();
	int            page = 1;
	String         resultLink;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_copy);
		//上个activity传过来的数据
		userId = getIntent().getExtras().getString("userid");
		token = getIntent().getExtras().getString("token");
		copyOut = getIntent().getExtras().getBoolean("copy_out");
		subTitleView.setText(getIntent().getExtras().getString("title"));
		
		initSlidingMenu();
		
		//标题的提示
		String[] titles = getResources().getStringArray(R.array.function_title);
		// Index 0 of function_title is this screen's title; DeleteActivity uses index 2 of the
		// same array.
		titleView.setText(titles[0]);
		modifyView.setVisibility(View.VISIBLE);
		
		//改价和改库存的下拉菜单功能
		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(context, 
				R.layout.spinner_textview, R.id.spinner, new String[]{"乘以", "加上", "减去"});
		// Both spinners share one three-entry adapter (multiply, add, subtract), so priceModeIndex
		// and stockModeIndex both take positions 0 to 2 with the same meaning.
		priceSpinner.setAdapter(modeAdapter);
		stockSpinner.setAdapter(modeAdapter);
		
		// ReplaceActivity.data is static, so it is cleared on each entry to drop keywords from
		// an earlier screen. onActivityResult shows its size.
		ReplaceActivity.data.clear();
		loadShopItems(1);
		}
	
	
	private void initSlidingMenu() {
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.sliding_shadow_width);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_width);
		itemListView = (ListView) slidingMenu.findViewById(R.id.item_list);
		View cateView = LayoutInflater.from(context).inflate(R.layout.cates_listview, null);
		this.cateListView = (ListView) cateView.findViewById(R.id.item_list);
		cateListView.setBackgroundColor(getResources().getColor(R.color.pampas));
		slidingMenu.setMenu(cateView);
		
		initCateList();
		initItemList();
		checkAll.setOnClickListener(new CheckAllClickListener(this));
		if (copyOut) {
			checkAll.setOnLongClickListener(new CheckAllLongClickListener(this));
		}
	}
	
	final void updateSubmitButton() {
		// The count is taken over the whole items list, so 3 checked items give "一键复制3个商品" and
		// none gives the bare label.
		int count = getSelectedItems(items).size();
		if (count > 0) {
			nextButton.setText("一键复制" + count + "个商品");
		} else {
			nextButton.setText("一键复制");
		}
	}
	
	// 初始化分类列表
	private void initCateList() {
		cateAdapter = new CateAdapter(context);
		cateListView.setAdapter(cateAdapter);
		cateListView.setOnItemClickListener(new CateItemClickListener(this));
	}
	
	// 初始化商品列表
	private void initItemList() {
		itemAdapter = new ItemAdapter(context, itemListView, "复制成功");
		itemListView.setAdapter(itemAdapter);
		itemListView.setOnItemClickListener(new ItemClickListener(this));
	}
	//根据关键字加载商品
	private void loadByKeyword(String keyword) {
		ShopApi.searchItems(keyword, new SearchCallback(this));
	}
	
	// 加载所有商品
	void loadAllItems(int page) {
		ShopApi.getAllItems(userId, page, 999, new CateItemsCallback(this, page));
	}
	
	final void reloadItems() {
		itemAdapter.clear();
		// Collections.reverse changes the shared items list in place, so each call flips its order
		// again before the adapter receives it.
		Collections.reverse(items);
		itemAdapter.setItems(items);
		refreshCateCounts();
		dismissLoading();
		slidingMenu.showContent();
		updateTitleCounts();
	}
	
	// 加载一个分类下的商品
	void loadCateItems(int cateIndex, int page) {
		Cate cate = cates.get(cateIndex);
		ShopApi.getCateItems(userId, cate.getCate_id(), page, 100, 
				new CateItemsPageCallback(this, cateIndex, page, cate));
	}
	// 加载店铺商品
	void loadShopItems(int page) {
		ShopApi.getShopItems(token, page, 50, new ShopItemsCallback(this, page));
	}
	
	/**
	 * For every category in the adapter, recounts from items how many items it holds and how many
	 * are in state 2. Id "-1" counts every item, "-2" counts items with no categories, and any
	 * other id counts items that list it. For example, 5 items of which 2 have no category and one
	 * of those is in state 2 give "-2" a count of 2 and a copied count of 1.
	 */
	private void refreshCateCounts() {
		for (int i=0; i<cateAdapter.getCount(); i++) {
			Cate cate = cateAdapter.getItem(i);
			int count = 0;
			int copied = 0;
			if (cate.getCate_id().equals("-1")) {     // 所有分类
				count = items.size();
				for (int j=0; j<items.size(); j++) {
					if (items.get(j).getState() == 2) {
						copied ++;
					}
				}
			} else if (cate.getCate_id().equals("-2")) {     // 未分类
				for (int j=0; j<items.size(); j++) {
					Item item = items.get(j);
					if (item.getCates().size() == 0) {
						count ++;
						if (item.getState() == 2) {
							copied ++;
						}
					}
				}
			} else {
				for (int j=0; j<items.size(); j++) {
					Item item = items.get(j);
					for (int k=0; k<item.getCates().size(); k++) {
						if (cate.getCate_id().equals(item.getCates().get(k).getCate_id())) {
							count ++;
							if (item.getState() == 2) {
								copied ++;
							}
							// Stops at the first match, so an item that lists the same category
							// twice is counted once.
							break;
						}
					}
				}
			}
			cate.setCount(count);
			cate.setCopied_count(copied);
		}
		cateAdapter.notifyDataSetChanged();
	}
	
	private void submitCopy() {
		// A fresh snapshot replaces selectedItems, so changing the checkboxes later does not alter
		// the list being copied.
		selectedItems = getSelectedItems(items);
		if (selectedItems.size() > 0) {
			User user = AppContext.user;
			// Credentials come from AppContext.user, so a logged-in user must be set before next
			// is pressed.
			ShopApi.submitItems(user.getAppkey(), user.getSecret(), new SubmitCopyCallback(this));
		} else {
			MessageToast.show("请选择你要复制的商品！");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// copyItem sets submitting and copyNextItem clears it after the last item, so presses
			// during a run are ignored.
			if (!submitting) {
				submitCopy();
			}
			break;
		case R.id.replace_view:
			// Request code 1 is the code onActivityResult checks before it refreshes the keyword
			// count.
			ActivityLauncher.launch(this, ReplaceActivity.class, null, 1, true);
			break;
		}
	}
// 返回接收
@Override
protected void onActivityResult(int requestCode, int resultCode,
		Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (requestCode == 1 && requestCode == 1) {
		replaceText.setText(ReplaceActivity.data.size() + "个关键词将被替换 >>>");
	}
}
	
	final void readInputAndCopy() {
		copiedIds.clear();
		showLoading();
		try {
			priceModeIndex = priceSpinner.getSelectedItemPosition();
			// Input is trimmed and then parsed; an empty or non-numeric value such as "abc" throws
			// NumberFormatException, which the outer catch turns into the price error. The stock
			// field is parsed only after the price succeeds, so when both are wrong only the price
			// message appears.
			priceValue = Double.parseDouble(priceInput.getText().toString().trim());
			try {
				stockModeIndex = stockSpinner.getSelectedItemPosition();
				stockValue = Double.parseDouble(stockInput.getText().toString().trim());
				// copyIndex is reset only once both numbers parse, right before shop info is
				// requested.
				copyIndex = 0;
				loadShopInfo();
			} catch (Exception e) {
				dismissLoading();
				MessageToast.show("您输入的改库存的数字有误！");
			}
		} catch (Exception e) {
			dismissLoading();
			MessageToast.show("您输入的改价的数字有误！");
		}
	}
	
	private void loadShopInfo() {
		ShopApi.getShopInfo(token, new ShopInfoCallback(this));
	}
	
	// 开始复制
	final void startCopyTask() {
		new CopyTask(this).execute();
	}
	
	void copyItemsPage(int p) {
		if (p == 1) {
			// The parameter map is recreated only for page 1; later pages keep adding to the same
			// map.
			requestParams = new HashMap<String, String>();
		}
		// With pageSize 1, (size - p) % 1 is always 0, so the else branch gives endIndex = p; page
		// 3 sends subList(2, 3). subList throws if p exceeds pendingCates.size().
		int startIndex = (p-1)*pageSize;
		int endIndex;
		if ((pendingCates.size() - pageSize*p)%pageSize > 0) {
			endIndex = pageSize+pageSize*(p-1);
		} else {
			endIndex = (pendingCates.size() - pageSize*p)%pageSize + pageSize*p;
		}
		System.out.println(startIndex + "," + endIndex);
		ShopApi.copyItems(token, pendingCates.subList(startIndex, endIndex), 
				new PageCopyCallback(this, p));
	}
	
	/**
	 * Wraps each line of text in its own paragraph: "a\nb" becomes "<p>a</p><p>b</p>", and empty
	 * text yields an empty string.
	 */
	private String toParagraphHtml(String text) throws IOException {
		String html = "";
		StringReader strReader = new StringReader(text);
		BufferedReader br = new BufferedReader(strReader); 
		String line = "";
		while ((line = br.readLine()) != null) {
			html += "<p>" + line + "</p>";
		}
		return html;
	}
	
	// 复制每个宝贝
	void copyItem(Item item) {
		// If the activity is finishing, it returns before setting submitting or sending a request,
		// which ends the chain.
		if (isFinishing()) return;
		submitting = true;
		ShopApi.copyItem(item.getItemID(), new ItemCopyCallback(this, item));
	}
	
	// 下一个
	final void copyNextItem() {
		itemAdapter.notifyDataSetChanged();
		// With 3 selected items, copies run at indices 0, 1 and 2; after index 2 the test 2 < 2
		// fails and the summary branch runs.
		if (copyIndex < selectedItems.size()-1) {
			copyIndex ++;
			copyItem(selectedItems.get(copyIndex));
		} else {
			submitting = false;
			for (int i=0; i<copiedIds.size(); i++) {
				// One markCopied request is sent per copied id, and the loop does not wait for any
				// of them.
				ShopApi.markCopied(copiedIds.get(i), token, new CopyResultCallback(this));
			}
			
			int count = countCopied(selectedItems);
			// Success is shown if at least one item copied, together with whatever resultLink
			// earlier callbacks stored; otherwise the failed count is shown.
			if (count > 0) {
				showResult("复制成功", "成功复制了" + count + "个商品", resultLink);
				reportCopied(count);
			} else {
				showError("复制失败", countFailed(selectedItems) + "个商品复制失败");
			}
			updateTitleCounts();
		}
	}
	
	private void reportCopied(int count) {
		User user = AppContext.user;
		ShopApi.reportCount(user.getAppkey(), user.getSecret(), copyOut ? 1 : 0, count, 
				new ReportCopyCallback(this, count));
	}
	
	void loadCateShops(String userId) {
		// Uses the page field, which starts at 1, rather than a parameter.
		ShopApi.getCateShops(userId, page, 10, new CateShopsCallback(this, userId));
	}
	
	final void updateTitleCounts() {
		int count = 0;
		for (int i=0; i<items.size(); i++) {
			if (items.get(i).getState() == 2) {
				++ count;
			}
		}
		// For 10 items with 4 in state 2, "(已复制4,未复制6)" is appended to the title passed in the
		// intent.
		subTitleView.setText(getIntent().getExtras().getString("title") + 
				"(已复制" + count + ",未复制" + (items.size()-count) + ")");
	}
}
