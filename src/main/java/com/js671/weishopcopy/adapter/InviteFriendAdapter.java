/*
 * Renders invited users in two_line_item rows: the top line is "店铺 " plus the shop id and the
 * bottom line is the join time. Rows are recycled, and position doubles as the id.
 */
package com.js671.weishopcopy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.entity.User;

/** The friends who signed up with the user's invite code: their shop and when they joined. */
public class InviteFriendAdapter extends OneDataSourceAdapter<User> {

	private Context context;

	public InviteFriendAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return getDataSource().size();
	}

	@Override
	public User getItem(int position) {
		return getDataSource().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.two_line_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText("店铺 " + getItem(position).getShopid());
		((TextView) convertView.findViewById(R.id.time)).setText(getItem(position).getAddtime());
		return convertView;
	}
}
