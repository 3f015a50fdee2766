package com.js671.weishopcopy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.entity.Subordinate;

/**
 * Sub shops, one name per row.
 */
public class SubordinateListAdapter extends OneDataSourceAdapter<Subordinate> {

	private Context context;

	public SubordinateListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return getDataSource().size();
	}

	@Override
	public Subordinate getItem(int position) {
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
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getName());
		return convertView;
	}
}
