/*
 * Lists the shop's categories with checkboxes and deletes the chosen ones one request at a time.
 * init loads the categories with the token from the intent extras. onSubmit snapshots the
 * selection into selected, and delete(i) and next() then walk it by the shared index. Each success
 * starts the next request, so only one delete is in flight. A horizontal progress dialog counts
 * the requests, and any rejection or failure closes it and stops the chain, leaving the remaining
 * categories in the list.
 */
package com.js671.weishopcopy.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.CateListAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.ResultGetCate;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.widget.CustomDialog;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class CateDeleteActivity extends BaseActivity
{
	public static final String TAG = CateDeleteActivity.class.getSimpleName();

	private TextView title;

	private ListView listview;
	public CheckBox checkBox;
	public Button submit;
	private CateListAdapter adapter;
	/**
	 * Access token from the launching intent's extras; both the category fetch and every delete
	 * use it.
	 */
	private String token;

	private ProgressDialog progressDialog;
	/**
	 * Position in selected of the delete in progress; reset to 0 by onSubmit and advanced only by
	 * next().
	 */
	private int index;
	/**
	 * Checked categories captured by onSubmit; delete(i) and next() index into it.
	 */
	private List<Cate> selected;

	@Override
	protected void findView()
	{
		title = (TextView) findViewById(R.id.title);
		listview = (ListView) findViewById(R.id.listview);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	protected String getPageName()
	{
		return TAG;
	}

	@Override
	protected void init(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_my_good_list);
		token = getIntent().getExtras().getString("token");
		title.setText("批量删除分类");
		submit.setText("删除");
		adapter = new CateListAdapter(this);
		listview.setAdapter(adapter);

		getCate();
	}

	private void getCate()
	{
		API.cateGet(token, new CallBack<ResultGetCate>()
		{
			@Override
			public void prepare(String url, AjaxParams params)
			{
				showLoadingDialog("正在获取自己的分类...");
			}

			@Override
			public void success(ResultGetCate t)
			{
				// The select-all listener is attached only when categories came back, so with an
				// empty result the checkbox has no listener and only the toast shows.
				if (t.getResult().size() > 0)
				{
					title.setText("批量删除分类(" + t.getResult().size() + ")");
					adapter.addData(t.getResult());
					checkBox.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{

							if (checkBox.isChecked())
							{
								adapter.allSelected();
							} else
							{
								adapter.clearSelected();
							}
							adapter.notifyDataSetChanged();
						}
					});
				} else
				{
					CustomToast.showText("暂无分类");
				}
			}

			@Override
			public void finish()
			{
				dismissLoadingDialog();
			}

			@Override
			public void failure(int retCode, AppException e)
			{
				CustomToast.showText(e.getErrorMessage());
			}
		});
	}

	public void onSubmit(View v)
	{
		selected = adapter.getSelectedList();
		// Starts the chain at index 0 only when something is checked, with the dialog's maximum
		// set to the number selected.
		if (selected.size() != 0)
		{
			showProgressDialog(selected.size());
			index = 0;
			delete(index);
		} else
		{
			CustomToast.showText("请选择你要删除的商品！");
		}
	}

	private void delete(final int i)
	{
		API.cateDelete(selected.get(i).getCate_id() + "", token, new CallBack<ResultBase>()
		{

			@Override
			public void prepare(String url, AjaxParams params)
			{
				// Shows i+1 of the maximum as each request starts, e.g. the first of three deletes
				// shows 1 of 3.
				progressDialog.setProgress(i + 1);
			}

			@Override
			public void success(ResultBase t)
			{
				// 20066 is treated like success
				if (t.getStatus().getStatus_code() == 0||t.getStatus().getStatus_code() == 20066)
				{
					// Removes the deleted category from the adapter's list at once, so the list
					// shrinks as the batch progresses.
					adapter.getDataSource().remove(selected.get(i));
					adapter.notifyDataSetChanged();
					// Only this branch advances the chain, so a rejection or failure stops with
					// index still on the failed item.
					next();
				} else
				{
					progressDialog.dismiss();
					CustomToast.showText(t.getStatus().getStatus_reason());
				}
			}

			@Override
			public void finish()
			{

			}

			@Override
			public void failure(int retCode, AppException e)
			{
				progressDialog.dismiss();
				CustomToast.showText(e.getErrorMessage());
			}

		});
	}

	private void next()
	{
		index++;
		// Example with three selected: deletes run at index 0, 1 and 2, and when index reaches 3
		// the progress dialog closes and the finish dialog shows.
		if (index < selected.size())
		{
			delete(index);
		} else
		{
			progressDialog.dismiss();
			showFinshDialog("删除完毕！");
			selected.clear();
			adapter.notifyDataSetChanged();
		}
	}

	private void showProgressDialog(int max)
	{
		// The dialog is built once and reused on later submits; only its maximum is reset, and
		// each request's prepare sets the current progress.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("正在删除...");
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setProgress(0);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMax(max);
		progressDialog.show();
	}

	@Override
	public void showFinshDialog(String title)
	{
		CustomDialog dialog = new CustomDialog(this);
		dialog.setYesButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		dialog.setTitle(title);
		dialog.show();
	}

	/**
	 * Reads the "hasTrialDelete" preference flag, the same key GoodDeleteActivity sets; false
	 * until it is set.
	 */
	public boolean hasTrial()
	{
		return SharedPreferencesUtil.getBoolean(mContext, "hasTrialDelete", false);
	}

	public void setTrial()
	{
		SharedPreferencesUtil.putBoolean(mContext, "hasTrialDelete", true);
	}
}
