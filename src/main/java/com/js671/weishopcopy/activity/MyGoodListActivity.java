/*
 * Lists up to 200 of the signed-in user's goods and deletes the checked ones in bulk. init builds
 * the adapter and calls getAllGood, whose success callback fills the list and only then wires the
 * row click (open the item page) and the select-all checkbox, which is refused unless
 * AppContext.isVip. onSubmit starts deletion at index 0. delete and next then chain one request at
 * a time through the shared index field, so deletes never overlap. The progress dialog and the
 * selection are reset only after the last request finishes.
 */
package com.js671.weishopcopy.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.MyGoodListAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomDialog;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class MyGoodListActivity extends BaseActivity {
	
	public static final String TAG = MyGoodListActivity.class.getSimpleName();
	@Override
	protected String getPageName() {
		return TAG;
	}
	
	@ViewInject(id=R.id.title)
	private TextView title;
	@ViewInject(id=R.id.listview)
	private ListView listview;
	@ViewInject(id=R.id.submit)
	public Button submit;
	@ViewInject(id=R.id.checkbox)
	public CheckBox checkBox;
	
	private ProgressDialog progressDialog;
	private MyGoodListAdapter adapter;
	/**
	 * Rebuilt on each successful load; row clicks look up the clicked good in it by position.
	 */
	private List<Goods> goods;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_good_list);
		title.setText("商品列表");
		submit.setText("批量删除");
		// Hide the second bottom bar and the price/stock view, which this list does not use.
		findViewById(R.id.bottom2).setVisibility(View.GONE);
		findViewById(R.id.price_stock).setVisibility(View.GONE);
		adapter = new MyGoodListAdapter(this);
		getAllGood();
	}
	
	private void getAllGood(){
		// The arguments 1 and 200 match the loading message that promises the first 200 goods;
		// goods beyond those are not fetched here.
		API.getAllGoods(AppContext.user.getToken(), 1, 200, new CallBack<ResultAllGoods>(){
		
			@Override
			public void success(ResultAllGoods t) {
				// The listeners below are attached only once data has arrived, so clicks never
				// index into a list that is still missing.
				goods = new ArrayList<Goods>();
				goods.addAll(t.getResult().getItems());
				CustomToast.showText("获取到"+goods.size()+"个商品");
				adapter.addData(goods);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						Goods good = goods.get(position);
						Bundle bundle = new Bundle();
						// WebViewActivity reads the "url" and "title" keys; the item page address
						// is built from the good's item id.
						bundle.putString("url", "http://wd.koudai.com/item.html?itemID="+good.getItemid());
						bundle.putString("title", "商品详情");
						Util.go2Activity(mContext, WebViewActivity.class,bundle, false);
					}
					
				});
				
				checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(checkBox.isChecked()){
							// Select-all is only for VIP users; otherwise the notice in
							// AppContext.info (set by ShopActivity) is shown and the box is
							// unticked again, so it matches the unchanged selection.
							if(AppContext.isVip){
								adapter.selected.addAll(adapter.getDataSource());
							}else{
								showOKDialog(AppContext.info);
								checkBox.setChecked(false);
							}
						}else{
							adapter.selected.clear();
						}
						// Redraw so each row's check state follows adapter.selected.
						adapter.notifyDataSetChanged();
					}
				});
			}
			
			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取您的前200个商品...");
			}
			
			@Override
			public void finish() {
				dismissLoadingDialog();
			}
			
			@Override
			public void failure(int retCode, AppException e) {
				CustomToast.showText(e.getErrorMessage());
			}
		});
	}
	
	public void onSubmit(View v) {
		// With an empty selection no request is sent and only a toast appears.
		if(adapter.selected.size()!=0){
			showProgressDialog(adapter.selected.size());
			// Reset the shared cursor before the chain starts; next advances it after each
			// request.
			index = 0;
			delete(index);
		}else{
			CustomToast.showText("请选择你要删除的商品！");
		}
		// Stores true under "hasTrialDelete", the key hasTrial reads.
		setTrial();
	}
	
	/**
	 * Position in adapter.selected of the delete request in flight; written by onSubmit and next,
	 * read by delete.
	 */
	int index = 0;
	// Deletes the selected goods one after another; each request continues with the next one when it finishes.
	// A good leaves the list only when its delete succeeds (20066: it is gone already).
	private void delete(final int i){
		// Progress is 1-based: with 3 goods selected, the first request shows 1 of 3 and the last
		// shows 3 of 3.
		progressDialog.setProgress(i+1);
		API.deleteGood(AppContext.user.getToken(), adapter.selected.get(i).getItemid(), new CallBack<ResultBase>(){

			@Override
			public void success(ResultBase t) {
				if (t.getStatus().getStatus_code() == 0 || t.getStatus().getStatus_code() == 20066) {
					// Only the adapter's data loses the good; adapter.selected keeps it, so the
					// positions the chain walks stay valid until next clears the selection.
					adapter.getDataSource().remove(adapter.selected.get(i));
				} else {
					CustomToast.showText(t.getStatus().getStatus_reason());
				}
			}

			@Override
			public void prepare(String url, AjaxParams params) {}

			@Override
			public void finish() {
				
				// Continuing from finish rather than success lets the chain move on after a failed
				// delete as well.
				next();
			}

			@Override
			public void failure(int retCode, AppException e) {
				CustomToast.showText(e.getErrorMessage());
			}	
		});
	}
	
	private void next(){
		index++;
		// Example: with 2 goods selected, delete(0) and then delete(1) run; index then reaches 2,
		// so the dialog closes, the selection is cleared and the list redraws without the removed
		// goods.
		if(index<adapter.selected.size()){
			delete(index);
		}else{
			progressDialog.dismiss();
			showFinshDialog("删除完毕！");
			adapter.selected.clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	private void showProgressDialog(int max){
		// The dialog is built once and reused; only its max changes between runs.
		if(progressDialog==null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("正在删除...");
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setProgress(0);
			progressDialog.setIndeterminate(false);
			// Not cancelable, so it cannot be dismissed while the chain is still running.
			progressDialog.setCancelable(false);
		}
		progressDialog.setMax(max);
		progressDialog.show();
	}
	
	/**
	 * Single-button dialog whose button only closes it.
	 */
	public void showFinshDialog(String title) {
		CustomDialog dialog = new CustomDialog(this);
        dialog.setYesButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

        dialog.setTitle(title);
        dialog.show();
	}
	
	/**
	 * false until setTrial has stored the "hasTrialDelete" flag.
	 */
	public boolean hasTrial(){
		return SharedPreferencesUtil.getBoolean(mContext, "hasTrialDelete", false);
	}
	
	public void setTrial(){
		SharedPreferencesUtil.putBoolean(mContext, "hasTrialDelete", true);
	}
}
