package com.js671.weishopcopy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.entity.Shop;

/**
 * Shop search results, one shop name per row.
 */
public class ShopListAdapter extends OneDataSourceAdapter<Shop> {

	private Context context;

	public ShopListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return getDataSource().size();
	}

	@Override
	public Shop getItem(int position) {
		return getDataSource().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.subordinate_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getEntranceName());
		return convertView;
	}
}
