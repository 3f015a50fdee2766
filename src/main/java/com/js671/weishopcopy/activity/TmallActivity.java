/*
 * Copies a Tmall shop's goods into the user's own shop. A hidden WebView loads the shop's search
 * pages one after another, and the InJavaScriptLocalObj bridge parses each page's body as JSON
 * into `list`. The user's existing goods are then fetched in pages of 200 and compared by merchant
 * code, which splits the items into not-yet-copied and copied lists. On submit, each selected item
 * is handled in turn: its detail page is loaded, then its SKUs and description images are parsed,
 * the images are downloaded and uploaded, the good is added, and next() advances. `copingIndex`,
 * `getDetail` and `good` carry state between these asynchronous steps, so only one item is handled
 * at a time.
 */
package com.js671.weishopcopy.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.adapter.TmallListAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.Sku;
import com.js671.weishopcopy.entity.tmall.ResultTmall;
import com.js671.weishopcopy.entity.tmall.TmallItem;
import com.js671.weishopcopy.entity.tmall.TmallSku;
import com.js671.weishopcopy.entity.tmall.TmallSkuMap;
import com.js671.weishopcopy.entity.tmall.TmallSkuName;
import com.js671.weishopcopy.util.ImageUtil;
import com.js671.weishopcopy.util.LogUtil;
import com.js671.weishopcopy.util.MyHandlerThread;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class TmallActivity extends BaseActivity
{
	public static final String TAG=TmallActivity.class.getSimpleName();
	private Spinner titleSpinner;
	private Spinner spinner, spinner2;
	public boolean isOpen;
	public CheckBox checkBox;
	public TextView replace;
	public Button submit;
	private WebView webView;
	private TmallListAdapter adapter;
	/**
	 * Search result page to fetch next; items() increments it until total_page is reached.
	 */
	private int page = 1;
	private FinalHttp mFinalHttp = new FinalHttp();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
	MyHandlerThread handlerThread = new MyHandlerThread();
	private String url;
	private int algorithm, algorithm2;
	private double number, number2;
	private EditText numberText, numberText2;
	private ListView listView;
	private List<Goods2> list;
	/**
	 * Set when the detail bridge call is issued for the current item, so a later onPageFinished
	 * for the same item does not call detail() again; next() clears it for the following item.
	 */
	public boolean getDetail;
	private GoodDetail good;
	private String shopId;
	private List<String> imgs = new ArrayList<String>();
	List<Goods> myGoods = new ArrayList<Goods>();
	ImageUtil imageUtil = new ImageUtil();
	private View layout;
	/**
	 * True while a copy run is in progress; onSubmit ignores taps while it is set.
	 */
	private boolean coping = false;
	/**
	 * Index into adapter.selected of the item currently being copied; every callback in the copy
	 * chain reads and writes this entry.
	 */
	private int copingIndex = 0;
	/**
	 * Captures the digits after the first "id=" in a URL.
	 */
	Pattern pattern = Pattern.compile("id=([0-9]*)");
	/**
	 * Both lists stay null until the user's own goods have been compared; the title spinner only
	 * swaps adapter data once they exist.
	 */
	private List<Goods2> noCopiedList;
	private List<Goods2> copiedList;
	/**
	 * Counts failed items in the current run; succuss() reports it and resets it.
	 */
	private int failureCount;

	@Override
	protected void findView()
	{
		webView = (WebView) findViewById(R.id.webview);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		submit = (Button) findViewById(R.id.submit);

		spinner = (Spinner) findViewById(R.id.spinner);
		numberText = (EditText) findViewById(R.id.number);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		numberText2 = (EditText) findViewById(R.id.number2);
		spinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview, R.id.spinner, new String[] { "乘以", "加上", "减去" }));
		spinner2.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview, R.id.spinner, new String[] { "乘以", "加上", "减去" }));
		// Puts the cursor at the end of any preset text.
		numberText.setSelection(numberText.getText().length());
		replace = (TextView) findViewById(R.id.replace);
		listView = (ListView) findViewById(R.id.listview);
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					if (isOpen)
					{
						// Rebuilds the selection from scratch so that it holds every listed item
						// not yet copied, with no duplicates.
						adapter.selected.clear();
						for (int i = 0; i < adapter.getCount(); i++)
							if (!adapter.getItem(i).isCopySuccess()) adapter.selected.add(adapter.getItem(i));
					}
					else
					{
						// Without the feature enabled, an info dialog is shown and the check is
						// undone, which calls this listener again with false and clears the
						// selection.
						showOKDialog(AppContext.info);
						checkBox.setChecked(false);
					}
				}
				else
				{
					adapter.selected.clear();
				}
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Opens the item's mobile page in an external viewer.
				Uri uri = Uri.parse(adapter.getItem(position).getH5url()); // 把字符串转Uri
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); // 构造intent
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the item name and URL, separated by a newline.
				cmb.setText(adapter.getItem(position).getItemName() + "\n" + adapter.getItem(position).getH5url());
				CustomToast.showText("已复制");
				return true;
			}
		});
		titleSpinner = (Spinner) findViewById(R.id.title);
		titleSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview2, R.id.spinner, new String[] { "未复制", "已复制" }));
		titleSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Before loading finishes these lists are null, so only the visibility below
				// changes.
				if (noCopiedList != null && copiedList != null)
				{
					adapter.clear();
					if (position == 0)
						adapter.addData(noCopiedList);
					else
						adapter.addData(copiedList);
				}

				if (position == 0)
				{
					// The pricing layout and select-all checkbox apply only to the not-copied tab;
					// the copied tab hides them.
					layout.setVisibility(View.VISIBLE);
					checkBox.setVisibility(View.VISIBLE);
				}
				else
				{
					layout.setVisibility(View.GONE);
					checkBox.setVisibility(View.GONE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}

		});
		layout = findViewById(R.id.layout);
	}

	@Override
	protected String getPageName()
	{
		return TAG;
	}

	@Override
	protected void init(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_shop_detail);
		// Clears the shared keyword-replacement list, so a new screen starts with no replacements.
		ReplaceActivity.data.clear();
		submit.setText("一键复制天猫商品");
		// Copying is enabled only when the user's tmall2vdian flag equals 1.
		isOpen = AppContext.user.getTmall2vdian() == 1;
		// The shop base URL arrives in the extras under TAG and is used as a prefix, so it must
		// end where "shop/..." can be appended.
		url = getIntent().getExtras().getString(TAG);
		// 10-second timeout, used for the description request in detail().
		mFinalHttp.configTimeout(10 * 1000);
		adapter = new TmallListAdapter(this, checkBox);
		listView.setAdapter(adapter);
		list = new ArrayList<Goods2>();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// indexOf == 0 is a prefix test: pages under the shop URL go to items(), and
				// mobile detail pages go to detail().
				if (url.indexOf(TmallActivity.this.url) == 0)
				{
					view.loadUrl("javascript:window.local_obj.items(document.getElementsByTagName('body')[0].innerHTML);");
				}
				else if (url.indexOf("https://detail.m.tmall.com/item.htm") == 0)
				{
					if (!getDetail)
					{
						getDetail = true;
						LogUtil.w("js671", "local_obj.detail");
						view.loadUrl("javascript:window.local_obj.detail(document.getElementsByTagName('body')[0].innerHTML);");
					}
				}
			}
		});
		getGoodList();
	}

	private void getGoodList()
	{
		// For example, page 2 loads url +
		// "shop/shop_auction_search.do?sort=default&p=2&page_size=24&_tm_source=tmallsearch".
		String urlString = url + "shop/shop_auction_search.do?sort=default&p=" + page + "&page_size=24&_tm_source=tmallsearch";
		LogUtil.w("js671", urlString);
		showLoadingDialog("正在获取第" + page + "页商品...");
		webView.loadUrl(urlString);
	}

	private void getItemDetail(String item_id)
	{
		// Relies on the progress dialog already opened by showProgress in onSubmit.
		progress.setTitle("正在获取商品详情...");
		LogUtil.i("js671", "https://detail.m.tmall.com/item.htm?id=" + item_id);
		webView.loadUrl("https://detail.m.tmall.com/item.htm?id=" + item_id);
	}

	private void getMyGoods(final int page)
	{
		// Requests 200 goods per page and calls itself for the next page, so all pages collect in
		// myGoods before any comparison is made.
		API.getAllGoods(AppContext.user.getToken(), page, 200, new CallBack<ResultAllGoods>()
		{

			@Override
			public void success(ResultAllGoods t)
			{
				if (t.getStatus().getStatus_code() == 0)
				{
					myGoods.addAll(t.getResult().getItems());
					// A full page means there may be more. For example, 450 goods gives pages of
					// 200 and 200, then 50, which ends the loop; exactly 200 goods costs one extra
					// request that returns an empty page.
					if (t.getResult().getItems().size() == 200)
					{
						getMyGoods(page + 1);
					}
					else
					{
						for (int i = 0; i < list.size(); i++)
						{
							Goods2 goods2 = list.get(i);
							// A copied item is recognised by merchant code "tb" + shopId + "&" +
							// itemID; for example, shopId 7 and item 99 give "tb7&99". The same
							// "tb" prefix is used as seller_id in detail().
							String code = "tb" + shopId + "&" + goods2.getItemID();
							for (int j = 0; j < myGoods.size(); j++)
							{
								if (code.equals(myGoods.get(j).getMerchant_code()))
								{
									goods2.setCopySuccess(true);
									break;
								}
							}
						}
						// Emptied so that a later fetch does not match against stale goods.
						myGoods.clear();
						noCopiedList = new ArrayList<Goods2>();
						copiedList = new ArrayList<Goods2>();
						for (int i = 0; i < list.size(); i++)
						{
							if (list.get(i).isCopySuccess())
								copiedList.add(list.get(i));
							else
								noCopiedList.add(list.get(i));
						}
						// `list` is emptied because its items now live only in the two split
						// lists.
						list.clear();
						titleSpinner.setSelection(0);
						adapter.clear();
						adapter.addData(noCopiedList);
						// The spinner adapter is replaced so the tab labels show the counts of
						// both lists.
						titleSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview2, R.id.spinner, new String[] { "未复制(" + noCopiedList.size() + ")", "已复制(" + copiedList.size() + ")" }));
						dismissLoadingDialog();
					}
				}
				else
				{
					dismissLoadingDialog();
					CustomToast.showText(t.getStatus().getStatus_reason());
				}
			}

			@Override
			public void prepare(String url, AjaxParams params)
			{
				showLoadingDialog("正在获取您的全部商品...");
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

	private void add(GoodDetail good)
	{
		// Sends the good with the keyword replacements and both adjustment rules chosen in
		// onSubmit.
		API.addGood2(AppContext.user.getToken(), good, ReplaceActivity.data, algorithm, number, algorithm2, number2, new CallBack<ResultBase>()
		{
			@Override
			public void success(ResultBase t)
			{
				if (t.getStatus().getStatus_code() == 0)
				{
					// Moves the item from the not-copied list to the copied list and refreshes the
					// tab counts.
					adapter.selected.get(copingIndex).setCopySuccess(true);
					noCopiedList.remove(adapter.selected.get(copingIndex));
					copiedList.add(adapter.selected.get(copingIndex));
					adapter.notifyDataSetChanged();
					titleSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview2, R.id.spinner, new String[] { "未复制(" + noCopiedList.size() + ")", "已复制(" + copiedList.size() + ")" }));
					// Records in preferences that a copy has succeeded; hasTrial reads this flag.
					setTrial();
					next(true, "");
				}
				else
				{
					next(false, t.getStatus().getStatus_reason() + "");
				}
			}

			@Override
			public void prepare(String url, AjaxParams params)
			{
				progress.setTitle("正在添加商品" + (copingIndex + 1));
			}

			@Override
			public void finish()
			{
			}

			@Override
			public void failure(int retCode, AppException e)
			{
				CustomToast.showText(e.getErrorMessage() + "");
				next(false, "复制失败");
			}
		});
	}

	private void next(boolean isSuccess, String msg)
	{
		// Cleared first, so the next detail page load triggers detail() again.
		getDetail = false;
		if (!isSuccess) failureCount++;
		// Stores the outcome and reason on the item; on success the reason is an empty string.
		adapter.selected.get(copingIndex).setCopySuccess(isSuccess);
		adapter.selected.get(copingIndex).setFailureReason(msg);
		adapter.notifyDataSetChanged();
		// For example, with 3 selected items the index goes 0→1→2, and the call after item 2 ends
		// the run in succuss().
		if (copingIndex < adapter.selected.size() - 1)
		{
			copingIndex++;
			progress.setProgress(copingIndex);
			getItemDetail(adapter.selected.get(copingIndex).getItemID());
		}
		else
		{	
			succuss();
		}
	}

	private void succuss()
	{
		// Builds a summary of how many items failed and how many keyword replacements were made,
		// then resets the run state so another submit can start.
		progress.dismiss();
		String message = "复制完毕";
		if (failureCount > 0)
		{
			message += "\n其中有" + failureCount + "个商品复制失败";
			failureCount = 0;
		}
		if (ReplaceActivity.count > 0)
		{
			message += "\n替换了" + ReplaceActivity.count + "处关键字";
		}
		showFinshDialog(message);
		// Clearing coping and the selection lets the user start another run.
		coping = false;
		adapter.selected.clear();
	}

	private void downloadImgs(List<String> imgs)
	{
		// Downloads are named by shopId and the current good's item ID; on success the local paths
		// go straight to uploadImgs.
		imageUtil.downloadImgs(shopId, good.getItemID(), imgs, new CallBack<List<String>>()
		{

			@Override
			public void success(List<String> t)
			{
				uploadImgs(t);
			}

			@Override
			public void prepare(String url, AjaxParams params)
			{
				progress.setTitle("正在下载商品" + (copingIndex + 1) + "的图片" + url);
			}

			@Override
			public void finish()
			{
			}

			@Override
			public void failure(int retCode, AppException e)
			{
				adapter.selected.get(copingIndex).setCopySuccess(false);
				// retCode 0 means the download failed and 1 means saving failed; each failure
				// moves the chain on to the next item.
				switch (retCode)
				{
					case 0:
						next(false, "图片下载失败");
						break;
					case 1:
						next(false, "图片保存失败");
						break;
				}
			}
		});

	}

	private void uploadImgs(List<String> paths)
	{
		imageUtil.uploadImgs(paths, AppContext.user.getToken(), new CallBack<List<String>>()
		{

			@Override
			public void success(List<String> t)
			{
				// Replaces the good's image list with the uploaded results before adding it.
				good.setImgs(t);
				add(good);
			}

			@Override
			public void prepare(String url, AjaxParams params)
			{
				progress.setTitle("正在上传商品" + (copingIndex + 1) + "的图片" + url);
			}

			@Override
			public void finish()
			{
			}

			@Override
			public void failure(int retCode, AppException e)
			{
				// retCode 0 reports an upload failure; retCode 1 passes on the error message.
				adapter.selected.get(copingIndex).setCopySuccess(false);
				switch (retCode)
				{
					case 0:
						next(false, "图片上传失败");
						break;
					case 1:
						next(false, e.getErrorMessage() + "");
						break;
				}
			}
		});

	}
	
	public void onSubmit(View v)
	{
		// Nothing runs unless at least one item is selected.
		if (adapter.selected.size() > 0)
		{
			try
			{
				ReplaceActivity.count = 0;
				algorithm = spinner.getSelectedItemPosition();
				// A parse failure here skips the inner block and shows the price-number message;
				// the inner catch reports the stock number.
				number = Double.parseDouble(numberText.getText().toString().trim());
				try
				{
					algorithm2 = spinner2.getSelectedItemPosition();
					number2 = Double.parseDouble(numberText2.getText().toString().trim());
					// A run in progress is left untouched; otherwise the index resets and the
					// first selected item's detail page loads.
					if (!coping)
					{
						coping = true;
						copingIndex = 0;
						showProgress(adapter.selected.size());
						getItemDetail(adapter.selected.get(copingIndex).getItemID());
					}
				}
				catch (Exception e)
				{
					coping = false;
					CustomToast.showText("您输入的改库存的数字有误！");
				}

			}
			catch (Exception e)
			{
				coping = false;
				CustomToast.showText("您输入的改价的数字有误！");
			}
		}
		else
		{
			CustomToast.showText("请选择你要复制的商品");
		}
	}

	private String getItemId(String url)
	{
		// For example, "…item.htm?id=123&x=1" yields "123"; a URL with no "id=" yields null.
		Matcher matcher = pattern.matcher(url);
		if (matcher.find())
		{
			return matcher.group(1);
		}
		else
			return null;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bottom2:
				Util.go2ActivityForResult(this, ReplaceActivity.class, null, 1, true);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1:
				// Shows how many keywords ReplaceActivity's shared list now holds.
				if (requestCode == 1) replace.setText(ReplaceActivity.data.size() + "个关键词将被替换 >>>");
				break;
		}
	}

	/**
	 * Bridge exposed to page JavaScript as "local_obj". Its methods are called off the UI thread,
	 * so each one posts its work to the main thread.
	 */
	final class InJavaScriptLocalObj
	{
		@JavascriptInterface
		public void items(final String html)
		{
			handlerThread.postToMainThread(new Runnable() {

				@Override
				public void run()
				{
					try
					{
						// The body of a shop search page is expected to be raw JSON; any parse or
						// field failure ends loading with a toast.
						ResultTmall tmall = JSON.parseObject(html, ResultTmall.class);
						shopId = tmall.getShop_id();
						for (int i = 0; i < tmall.getItems().size(); i++)
						{
							TmallItem item = tmall.getItems().get(i);
							Goods2 goods = new Goods2();
							// Item URLs and images are scheme-relative, so "http:" is prepended.
							goods.setH5url("http:" + item.getUrl());
							goods.setImg("http:" + item.getImg());
							goods.setItemName(item.getTitle());
							goods.setPrice(item.getPrice());
							goods.setItemID(item.getItem_id());
							list.add(goods);
						}
						// For example, with total_page 3, pages 1 to 3 load in turn and then the
						// user's own goods are fetched.
						if (page < tmall.getTotal_page())
						{
							page++;
							getGoodList();
						}
						else
						{
							getMyGoods(1);						
						}
					}
					catch (Exception e)
					{
						dismissLoadingDialog();
						CustomToast.showText("数据解析异常！");
					}

				}
			});
		}

		@JavascriptInterface
		public void detail(final String html)
		{
			handlerThread.postToMainThread(new Runnable() {

				@Override
				public void run()
				{
					// Name, ID and price come from the selected list item; stock is always set to
					// "99".
					good = new GoodDetail();
					good.setItemName(adapter.selected.get(copingIndex).getItemName());
					good.setItemID(adapter.selected.get(copingIndex).getItemID());
					good.setSeller_id("tb" + shopId);
					good.setPrice(adapter.selected.get(copingIndex).getPrice());
					good.setStock("99");
					try
					{
						// Takes the script text after "var _DATA_Detail =" up to "</script>", and
						// the next line drops its final character before parsing. A missing marker
						// throws and is reported as a parse failure.
						String json = html.split("var _DATA_Detail =")[1].split("</script>")[0].trim();
						json = json.substring(0, json.length() - 1);
						JSONObject jsonObject = new JSONObject(json);
						String descUrl = "http:" + jsonObject.getJSONObject("api").getString("descUrl");
						String valItemInfo = jsonObject.getJSONObject("valItemInfo").toString();
						TmallSkuMap skus = JSON.parseObject(valItemInfo, TmallSkuMap.class);
						JSONArray array = new JSONArray();
						// Keeps at most 30 SKUs, and cuts each title to its first 10 characters.
						for (int i = 0; i < skus.getSkuList().size() && i < 30; i++)
						{
							Sku sku = new Sku();
							sku.setTitle(skus.getSkuList().get(i).getNames());
							if (sku.getTitle().length() > 10) sku.setTitle(sku.getTitle().substring(0, 10));
							// SKU map keys wrap the pvs string in semicolons, so "a:b" is looked
							// up as ";a:b;".
							TmallSku tmallSku = skus.getSkuMap().get(";" + skus.getSkuList().get(i).getPvs() + ";");
							sku.setPrice(tmallSku.getPrice());
							sku.setStock(tmallSku.getStock());
							LogUtil.w("js671", skus.getSkuList().get(i).getNames() + "," + tmallSku.getPrice() + "," + tmallSku.getStock());
							array.add(sku);
						}
						// The sku field is set only when at least one SKU was found.
						if (array.size() > 0) good.setSku(array.toJSONString());
						LogUtil.i("js671", "load:" + descUrl);
						mFinalHttp.get(descUrl, new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg)
							{
								super.onFailure(t, errorNo, strMsg);
								next(false, "获取商品图片列表失败");
							}

							@Override
							public void onSuccess(String desc)
							{
								super.onSuccess(desc);
								imgs.clear();
								// The list image is always first in the list.
								imgs.add(adapter.selected.get(copingIndex).getImg());
								// Strips the JavaScript string wrapper so that Jsoup receives
								// plain HTML.
								String descHtml = desc.replace("var desc='", "").replace("';", "");
								Elements jpgs = Jsoup.parse(descHtml).select("img[src$=.jpg]");
								// Takes up to 39 description images whose src ends in .jpg, so
								// there are at most 40 images including the list image.
								for (int i = 0; i < jpgs.size() && i < 39; i++)
								{
									String src = jpgs.get(i).attr("src");
									LogUtil.i("js671", "img:" + src);
									imgs.add(src);
								}
								downloadImgs(imgs);
							}
						});
					}
					catch (Exception e)
					{
						// Any failure while parsing the detail moves on to the next item.
						next(false, "解析详情失败");
					}
				}
			});
		}
	}
	
	/**
	 * The flag is stored under the key TAG and defaults to false.
	 */
	public boolean hasTrial()
	{
		return SharedPreferencesUtil.getBoolean(mContext,TAG, false);
	}

	public void setTrial()
	{
		SharedPreferencesUtil.putBoolean(mContext,TAG, true);
	}

}
