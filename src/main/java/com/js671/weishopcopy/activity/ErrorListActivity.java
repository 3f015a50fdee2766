/*
 * Lists the goods whose copy failed, read from the shared AppContext.mapData entry "errorList",
 * and opens a tapped item's H5 page in WebViewActivity. The list is read once in init, so the
 * entry must be filled before this screen starts.
 */
package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.ErrorListAdapter;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.util.Util;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ErrorListActivity extends BaseActivity {

	public static final String TAG = ErrorListActivity.class.getSimpleName();
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.listview)
	private ListView listview;
	List<Goods2> errorList;

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_error_list);
		title.setText("复制失败的商品");
		// Unchecked cast of whatever the map holds under "errorList"; if the entry is missing,
		// this gives null.
		errorList = (List<Goods2>) AppContext.mapData.get("errorList");

		ErrorListAdapter adapter = new ErrorListAdapter(mContext);
		adapter.addData(errorList);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes errorList directly, which assumes the adapter rows follow
				// errorList's order.
				Goods2 good = errorList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("url", good.getH5url());
				bundle.putString("title", "商品详情");
				Util.go2Activity(mContext, WebViewActivity.class, bundle, false);
			}
		});
	}
}
