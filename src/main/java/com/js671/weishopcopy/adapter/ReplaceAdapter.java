/*
 * Shows an editable list of keyword pairs, one row with two EditText fields for each String[] in
 * the data source, and writes every edit straight into that array. Each inflated row gets one
 * ViewHolder and two Watchers, fixed to index 0 and index 1. The holder's row field is the only
 * link between a recycled view and the pair it edits, so getView must repoint it every time it
 * fills a row.
 */
package com.js671.weishopcopy.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;

/**
 * Keyword pairs: [0] old word, [1] new word. Edits are written straight back into the row's array.
 */
public class ReplaceAdapter extends OneDataSourceAdapter<String[]> {

	private Context context;

	public ReplaceAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return getDataSource().size();
	}

	@Override
	public Object getItem(int position) {
		return getDataSource().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.replace_item, parent, false);
			holder = new ViewHolder();
			holder.keyword1 = (EditText) convertView.findViewById(R.id.keyword1);
			holder.keyword2 = (EditText) convertView.findViewById(R.id.keyword2);
			// Watchers are added once per inflated view, not on every bind, so a recycled row
			// never collects extra listeners.
			holder.keyword1.addTextChangedListener(new Watcher(holder, 0));
			holder.keyword2.addTextChangedListener(new Watcher(holder, 1));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Detach first, so filling a recycled row does not write into the pair it showed before.
		holder.row = null;
		String[] row = getDataSource().get(position);
		holder.keyword1.setText(row[0]);
		holder.keyword2.setText(row[1]);
		// Attached only after both fields show the new pair, so later typing lands in this array.
		// For example, typing "x" after "shoes" in the second field sets row[1] to "shoesx".
		holder.row = row;
		return convertView;
	}

	static class ViewHolder {
		EditText keyword1;
		EditText keyword2;
		/**
		 * The pair the row currently edits, or null while getView refills the fields.
		 */
		String[] row;
	}

	static class Watcher implements TextWatcher {
		private ViewHolder holder;
		private int index;

		Watcher(ViewHolder holder, int index) {
			this.holder = holder;
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Null during getView's setText calls, so refilling a row writes nothing back.
			if (holder.row != null) {
				holder.row[index] = s.toString();
			}
		}
	}
}
