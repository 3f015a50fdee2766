/*
 * Drives the item lists of the copy screens and holds the Item objects themselves, so ticking
 * writes straight into Item.state. The screens later read that state through getSelectedItems and
 * the count helpers. toggle and checkAll are the only writers here and both leave state 2 alone; a
 * failed item (state 3) becomes ticked when toggled.
 */
package com.js671.weishopcopy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.common.ImageLoaderConfigFactory;
import com.js671.weishopcopy.entity.Item;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The items a screen shows, with a tick per item (Item.state 1). Done items (state 2) show doneLabel
 * instead of the tick, failed ones (state 3) "失败". A tap on the tick is handed to the list's item
 * click listener, so the screen handles both the same way.
 */
public class ItemAdapter extends OneDataSourceAdapter<Item> implements View.OnClickListener {

	private Context context;
	/**
	 * Kept so that check box clicks can be replayed as item clicks on this list.
	 */
	private ListView listView;
	private String doneLabel;

	public ItemAdapter(Context context, ListView listView, String doneLabel) {
		this.context = context;
		this.listView = listView;
		this.doneLabel = doneLabel;
	}

	/** Shows these items instead of the current ones. */
	public void setItems(List<Item> items) {
		// Clears first, then adds, e.g. 3 rows followed by setItems with 5 items shows those 5,
		// not 8.
		getDataSource().clear();
		addData(items);
	}

	/** Adds the item to the shown ones. */
	public void selectItem(Item item) {
		addData(item);
	}

	/** Ticks or unticks the item at position; done items stay as they are. */
	public void toggle(int position) {
		Item item = getItem(position);
		if (item.getState() != 2) {
			// 0 goes to 1, 1 goes to 0, and a failed 3 goes to 1, so tapping a failed item ticks
			// it.
			item.setState(item.getState() == 1 ? 0 : 1);
		}
		notifyDataSetChanged();
	}

	/** Ticks or unticks every shown item that is not done. */
	public void checkAll(boolean checked) {
		for (Item item : getDataSource()) {
			if (item.getState() != 2) {
				// checkAll(false) also resets failed items to 0, dropping the 失败 label.
				item.setState(checked ? 1 : 0);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return getDataSource().size();
	}

	@Override
	public Item getItem(int position) {
		return getDataSource().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.poi_list_item, parent, false);
			convertView.findViewById(R.id.checkbox).setOnClickListener(this);
		}
		Item item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getImg(), (ImageView) convertView.findViewById(R.id.image),
				ImageLoaderConfigFactory.buildSquareAgentThumbnails(R.drawable.ic_launcher));
		((TextView) convertView.findViewById(R.id.name)).setText(item.getItemName());
		((TextView) convertView.findViewById(R.id.address)).setText("价格：" + item.getPrice());
		((TextView) convertView.findViewById(R.id.phone)).setText("库存：" + item.getStock());
		((TextView) convertView.findViewById(R.id.reason)).setText(item.getState() == 3 ? "失败" : "");
		TextView done = (TextView) convertView.findViewById(R.id.copy_status);
		done.setText(doneLabel);
		// Done items swap the check box for doneLabel, so they can't be ticked from the row.
		done.setVisibility(item.getState() == 2 ? View.VISIBLE : View.GONE);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		checkBox.setVisibility(item.getState() == 2 ? View.GONE : View.VISIBLE);
		// Checked only for state 1, so 0 and 3 both show an empty box.
		checkBox.setChecked(item.getState() == 1);
		// The tag holds the adapter position and is rewritten on every bind, since rows are
		// recycled.
		checkBox.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// performItemClick takes a list position, which counts header views, so the header count
		// is added back. E.g. with one header, adapter row 0 goes out as position 1 with id 0.
		listView.performItemClick(v, position + listView.getHeaderViewsCount(), position);
	}
}
