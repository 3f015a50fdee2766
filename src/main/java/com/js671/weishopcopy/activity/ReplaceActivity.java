/*
 * Edits a list of old/new keyword pairs held in the static data field, which ModifyActivity reads
 * when updating goods. init loads the saved pairs or, when there are none, one empty row. The
 * submit view adds another empty row. The right button checks that every old keyword is non-empty,
 * then stores the adapter's list in data and finishes with result 1.
 */
package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.ReplaceAdapter;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class ReplaceActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Each entry is a two-element array; index 0 is the old keyword and must be non-empty on save.
	 */
	public static List<String[]> data=new ArrayList<String[]>();
	
	
	/**
	 * Reset by ModifyActivity before each batch and shown in its summary when positive.
	 */
	public static int count=0;

	private ListView listView;
	private ReplaceAdapter adapter;

	private TextView title;
	private Button save;

	@Override
	protected void findView() {
		title=(TextView) findViewById(R.id.title);
		listView=(ListView) findViewById(R.id.listview);
		save=(Button) findViewById(R.id.right);
	}
	
	
	@Override
	protected String getPageName() {
		return "ReplaceActivity";
	}
	
	
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_replace);
		
		title.setText("替换关键词");

		save.setText("确定");
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(this);

		adapter=new ReplaceAdapter(mContext);
		// Reopening the page shows the saved pairs so they can be edited further.
		if(data.size()>0){
			adapter.addData(data);
		}else
			adapter.addData(new String[]{"",""});

		listView.setAdapter(adapter);

	}


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.submit){
			adapter.addData(new String[]{"",""});
		}else if(v.getId()==R.id.right){
			boolean pass=true;
			// The check stops at the first empty old keyword, shows a toast and saves nothing;
			// empty new keywords are allowed.
			for(int i=0;i<adapter.getDataSource().size();i++){
				String[] pair=adapter.getDataSource().get(i);
				if(TextUtils.isEmpty(pair[0])){
					CustomToast.showText("旧关键词不能为空！");
					pass=false;
					break;
				}
			}
			if(pass){
				// From here data refers to whatever list the adapter returns.
				data=adapter.getDataSource();
				// ModifyActivity checks only the request code, so this result value is not
				// inspected there.
				setResult(1);
				finish();
			}
		}
	}


}
