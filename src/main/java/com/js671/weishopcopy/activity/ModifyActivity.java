/*
 * Loads all of the logged-in user's goods page by page and shows them in a selectable list. It
 * then applies one price operation, one stock operation and any keyword replacements to each
 * selected item in turn. getAllGood keeps requesting 200-item pages while each page comes back
 * full, and only after the last page binds the adapter and the list and checkbox listeners.
 * onSubmit parses both spinner choices and numbers, then modify and next walk the selected items
 * one at a time: fetch the detail, send the update, drop the item from the list, advance. Keyword
 * pairs and the replacement count live in ReplaceActivity's static fields, which init clears and
 * next and onActivityResult read.
 */
package com.js671.weishopcopy.activity;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.ModifyAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.ResultGoodDetail;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomDialog;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 改库存改价格页面
 * 
 */
public class ModifyActivity extends BaseActivity {
	public static final String TAG = ModifyActivity.class.getSimpleName();
	
	/**
	 * Read from the "unCheck" intent extra; when true, select-all works even if the user's
	 * modify_price is 0.
	 */
	public boolean unCheck=false;
	
	public TextView replace;

	/**
	 * Accumulates the items from every fetched page; click positions index into this list.
	 */
	private List<Goods> goods=new ArrayList<Goods>();

	private ListView listview;
	private ModifyAdapter adapter;

	public CheckBox checkBox;
	public Button copy;

	private TextView title;

	private Spinner spinner;

	private EditText numberText;

	private Spinner spinner2;

	private EditText numberText2;
	
	
	/**
	 * Spinner position 0, 1 or 2, matching the labels in order: multiply, add, subtract;
	 * algorithm2 uses the same mapping.
	 */
	private int algorithm;
	private double number;

	/**
	 * Snapshot of the adapter's selection taken at submit; modify indexes into it and next clears
	 * it when the batch ends.
	 */
	private List<Goods> selected;

	private ProgressDialog progressDialog;
	/**
	 * Position in selected of the item being updated; only onSubmit resets it and only next
	 * advances it.
	 */
	private int index;
	private int algorithm2;
	private double number2;


	@Override
	protected void findView() {
		title=(TextView) findViewById(R.id.title);
		listview=(ListView) findViewById(R.id.listview);
		checkBox=(CheckBox) findViewById(R.id.checkbox);
		copy=(Button) findViewById(R.id.submit);
		spinner=(Spinner) findViewById(R.id.spinner);
		spinner2=(Spinner) findViewById(R.id.spinner2);
		numberText=(EditText) findViewById(R.id.number);
		numberText2=(EditText) findViewById(R.id.number2);
		replace=(TextView) findViewById(R.id.replace);
	}
	
	@Override
	protected String getPageName() {
		return TAG;
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_price);
		title.setText("批量修改商品信息");
		copy.setText("修改");
		// Drops keyword pairs left from an earlier visit so a new session starts with no
		// replacements.
		ReplaceActivity.data.clear();
		
		spinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview, R.id.spinner, new String[]{"乘以","加上","减去"}));
		spinner2.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview, R.id.spinner, new String[]{"乘以","加上","减去"}));
		
		numberText.setSelection(numberText.getText().length());
		
		// The activity may be started without extras, in which case unCheck stays false.
		if(getIntent().getExtras()!=null){
			unCheck=getIntent().getExtras().getBoolean("unCheck",false);
		}

		adapter=new ModifyAdapter(this);
		getAllGood(1);
		
	}

	/**
	 * 获取全部商品列表
	 * @param page
	 */
	private void getAllGood(final int page) {
		// Pages hold 200 items; a full page triggers the next one. For example, 450 items give
		// pages of 200, 200 and 50, stopping on the third. With exactly 400 items a third request
		// returns 0 items and ends the loop. The loading dialog is dismissed only by the last page
		// or by an error.
		API.getAllGoods(AppContext.user.getToken(), page, 200, new CallBack<ResultAllGoods>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				showLoadingDialog("正在获取您的全部商品...");
			}

			@Override
			public void finish() {
				
			}

			@Override
			public void failure(int retCode, AppException e) {
				dismissLoadingDialog();
				CustomToast.showText(e.getErrorMessage());
			}

			@Override
			public void success(ResultAllGoods t) {
				if(t.getStatus().getStatus_code()==0){
					goods.addAll(t.getResult().getItems());
					if(t.getResult().getItems().size()==200){
						getAllGood(page+1);
					}else{
						dismissLoadingDialog();
						title.setText("批量修改商品信息("+goods.size()+")");
						adapter.addData(goods);
						listview.setAdapter(adapter);
						// Tapping an item opens its shop page in a browser by item id.
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Goods good=goods.get(position);
								Uri uri = Uri.parse("http://wd.koudai.com/item.html?itemID="+good.getItemid());
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						});
						listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> parent,
									View view, int position, long id) {
								Goods good=goods.get(position);
								ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
								clipboard.setText("http://wd.koudai.com/item.html?itemID="+good.getItemid());
								CustomToast.showText("已复制");
								return true;
							}
						});
						checkBox.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(checkBox.isChecked()){
									// Select-all is refused when the user's modify_price is 0 and
									// unCheck is false: the info dialog is shown and the box is
									// unticked again.
									if(AppContext.user.getModify_price()==0&&!unCheck){
										showOKDialog(AppContext.info);
										checkBox.setChecked(false);
									}else{
										adapter.allSelected();
									}
								}else{
									adapter.clearSelected();
								}
								adapter.notifyDataSetChanged();
							}
						});
					}
				}else{
					dismissLoadingDialog();
					CustomToast.showText(t.getStatus().getStatus_reason());
				}
			}
		});
	}

	/**
	 * 批量修改按钮回调
	 * @param v
	 */
	public void onSubmit(View v) {
		Util.hideKeyboard(mContext, v);
		selected=adapter.getSelectedList();
		if(selected.size()==0){
			CustomToast.showText("请选择你要修改的商品！");
		}else{
			// The outer try reports a bad price number and the inner try a bad stock number;
			// parsing the first number must succeed before the second is read.
			try {
				algorithm=spinner.getSelectedItemPosition();
				number=Double.parseDouble(numberText.getText().toString().trim());
				try {
					algorithm2=spinner2.getSelectedItemPosition();
					number2=Double.parseDouble(numberText2.getText().toString().trim());
					showProgressDialog(selected.size());
					// Both counters are reset before the chain starts so progress and the summary
					// count begin at zero.
					index=0;
					ReplaceActivity.count=0;
					modify(index);
				} catch (Exception e) {
					CustomToast.showText("您输入的改库存的数字有误！");
				}
			} catch (Exception e) {
				CustomToast.showText("您输入的改价数字有误！");
			}
		}

	}
	
	/**
	 * Handles one item in two requests, first its detail, then the update built from that detail,
	 * the keyword pairs and both operations. Any failure dismisses the dialog and stops the chain,
	 * so the remaining items stay in the list.
	 */
	private void modify(final int i){
		API.getGoodDetail(selected.get(i).getItemid()+"",new CallBack<ResultGoodDetail>() {

			@Override
			public void prepare(String url, AjaxParams params) {
				progressDialog.setTitle("正在修改...");
			}

			@Override
			public void finish() {

			}

			@Override
			public void failure(int retCode, AppException e) {
				progressDialog.dismiss();
				CustomToast.showText(e.getErrorMessage());
			}

			@Override
			public void success(ResultGoodDetail t) {
				try {
					API.updateGoodPrice(t.getResult(),ReplaceActivity.data,algorithm,number,algorithm2,number2,new CallBack<ResultBase>() {

						@Override
						public void prepare(String url, AjaxParams params) {
							// Progress shows the 1-based position, e.g. the third of five items
							// shows 3 of 5.
							progressDialog.setProgress(i+1);
						}

						@Override
						public void finish() {

						}

						@Override
						public void failure(int retCode, AppException e) {
							progressDialog.dismiss();
							CustomToast.showText(e.getErrorMessage());
						}

						@Override
						public void success(ResultBase t) {
							if(t.getStatus().getStatus_code()==0){
								// The first successful update records in preferences that the
								// trial has been used.
								if(!hasTrial())
									setTrial();
								// Removing the finished item leaves only the unprocessed items
								// visible.
								adapter.getDataSource().remove(selected.get(i));
								adapter.notifyDataSetChanged();
								next();
							}else{
								progressDialog.dismiss();
								CustomToast.showText(t.getStatus().getStatus_reason());
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// An exception while building the update is reported through this callback's
					// failure with code 7, which dismisses the dialog.
					failure(7, AppException.run(e));
				}
			}
		});
	}

	/**
	 * Advances to the next selected item or, past the end, shows the summary. For example, a count
	 * of 4 appends a line saying 4 keywords were replaced; a count of 0 adds nothing.
	 */
	private void next(){
		index++;
		if(index<selected.size()){
			modify(index);
		}else{
			progressDialog.dismiss();
			String message="修改完毕！";
			if(ReplaceActivity.count>0)
				message+="\n替换了"+ReplaceActivity.count+"处关键词";
			showFinshDialog(message);
			selected.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 批量改价进度条
	 * @param size
	 */
	private void showProgressDialog(int size) {
		// The dialog is created once and reused; later runs only update its maximum.
		if(progressDialog==null){
			progressDialog=new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("正在修改...");
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setProgress(0);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMax(size);
		progressDialog.show();
	}

	/**
	 * 改完后提示
	 * @param title
	 */
	@Override
	public void showFinshDialog(String title) {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setYesButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setTitle(title);
		dialog.show();
	}

	/**
	 * The bottom2 view opens the keyword editor with request code 1.
	 */
	public void onClick(View v) {
		if(v.getId()==R.id.bottom2){
			Util.go2ActivityForResult(this, ReplaceActivity.class, null, 1, true);
		}
	}

	/**
	 * The label is refreshed for any result code, reading the static pair list directly.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
			if(requestCode==1){
				replace.setText(ReplaceActivity.data.size()+"个关键词将被替换 >>>");
			}
		}
	}
	
	/**
	 * Trial state is a single preferences flag, written by setTrial after the first successful
	 * update.
	 */
	public boolean hasTrial(){
		return SharedPreferencesUtil.getBoolean(mContext, "hasTrialModifyPrice", false);
	}
	
	public void setTrial(){
		SharedPreferencesUtil.putBoolean(mContext, "hasTrialModifyPrice", true);
	}
	
	
}
