/*
 * Lets the user take listed goods off sale, or put unlisted goods back on sale, in bulk. A left
 * sliding menu holds two fixed categories: listed (id "-1", status "1") and unlisted (id "-2",
 * status "2"). Choosing one refills the item list from the shared items list and relabels the
 * action button. Pressing the button gathers the checked items, and submitItem and onItemDone then
 * send them one at a time by stepping currentIndex, while isBusy blocks a second batch. When the
 * last item is done, the category counts are recomputed from items.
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

public class TakeOnOrOffActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.title)
	private TextView titleView;

	@ViewInject(id = R.id.sub_title)
	private TextView subTitleView;

	@ViewInject(id = R.id.check_all)
	CheckBox checkAll;

	@Override
	protected void initContent(Bundle savedInstanceState) {

		setContentView(R.layout.activity_take_on_or_off);
		// token must be read before loadCates runs, because its loadItems call passes the token
		// on.
		token = getIntent().getExtras().getString("token");
		subTitleView.setText(getIntent().getExtras().getString("title"));
		// initSlidingMenu creates cateAdapter, so it must run before loadCates, which fills that
		// adapter.
		initSlidingMenu();
		String[] titles = getResources().getStringArray(
				R.array.function_title);
		this.titleView.setText(titles[6]);
		loadCates();
	}

	private void initSlidingMenu() {
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.sliding_shadow_width);
		slidingMenu.setFadeDegree(0.35F);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_width);
		this.itemList = ((ListView) this.slidingMenu
				.findViewById(R.id.item_list));

		// The category menu is inflated on its own, with its header hidden, and becomes the
		// sliding menu's behind view; itemList is looked up inside the sliding menu itself.
		View menuView = LayoutInflater.from(this.context).inflate(
				R.layout.cates_listview, null);
		menuView.findViewById(R.id.head).setVisibility(View.GONE);
		this.menuList = ((ListView) menuView.findViewById(R.id.item_list));
		this.menuList.setBackgroundColor(getResources().getColor(
				R.color.pampas));
		slidingMenu.setMenu(menuView);
		initCateList();
		initItemList();
		checkAll.setOnClickListener(new TakeOnOrOffCheckAllListener(this));
	}

	private ListView itemList;

	private ListView menuList;

	private String token;

	List<Item> items = new ArrayList<>();

	CateAdapter cateAdapter;

	private void initCateList() {
		this.cateAdapter = new CateAdapter(this.context);
		this.menuList.setAdapter(this.cateAdapter);
		this.menuList.setOnItemClickListener(new TakeOnOrOffCateClickListener(this));
	}

	/**
	 * Shows only the items whose status matches the chosen category, and ticks checkAll when at
	 * least one item is shown and all shown items have state 1. Example: statuses "1","1","2" with
	 * states 1 and 0 on the first two; choosing position 0 shows two items, counts one, and leaves
	 * checkAll clear. Any other category id leaves the list empty.
	 */
	void selectCate(int position) {
		this.cateAdapter.selectedPosition = position;
		this.cateAdapter.notifyDataSetChanged();
		Cate cate = this.cateAdapter.getItem(position);
		// Clearing first keeps items from the previously chosen category out of the list.
		this.itemAdapter.clear();
		if (cate.getCate_id().equals("-1")) {
			nextButton.setText("批量下架");
			int i = 0;
			for (int j = 0; j < this.items.size(); ++j) {
				Item item = this.items.get(j);
				if ("1".equals(item.getStatus())) {
					this.itemAdapter.selectItem(item);
					if (item.getState() == 1)
						++i;
				}
			}
			this.checkAll.setChecked((i > 0)
					&& (i == this.itemAdapter.getCount()));
		} else if (cate.getCate_id().equals("-2")) {
			this.nextButton.setText("批量上架");
			int k = 0;
			for (int l = 0; l < this.items.size(); ++l) {
				Item item = this.items.get(l);
				if ("2".equals(item.getStatus())) {
					this.itemAdapter.selectItem(item);
					if (item.getState() == 1)
						++k;
				}
			}
			this.checkAll.setChecked((k > 0)
					&& (k == this.itemAdapter.getCount()));
		}
		cate.setCount(this.itemAdapter.getCount());
	}

	ItemAdapter itemAdapter;

	private void initItemList() {
		this.itemAdapter = new ItemAdapter(this.context, this.itemList, "操作成功");
		this.itemList.setAdapter(this.itemAdapter);
		this.itemList.setOnItemClickListener(new TakeOnOrOffItemClickListener(this));
	}

	private User user = AppContext.user;

	void loadItems(final int pageNo, final int type) {
		ShopApi.fetchItems(this.token, type, pageNo, 50, new TakeOnOrOffLoadCallback(this, pageNo, type));
	}

	@ViewInject(id = R.id.next)
	private Button nextButton;

	/**
	 * Items with status "1" count as listed; every other status, null included, counts as
	 * unlisted. Positions 0 and 1 are the two categories added by loadCates.
	 */
	final void refreshCounts() {
		int unlistedCount = 0;
		int listedCount = 0;
		for (int k = 0; k < this.items.size(); ++k)
			if ("1".equals(this.items.get(k).getStatus()))
				++listedCount;
			else
				++unlistedCount;
		this.cateAdapter.getItem(0).setCount(listedCount);
		this.cateAdapter.getItem(1).setCount(unlistedCount);
		this.cateAdapter.notifyDataSetChanged();
	}

	List<Item> selectedItems;

	@ViewInject(id = R.id.sliding)
	SlidingMenu slidingMenu;

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.next: 
			// isBusy stays true while a batch runs, so extra presses are ignored until onItemDone
			// ends the batch.
			if (!this.isBusy) {
				this.selectedItems = getSelectedItems(this.items);
				if (this.selectedItems.size() > 0)
					startBatch();
				else
					MessageToast.show("请选择你要操作的商品！");
			}
			break;
		}
	}

	private void startBatch() {
		this.currentIndex = 0;
		submitItem(this.selectedItems.get(this.currentIndex));
	}

	int currentIndex = 0;

	private void loadCates() {
		Cate listed = new Cate();
		listed.setCate_name("已上架");
		listed.setCate_id("-1");
		this.cateAdapter.add(listed);
		Cate unlisted = new Cate();
		unlisted.setCate_name("已下架");
		unlisted.setCate_id("-2");
		this.cateAdapter.add(unlisted);
		loadItems(1, 1);
	}

	/**
	 * Sends status 2 while the listed category (position 0) is selected and 1 otherwise, so each
	 * item is asked to move to the other state. A finishing activity sends nothing, which stops
	 * the chain.
	 */
	private void submitItem(final Item item) {
		if (!isFinishing()) {
			this.isBusy = true;
			ShopApi.updateStatus(this.token, item.getItemID(),
					(this.cateAdapter.selectedPosition == 0 ? 2 : 1),
					new TakeOnOrOffStatusCallback(this, item));
		}
	}

	/**
	 * Advances while currentIndex is below the last index. With three items selected, indices 0, 1
	 * and 2 are sent; the call after index 2 clears isBusy, shows the dialog and refreshes the
	 * counts.
	 */
	final void onItemDone() {
		this.itemAdapter.notifyDataSetChanged();
		if (this.currentIndex < -1 + this.selectedItems.size()) {
			++this.currentIndex;
			submitItem(this.selectedItems.get(this.currentIndex));
		} else {
			this.isBusy = false;
			showSuccessDialog("操作完毕", "", AppContext.user.getShopid());
			refreshCounts();
		}
	}

}
