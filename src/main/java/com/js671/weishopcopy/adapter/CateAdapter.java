/*
 * Lists categories for the sliding menu, showing the count stored on each Cate and white behind
 * the selected row. itemsOf is the matching rule callers can use to compute those counts or to
 * filter a screen's items by category.
 */
package com.js671.weishopcopy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories in the sliding menu, each with its item count; selectedPosition is highlighted.
 * Cate id "-1" stands for all items and "-2" for the items without a category.
 */
public class CateAdapter extends OneDataSourceAdapter<Cate> {

	private Context context;
	/**
	 * Starts at 0, so the first row is highlighted until a caller sets it. A change shows only
	 * when the rows are next drawn, e.g. after notifyDataSetChanged.
	 */
	public int selectedPosition;

	public CateAdapter(Context context) {
		this.context = context;
	}

	public void add(Cate cate) {
		addData(cate);
	}

	/** The items of the category, by the rule the screens count them with. */
	public static List<Item> itemsOf(Cate cate, List<Item> items) {
		List<Item> list = new ArrayList<Item>();
		for (Item item : items) {
			// An item matches when cate is "-1", when cate is "-2" and the item has no cates, or
			// when any of its cates has the same id. E.g. cate "7" matches an item with cates [3,
			// 7], but "-2" does not.
			boolean in = "-1".equals(cate.getCate_id()) || ("-2".equals(cate.getCate_id()) && item.getCates().isEmpty());
			for (Cate c : item.getCates()) {
				in |= cate.getCate_id().equals(c.getCate_id());
			}
			if (in) {
				list.add(item);
			}
		}
		return list;
	}

	@Override
	public int getCount() {
		return getDataSource().size();
	}

	@Override
	public Cate getItem(int position) {
		return getDataSource().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cate_list_item, parent, false);
			// Hidden once at inflation; rows reused later come from these inflations, so the box
			// stays hidden.
			convertView.findViewById(R.id.checkbox).setVisibility(View.GONE);
		}
		Cate cate = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(cate.getCate_name() + "(" + cate.getCount() + ")");
		// Both branches set a colour, so a recycled row that was highlighted loses the white when
		// it shows another position.
		convertView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
		return convertView;
	}
}
