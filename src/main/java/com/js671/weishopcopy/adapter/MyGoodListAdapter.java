/*
 * Binds the shop's Goods into poi_list_item rows and keeps the ticked ones in the public selected
 * list, which screens read directly or through getSelectedList. Unlike the other tick adapters,
 * this one can refuse a tick: onClick checks isOpen and the delete-trial flag, and when neither
 * allows it, it shows a notice and undoes the tick.
 */
package com.js671.weishopcopy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.GoodDeleteActivity;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.common.ImageLoaderConfigFactory;
import com.js671.weishopcopy.common.ImageLoadingListenerImpl;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The own shop's goods with a tick per row (GoodDeleteActivity, MyGoodListActivity). Ticked goods
 * go into selected.
 */
public class MyGoodListAdapter extends OneDataSourceAdapter<Goods> implements View.OnClickListener {

	private BaseActivity context;
	private DisplayImageOptions options = ImageLoaderConfigFactory.buildSquareAgentThumbnails(R.drawable.ic_launcher);
	private ImageLoadingListenerImpl listener = new ImageLoadingListenerImpl();
	/**
	 * Public and returned as is by getSelectedList, so callers and the adapter share one list;
	 * ticks are matched by Goods equality.
	 */
	public List<Goods> selected = new ArrayList<Goods>();

	public MyGoodListAdapter(BaseActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return getDataSource().size();
	}

	@Override
	public Goods getItem(int position) {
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
		Goods good = getItem(position);
		// Each Goods shown needs at least one entry in imgs, since the first one is the row
		// picture.
		ImageLoader.getInstance().displayImage(good.getImgs().get(0), (ImageView) convertView.findViewById(R.id.image), options, listener);
		((TextView) convertView.findViewById(R.id.name)).setText(good.getItem_name());
		((TextView) convertView.findViewById(R.id.address)).setText("价格：" + good.getPrice());
		((TextView) convertView.findViewById(R.id.phone)).setText("库存：" + good.getStock());
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		checkBox.setTag(position);
		// Read back from selected on every bind, so a recycled row shows the right tick.
		checkBox.setChecked(selected.contains(good));
		return convertView;
	}

	/**
	 * The same rule as the screen's select-all; otherwise one pick, and only while the delete
	 * trial ("hasTrialDelete") is unused.
	 */
	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v;
		Goods good = getItem((Integer) checkBox.getTag());
		// The box has already flipped when onClick runs, and unchecking always goes through.
		if (!checkBox.isChecked()) {
			selected.remove(good);
		} else if (isOpen() || (selected.size() < 1 && !SharedPreferencesUtil.getBoolean(context, "hasTrialDelete", false))) {
			selected.add(good);
		} else {
			context.showOKDialog(AppContext.info);
			// Undoes the flip the click already made, so the box matches selected again.
			checkBox.setChecked(false);
		}
	}

	private boolean isOpen() {
		if (context instanceof GoodDeleteActivity) {
			// On the delete screen, its unCheck flag or a non-zero batch_delete on the user allows
			// unlimited ticking; on any other screen AppContext.isVip decides.
			return ((GoodDeleteActivity) context).unCheck || AppContext.user.getBatch_delete() != 0;
		}
		return AppContext.isVip;
	}

	public List<Goods> getSelectedList() {
		return selected;
	}

	public void allSelected() {
		// Bypasses the per-tick rule and takes every loaded goods; the boxes show it after the
		// next redraw.
		selected.clear();
		selected.addAll(getDataSource());
	}

	public void clearSelected() {
		selected.clear();
	}
}
