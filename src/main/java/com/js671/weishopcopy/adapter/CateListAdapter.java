/*
 * Shows categories with a check box each and keeps the ticked Cate objects in selected, apart from
 * the data list. Ticks are tracked by object: getView reads them back with contains, and clicks
 * add or remove the row's Cate. Cate equality therefore decides what counts as ticked.
 */
package com.js671.weishopcopy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.entity.Cate;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories with a tick per row; no limit on ticks.
 */
public class CateListAdapter extends OneDataSourceAdapter<Cate> implements View.OnClickListener {

	private Context context;
	private List<Cate> selected = new ArrayList<Cate>();

	public CateListAdapter(Context context) {
		this.context = context;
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
			// One listener, the adapter, serves every box; the row is found through the tag set in
			// getView.
			convertView.findViewById(R.id.checkbox).setOnClickListener(this);
		}
		Cate cate = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(cate.getCate_name());
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// The tag is rewritten with the current position on every bind, so a click on a recycled
		// row finds the Cate it now shows.
		checkBox.setTag(position);
		// Set from selected on every bind, so a recycled box never keeps the tick of the row it
		// showed before.
		checkBox.setChecked(selected.contains(cate));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v;
		Cate cate = getItem((Integer) checkBox.getTag());
		// A CheckBox flips before its click listener runs, so isChecked is already the new state.
		if (checkBox.isChecked()) {
			selected.add(cate);
		} else {
			selected.remove(cate);
		}
	}

	/**
	 * The live selection: clearing the returned list clears the ticks.
	 */
	public List<Cate> getSelectedList() {
		return selected;
	}

	/**
	 * Every Cate goes into selected; the boxes show it only after the next redraw.
	 */
	public void allSelected() {
		selected.clear();
		selected.addAll(getDataSource());
	}

	public void clearSelected() {
		selected.clear();
	}
}
