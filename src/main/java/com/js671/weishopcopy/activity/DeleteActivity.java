/*
 * Batch-deletes chosen shop items. initView reads the app key, secret, token, sub-shop flag and
 * title from the intent, builds the sliding menu with category and item lists, and requests shop
 * info. Pressing next snapshots the checked items and submits them. startDeleting and
 * onItemDeleted then delete selectedItems one at a time by currentIndex. At the end they count
 * state 2 as deleted and state 3 as failed, report the count unless subShop is set, and show the
 * result.
 */
package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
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
import com.js671.weishopcopy.widget.MessageToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 批量删除商品的activity类
 *
 */
public class DeleteActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.title)
	private TextView titleView;         // 标题
	@ViewInject(id = R.id.sub_title)
	private TextView subTitleView;      // 副标题
	@ViewInject(id = R.id.check_all)
	CheckBox checkAll;                  // 全选
	@ViewInject(id = R.id.sliding)
	SlidingMenu slidingMenu;            // 滑动菜单
	@ViewInject(id = R.id.next)
	private Button nextButton;          // 下一步
	
	private ListView cateListView;      // 分类列表
	private ListView itemListView;      // 商品列表
	private String appkey;              // 应用ID
	private String secret;              // 应用密钥
	private String token;               // 手机token
	
	List<Cate> cates;
	CateAdapter cateAdapter;

	ItemAdapter itemAdapter;
	List<Item> selectedItems;
	/**
	 * Passed to every deleteItem request, and when true it also suppresses reportDeleted.
	 */
	boolean    subShop = false;           // 是否是删除子店铺
	
	List<Item> items = new ArrayList<Item>();
	/**
	 * Position in selectedItems of the item being deleted; startDeleting resets it to 0 and
	 * onItemDeleted advances it.
	 */
	int        currentIndex = 0;
	String     resultLink;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_delete);
		appkey = getIntent().getExtras().getString("appkey");
		secret = getIntent().getExtras().getString("secret");
		token = getIntent().getExtras().getString("token");
		subShop = getIntent().getExtras().getBoolean("subShop");
		subTitleView.setText(getIntent().getExtras().getString("title"));
		nextButton.setText("批量删除");
		
		initSlidingMenu();
		String[] titles = getResources().getStringArray(R.array.function_title);
		// Index 2 of function_title is the delete screen's title; Copy2waActivity uses index 0.
		titleView.setText(titles[2]);
		loadShopInfo();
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
		checkAll.setOnClickListener(new DeleteCheckAllListener(this));
	}
	
	// 初始化分类列表
	private void initCateList() {
		cateAdapter = new CateAdapter(context);
		cateListView.setAdapter(cateAdapter);
		cateListView.setOnItemClickListener(new DeleteCateClickListener(this));
	}
	
	// 初始化商品列表
	private void initItemList() {
		itemAdapter = new ItemAdapter(context, itemListView, "删除成功");
		itemListView.setAdapter(itemAdapter);
		itemListView.setOnItemClickListener(new DeleteItemClickListener(this));
	}
	//提交按钮
	final void updateNextButton() {
		// For example, 2 checked items give "批量删除2个商品" and none gives the bare label.
		int count = getSelectedItems(items).size();
		if (count > 0) {
			nextButton.setText("批量删除" + count + "个商品");
		} else {
			nextButton.setText("批量删除");
		}
	}
	// 加载商品列表
	void loadShopItems(int page) {
		ShopApi.getShopItems(token, page, 50, new DeleteItemsCallback(this, page));
	}
	
	/**
	 * Uses the same rule as the copy screen: "-1" counts all items, "-2" counts items without
	 * categories, and other ids count items that list them, with state 2 going into the copied
	 * count.
	 */
	final void refreshCateCounts() {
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
							// Stops at the first match, so each item adds at most one to a
							// category.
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
	
	private void submitDelete() {
		// The chosen subset is snapshotted into selectedItems, which startDeleting and
		// onItemDeleted then walk.
		selectedItems = getSelectedItems(items);
		if (selectedItems.size() > 0) {
			User user = AppContext.user;
			ShopApi.submitItems(user.getAppkey(), user.getSecret(), new SubmitDeleteCallback(this));
		} else {
			MessageToast.show("请选择你要删除的商品！");
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// deleteItem sets submitting, so presses while a delete run is active are ignored.
			if (!submitting) {
				submitDelete();
			}
			break;
		}
	}
	
	// 开始删除
	final void startDeleting() {
		showLoading();
		// The reset makes a second batch start again from the first selected item.
		currentIndex = 0;
		// selectedItems.get(0) needs a non-empty list, and submitDelete only submits when the
		// selection has at least one item.
		deleteItem(selectedItems.get(currentIndex));
	}
	
	// 加载店铺信息
	private void loadShopInfo() {
		ShopApi.getShopInfo(token, new DeleteShopInfoCallback(this));
	}
	
	private void deleteItem(Item item) {
		// If the activity is finishing, it returns before sending anything, which ends the chain.
		if (isFinishing()) return;
		
		submitting = true;
		// Uses the app key and secret from the intent, not those of AppContext.user.
		ShopApi.deleteItem(appkey, secret, token, item.getItemID(), subShop, 
				new DeleteItemCallback(this, item));
	}
	
	final void onItemDeleted() {
		itemAdapter.notifyDataSetChanged();
		// With 2 selected items, index 0 advances to 1; after index 1 the test 1 < 1 fails and the
		// tally runs.
		if (currentIndex < selectedItems.size()-1) {
			currentIndex ++;
			deleteItem(selectedItems.get(currentIndex));
		} else {
			int failedCount = 0;
			int deletedCount = 0;
			for (int i=0; i<selectedItems.size(); i++) {
				// States other than 2 and 3 fall into neither count, so the failed number can be
				// lower than the selection size.
				switch (selectedItems.get(i).getState()) {
				case 2:
					++ deletedCount;
					break;
				case 3:
					++ failedCount;
					break;
				}
			}
			// Success is shown whenever at least one item was deleted, even if others failed.
			if (deletedCount > 0) {
				showResult("删除成功", "成功删除了" + deletedCount + "个商品", resultLink);
				if (!subShop) {
					reportDeleted(deletedCount);
				}
			} else {
				showError("删除失败", failedCount + "个商品删除失败");
			}
		}
	}
	
	private void reportDeleted(int count) {
		User user = AppContext.user;
		// Type 2 is sent for deletions, while the copy screen sends 1 or 0.
		ShopApi.reportCount(user.getAppkey(), user.getSecret(), 2, count, 
				new DeleteResultCallback(this, count));
	}
}
