/*
 * Base for every screen. It registers the activity with AppActivityManager for its lifetime,
 * reports page start and end to MobclickAgent under getPageName, and offers the shared dialogs and
 * item counters. Two dialog fields are kept apart: progressDialog backs every loading variant
 * (showLoading, showProgress(), toggleLoading), while progress is the horizontal bar from
 * showProgress(int), which none of the dismiss methods close. The counters read Item.state as 1
 * ticked, 2 copied and 3 failed.
 */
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
import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.ErrorListActivity;
import com.js671.weishopcopy.activity.WebViewActivity;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 * 所有页面的基类。onCreate 依次调用 init、initView、initContent（默认空实现，子类各覆盖其一）；
 * setContentView(int) 加载布局后注入 @ViewInject 字段，再调用 findView()。
 */
public class BaseActivity extends FragmentActivity {

	protected Context mContext;
	/**
	 * Both mContext and context point at this activity, as a Context and as an Activity.
	 */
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
		// A window feature must be requested before any content is set, so this comes before init,
		// where subclasses call setContentView.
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
		// Injection needs the inflated layout, so it runs after super.setContentView. findView
		// comes last, so subclasses can use the injected fields there.
		FinalActivity.initInjectedView(this);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is keyed by getPageName, so a subclass can report a fixed name;
		// WebViewActivity returns its TAG.
		MobclickAgent.onPageStart(getPageName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPageName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate.
		AppActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 标题栏返回按钮 android:onClick="finish" */
	public void finish(View v) {
		finish();
	}

	/** 已在显示时只更换文字 */
	public void showLoadingDialog(String msg) {
		// When the old dialog was dismissed, a fresh one replaces it in the field instead of
		// reshowing it.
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
		// Does nothing when no dialog was ever created or it is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Uses R.string.loading, while showLoadingDialog() uses R.string.load_ing; both go through
	 * progressDialog.
	 */
	public void showLoading() {
		showLoadingDialog(getString(R.string.loading));
	}

	public void dismissLoading() {
		dismissLoadingDialog();
	}

	/**
	 * Despite its name, this is the same loading dialog, not the bar from showProgress(int), and
	 * dismissProgress closes only this one.
	 */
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
		// Not cancelable, so back does not close it; the caller has to dismiss progress when the
		// batch ends.
		progress.setCancelable(false);
		progress.setMax(max);
		progress.show();
	}

	public void showOKDialog(String msg) {
		showOKDialog(msg, null);
	}

	public void showOKDialog(String msg, DialogInterface.OnClickListener listener) {
		// A null listener just closes the dialog when the button is tapped.
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", listener).show();
	}

	public void showFinshDialog(String title) {
		CustomDialog dialog = new CustomDialog(this);
		// The only button closes the dialog and does nothing else.
		dialog.setYesButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setTitle(title);
		dialog.show();
	}

	/** 复制完成框的“查看”：把复制失败的商品（复制一份，调用方随后会清空）交给 ErrorListActivity */
	public void setErrorListButton(CustomDialog dialog, List<Goods2> errorList) {
		final List<Goods2> failed = new ArrayList<Goods2>(errorList);
		dialog.setNoButton("查看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Passed through AppContext.mapData at tap time, so what is shown is the snapshot
				// taken when the button was set.
				AppContext.mapData.put("errorList", failed);
				Util.go2Activity(BaseActivity.this, ErrorListActivity.class, null, false);
			}
		});
	}

	/** 其他版本的页面：批量处理结束的结果；link 不为空时可点“查看”打开 */
	public void showResult(String title, String msg, final String link) {
		// Closes any loading dialog first, so the result replaces the spinner instead of sitting
		// under it.
		dismissLoading();
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("确定", null);
		// A null or empty link gives a dialog with only 确定. showError and showFailureDialog rely
		// on this by passing null.
		if (link != null && link.length() > 0) {
			builder.setNeutralButton("查看", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Bundle bundle = new Bundle();
					bundle.putString("url", link);
					Util.go2Activity(BaseActivity.this, WebViewActivity.class, bundle, false);
				}
			});
		}
		builder.show();
	}

	public void showError(String title, String msg) {
		showResult(title, msg, null);
	}

	public void showFailureDialog(String title, String msg) {
		showError(title, msg);
	}

	/** 加载框：没显示就显示，显示着就关掉 */
	public void toggleLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			dismissLoading();
		} else {
			showLoading();
		}
	}

	public void showTipDialog(String title, String msg, boolean cancelable) {
		// With cancelable false, back and outside taps leave the dialog open, so only 知道了 closes
		// it.
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(cancelable).setPositiveButton("知道了", null).show();
	}

	/** 结果里可查看自己的店铺 */
	public void showSuccessDialog(String title, String msg, String shopId) {
		// shopId is appended as text, null included, so the link is never empty and 查看 always
		// appears.
		showResult(title, msg, "http://weidian.com/?userid=" + shopId);
	}

	/** 打勾的（state 1） */
	public List<Item> getSelectedItems(List<Item> list) {
		// Returns a new list, so removing from it leaves the source alone; states 0, 2 and 3 are
		// left out.
		List<Item> selected = new ArrayList<Item>();
		for (Item item : list) {
			if (item.getState() == 1) {
				selected.add(item);
			}
		}
		return selected;
	}

	public int countCopied(List<Item> list) {
		return count(list, 2);
	}

	public int countFailed(List<Item> list) {
		return count(list, 3);
	}

	private static int count(List<Item> list, int state) {
		int n = 0;
		for (Item item : list) {
			// E.g. states [1, 2, 2, 3] give countCopied 2 and countFailed 1; an empty list gives
			// 0.
			n += item.getState() == state ? 1 : 0;
		}
		return n;
	}
}
