/*
 * Loads every good of a shop in pages, shows them with checkboxes, and deletes the chosen ones one
 * request at a time. getAllGood fetches pages of 200 into goods. After the last page it binds the
 * list, the item click that opens a good's page, and the select-all checkbox, which is gated by
 * the user's batch_delete value or the unCheck extra. onSubmit snapshots the selection, and
 * delete(i) and next() walk it by the shared index, with next() run from each request's finish
 * callback. Each successful delete also drops the good's saved copy status for the appkey from the
 * intent and sets the trial flag.
 */
package com.js671.weishopcopy.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.js671.weishopcopy.entity.GoodCopyStatus;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.widget.CustomDialog;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class GoodDeleteActivity extends BaseActivity
{
	public static final String TAG = GoodDeleteActivity.class.getSimpleName();

	private TextView title;

	private ListView listview;
	public CheckBox checkBox;
	public Button submit;
	private MyGoodListAdapter adapter;
	/**
	 * Accumulates the items of every page fetched by getAllGood; the adapter is filled from it and
	 * item clicks look up positions in it.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	/**
	 * Both come from the intent extras; the token authorises every request, and appkey is used
	 * only to key the saved copy status.
	 */
	private String token, appkey;
	/**
	 * When true, select-all is allowed whatever the user's batch_delete value is; set from the
	 * unCheck extra, default false.
	 */
	public boolean unCheck = false;

	private ProgressDialog progressDialog;
	private int index;
	private List<Goods> selected;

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
		appkey = getIntent().getExtras().getString("appkey");
		title.setText("批量删除商品");
		submit.setText("删除");

		if (getIntent().getExtras() != null)
		{
			unCheck = getIntent().getExtras().getBoolean("unCheck", false);
		}

		adapter = new MyGoodListAdapter(this);

		getAllGood(1);
	}

	/**
	 * Loads all goods page by page (200 per page) until a page comes back short.
	 */
	private void getAllGood(final int page)
	{
		API.getAllGoods(
				token,
				page,
				200,
				new CallBack<ResultAllGoods>()
				{
					@Override
					public void prepare(String url, AjaxParams params)
					{
						// Runs for every page. The loading dialog is only dismissed after the last
						// page or an error.
						showLoadingDialog("正在获取您的全部商品...");
					}

					@Override
					public void success(ResultAllGoods t)
					{
						if (t.getStatus().getStatus_code() == 0)
						{
							goods.addAll(t.getResult().getItems());

							// A full page of 200 means more may follow, so the next page is
							// requested. Example: 450 goods give pages of 200, 200 and 50, and the
							// short third page stops the recursion. When the total is an exact
							// multiple of 200, one more request returns an empty page before
							// stopping.
							if (t.getResult().getItems().size() == 200)
							{
								getAllGood(page + 1);
							} else
							{
								dismissLoadingDialog();
								title.setText("批量删除商品(" + goods.size() + ")");
								adapter.addData(goods);
								// The adapter is attached only after all pages are in, so the list
								// appears once with the full count in the title.
								listview.setAdapter(adapter);
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
								{
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id)
									{
										// The clicked position indexes goods, and the good's item
										// id is put into the page address opened with a view
										// intent.
										Goods good = goods.get(position);
										Uri uri = Uri.parse("http://wd.koudai.com/item.html?itemID=" + good.getItemid());
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}

								});
								checkBox.setOnClickListener(new View.OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										if (checkBox.isChecked())
										{
											// Select-all needs a non-zero batch_delete on the user
											// or the unCheck extra; otherwise a dialog shows
											// AppContext.info and the box is unchecked again, so
											// nothing gets selected.
											if (AppContext.user.getBatch_delete() != 0 || unCheck)
											{
												adapter.allSelected();
											} else
											{
												showOKDialog(AppContext.info);
												checkBox.setChecked(false);
											}
										} else
										{
											adapter.clearSelected();
										}
										adapter.notifyDataSetChanged();
									}
								});
							}
						} else
						{
							dismissLoadingDialog();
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
						dismissLoadingDialog();
						CustomToast.showText(e.getErrorMessage());
					}
				});
	}

	public void onSubmit(View v)
	{
		selected = adapter.getSelectedList();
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
		API.deleteGood(token, selected.get(i).getItemid() + "", new CallBack<ResultBase>()
		{

			@Override
			public void prepare(String url, AjaxParams params)
			{
				// Shows i+1 of the maximum as each request starts, e.g. the second of five deletes
				// shows 2 of 5.
				progressDialog.setProgress(i + 1);
			}

			@Override
			public void success(ResultBase t)
			{
				// 20066 is treated like success
				if (t.getStatus().getStatus_code() == 0 || t.getStatus().getStatus_code() == 20066)
				{
					// The first successful delete sets the hasTrialDelete preference; later
					// successes find it already set.
					if (!hasTrial())
					{
						setTrial();
					}
					// Drops the stored copy status for this good under the appkey, then removes
					// the good from the adapter and refreshes the count in the title.
					GoodCopyStatus.remove(mContext, appkey, selected.get(i).getItemid());
					adapter.getDataSource().remove(selected.get(i));
					adapter.notifyDataSetChanged();
					title.setText("批量删除商品(" + adapter.getCount() + ")");
				} else
				{
					progressDialog.dismiss();
					CustomToast.showText(t.getStatus().getStatus_reason());
				}
			}

			@Override
			public void finish()
			{
				// The next delete is started from finish rather than from success, so advancing is
				// tied to the callback's finish step instead of to the outcome.
				next();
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
		// Example with two selected: deletes run at index 0 and 1, and when index reaches 2 the
		// progress dialog closes and the finish dialog shows.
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
		// Built once and reused on later submits; only the maximum is reset here, and each
		// request's prepare sets the current progress.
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
	 * Preference flag that is false until setTrial stores true after the first successful delete.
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
