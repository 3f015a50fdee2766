/*
 * Binds failed Goods2 rows into the shared poi_list_item layout. The address and phone slots carry
 * price and stock, and the reason slot carries the failure text.
 */
package com.js671.weishopcopy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.common.ImageLoaderConfigFactory;
import com.js671.weishopcopy.common.ImageLoadingListenerImpl;
import com.js671.weishopcopy.entity.Goods2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Goods whose copy failed, each with its failure reason. No ticks.
 */
public class ErrorListAdapter extends OneDataSourceAdapter<Goods2> {

	private Context context;
	/**
	 * Options and listener are built once per adapter and shared by every row's image load.
	 */
	private DisplayImageOptions options = ImageLoaderConfigFactory.buildSquareAgentThumbnails(R.drawable.ic_launcher);
	private ImageLoadingListenerImpl listener = new ImageLoadingListenerImpl();

	public ErrorListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return getDataSource().size();
	}

	@Override
	public Goods2 getItem(int position) {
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
			// This layout's check box and copy-status label have no use here. Both are hidden once
			// when a row is inflated, and recycled rows come from these inflations, so they stay
			// hidden.
			convertView.findViewById(R.id.checkbox).setVisibility(View.GONE);
			convertView.findViewById(R.id.copy_status).setVisibility(View.GONE);
		}
		Goods2 good = getItem(position);
		// Runs on every bind, so a recycled row always asks for the picture of the goods it now
		// shows.
		ImageLoader.getInstance().displayImage(good.getImg(), (ImageView) convertView.findViewById(R.id.image), options, listener);
		((TextView) convertView.findViewById(R.id.name)).setText(good.getItemName());
		((TextView) convertView.findViewById(R.id.address)).setText("价格：" + good.getPrice());
		((TextView) convertView.findViewById(R.id.phone)).setText("库存：" + good.getStock());
		((TextView) convertView.findViewById(R.id.reason)).setText(good.getFailureReason());
		return convertView;
	}
}
