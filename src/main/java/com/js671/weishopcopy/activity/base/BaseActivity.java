package com.js671.weishopcopy.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.js671.weishopcopy.AppActivityManager;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.widget.CustomDialog;

import net.tsz.afinal.FinalActivity;

/**
 * 所有页面的基类。onCreate 依次调用 init、initView、initContent（默认空实现，子类各覆盖其一）；
 * setContentView(int) 加载布局后注入 @ViewInject 字段，再调用 findView()。
 */
public class BaseActivity extends FragmentActivity {

	protected Context mContext;
	protected Activity context;
	/** showLoadingDialog 的对话框 */
	protected ProgressDialog progressDialog;
	/** showProgress(int) 的横向进度条对话框 */
	protected ProgressDialog progress;
	protected boolean submitting;
	protected boolean isBusy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		context = this;
		init(savedInstanceState);
		initView(savedInstanceState);
		initContent(savedInstanceState);
	}

	protected void init(Bundle savedInstanceState) {
	}

	protected void initView(Bundle savedInstanceState) {
	}

	protected void initContent(Bundle savedInstanceState) {
	}

	protected void findView() {
	}

	protected String getPageName() {
		return getClass().getSimpleName();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		FinalActivity.initInjectedView(this);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.c.a.b_2.a(getPageName());
		com.c.a.b_2.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.c.a.b_2.b(getPageName());
		com.c.a.b_2.a(this);
	}

	@Override
	protected void onDestroy() {
		AppActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 标题栏返回按钮 android:onClick="finish" */
	public void finish(View v) {
		finish();
	}

	/** 已在显示时只更换文字 */
	public void showLoadingDialog(String msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(msg);
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}

	public void showLoadingDialog() {
		showLoadingDialog(getString(R.string.load_ing));
	}

	public void dismissLoadingDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showLoading() {
		showLoadingDialog(getString(R.string.loading));
	}

	public void dismissLoading() {
		dismissLoadingDialog();
	}

	public void showProgress() {
		showLoadingDialog(getString(R.string.loading));
	}

	public void dismissProgress() {
		dismissLoadingDialog();
	}

	/** 批量处理的进度条，max 为总数；先给标题，之后 progress.setTitle 才能显示 */
	public void showProgress(int max) {
		progress = new ProgressDialog(this);
		progress.setTitle("请稍候...");
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setCancelable(false);
		progress.setMax(max);
		progress.show();
	}

	public void showOKDialog(String msg) {
		showOKDialog(msg, null);
	}

	public void showOKDialog(String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", listener).show();
	}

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
}
