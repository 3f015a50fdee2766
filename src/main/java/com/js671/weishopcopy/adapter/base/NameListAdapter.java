/*
 * Base for lists whose rows show only a name. Subclasses supply nameOf, and getView writes its
 * result into the name TextView of a subordinate_list_item row. Positions double as item ids.
 */
package com.js671.weishopcopy.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.js671.weishopcopy.R;

/**
 * A list with one name per row (layout subordinate_list_item).
 */
public abstract class NameListAdapter<T> extends OneDataSourceAdapter<T> {

	private Context context;

	public NameListAdapter(Context context) {
		this.context = context;
	}

	/** The text shown for the row. */
	protected abstract String nameOf(T item);

	@Override
	public int getCount() {
		return getDataSource().size();
	}

	@Override
	public T getItem(int position) {
		return getDataSource().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id shifts whenever the data source changes order or
		// size.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a new row; a recycled view is reused and only its text
		// is rewritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.subordinate_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(nameOf(getItem(position)));
		return convertView;
	}
}
