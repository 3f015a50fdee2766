/*
 * Copies a supplier shop's goods into the user's own store by scraping the shop's web pages. init
 * builds the shop URL from the id passed in the intent. getGoodList and parseGoodList then page
 * through the listing with Jsoup, and getMyGoods splits the scraped items into not-copied and
 * copied lists by comparing merchant codes with the user's existing goods. onSubmit starts a
 * sequential chain for the items in adapter.selected: getGoodDetail, parseGoodDetail,
 * downloadImgs, uploadImgs, add and next. Every step is an async callback that reads copingIndex,
 * so only one item is processed at a time, and next either advances the index or ends the batch in
 * succuss.
 */
package com.js671.weishopcopy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.js671.weishopcopy.adapter.GoodList3Adapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.Sku;
import com.js671.weishopcopy.entity.Sku17;
import com.js671.weishopcopy.entity.Sku17List;
import com.js671.weishopcopy.util.ImageUtil;
import com.js671.weishopcopy.util.LogUtil;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.ShopParser;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 全网复制
 */
public class ShopParseActivity extends BaseActivity {

	private ListView listView;
	public static final String TAG=ShopParseActivity.class.getSimpleName();
	private String shopId;
	/**
	 * 网址
	 */
	private String url;
	/**
	 * Listing page number sent in the query string; parseGoodList increments it while pages come
	 * back full.
	 */
	private int page=1;
	private GoodDetail good;
	private ShopParser parser=new ShopParser();
	private FinalHttp mFinalHttp=new FinalHttp();
	private ImageUtil imageUtil=new ImageUtil();
	/**
	 * Buffer of the user's own goods, filled across getMyGoods pages and cleared once matching is
	 * done.
	 */
	List<Goods> myGoods=new ArrayList<Goods>();
	/**
	 * Maps the data-size and data-id attribute values of the current detail page to their visible
	 * text; it is cleared at the start of each parseGoodDetail.
	 */
	private Map<String,String> skuNames=new HashMap<String,String>();
	private GoodList3Adapter adapter;
	//是否正在复制商品
	private boolean coping=false;
	/**
	 * Index into adapter.selected of the item being copied; every callback in the copy chain reads
	 * it, so it may only change in next or onSubmit.
	 */
	private int copingIndex=0;
	
	/**
	 * Price operation chosen in spinner, by position: 0 multiply, 1 add, 2 subtract. It is
	 * captured in onSubmit together with number.
	 */
	private int algorithm;
	/**
	 * Same kind of operation for the stock value, from spinner2, applied with number2.
	 */
	private int algorithm2;
	private double number;
	private double number2;

	
	private Spinner spinner;
	private EditText numberText;
	private Spinner spinner2;
	private EditText numberText2;
	private Spinner titleSpinner;
	public TextView replace;
	private View layout;
	/**
	 * 是否开启了全网复制
	 */
	public boolean isOpen;
	private CheckBox checkBox;
	/**
	 * Binds the views and listeners. titleSpinner's listener reads layout, so layout must be
	 * assigned before the first selection callback arrives.
	 */
	@Override
	protected void findView() {
		checkBox=(CheckBox)findViewById(R.id.checkbox);
		spinner=(Spinner) findViewById(R.id.spinner);
		numberText=(EditText)findViewById(R.id.number);
		spinner2=(Spinner) findViewById(R.id.spinner2);
		numberText2=(EditText)findViewById(R.id.number2);
		spinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview, R.id.spinner, new String[]{"乘以","加上","减去"}));
		spinner2.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview, R.id.spinner, new String[]{"乘以","加上","减去"}));
		numberText.setSelection(numberText.getText().length());
		replace=(TextView)findViewById(R.id.replace);
		listView=(ListView)findViewById(R.id.listview);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The selection is cleared first, so unchecking always empties it. Checking
				// selects every listed item not yet copied, but only when isOpen is true.
				adapter.selected.clear();
				if(isChecked){
					if(isOpen){
						for (int i = 0; i < adapter.getCount(); i++) {
							if(!adapter.getItem(i).isCopySuccess()){
								adapter.selected.add(adapter.getItem(i));
							}
						}
					}else{
						showOKDialog("尚未开通功能，只能试用复制一个商品");
						// Unchecking here fires this listener again with false, which leaves the
						// selection empty.
						checkBox.setChecked(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle=new Bundle();
				// Tapping a row opens its scraped detail page in WebViewActivity.
				bundle.putString("url", adapter.getItem(position).getH5url());
				bundle.putString("title", "商品详情");
				Util.go2Activity(mContext, WebViewActivity.class, bundle, false);
			}

		});
		titleSpinner=(Spinner)findViewById(R.id.title);
		titleSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview2, R.id.spinner, new String[]{"未复制","已复制"}));
		titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Both lists stay null until getMyGoods finishes, so before then the tab only
				// toggles visibility.
				if(noCopiedList!=null&&copiedList!=null){
					adapter.clear();
					if(position==0){
						adapter.addData(noCopiedList);
					}else{
						adapter.addData(copiedList);
					}
				}
				// Tab 0 (not copied) shows the price and stock controls and the select-all box;
				// tab 1 hides them.
				if(position==0){
					layout.setVisibility(View.VISIBLE);
					checkBox.setVisibility(View.VISIBLE);
				}else{
					layout.setVisibility(View.GONE);
					checkBox.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		layout=findViewById(R.id.layout);
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_detail);
		// The shop id arrives as an intent extra keyed by TAG; isOpen is true only when the user's
		// flag equals 1.
		shopId=getIntent().getExtras().getString(TAG);
		isOpen=AppContext.user.getZwd2vdian()==1;
		url="http://gz.17zwd.com/shop/"+shopId+".htm";
		// HTTP timeout of 10000 ms for both the listing and the detail fetches.
		mFinalHttp.configTimeout(10000);
		adapter=new GoodList3Adapter(this,checkBox);
		listView.setAdapter(adapter);
		// parseGoodList appends to list, so it must exist before the first page is fetched.
		list=new ArrayList<Goods2>();
		getGoodList();
	}


	/**
	 * 当前所有商品
	 */
	private List<Goods2> list;

	private void getGoodList() {
		// Fetches one listing page; a successful response goes to parseGoodList, which may call
		// this again for the next page.
		mFinalHttp.get(url+"?&page="+page, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.i("devlog",t);
				parseGoodList(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				CustomToast.showText(strMsg+"");
			}
			
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("正在加载第"+page+"页商品");
			}
		});
		
	}
	private void getGoodDetail(String url){
		Log.i("devlog",url+"");
		// Fetches the detail page of the item at copingIndex. On failure the item is marked failed
		// and next keeps the batch going. onStart sets the progress bar to the 0-based index,
		// which equals the number of items already handled.
		mFinalHttp.get(url, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				parseGoodDetail(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				adapter.selected.get(copingIndex).setCopySuccess(false);
				adapter.selected.get(copingIndex).setFailureReason(strMsg+"");
				next();
			}
			@Override
			public void onStart() {
				super.onStart();
				progress.setProgress(copingIndex);
				progress.setTitle("正在获取商品"+(copingIndex+1));
			}
		});
	}
	
	/**
	 * 没有复制的商品
	 */
	private List<Goods2> noCopiedList;
	/**
	 * 已经复制的商品
	 */
	private List<Goods2> copiedList;
	/**
	 * Each element of class inside-goods-item becomes a Goods2: the lazy-load image from
	 * data-original, the detail link prefixed with the site host, the name, the price with the ¥
	 * sign stripped, and the item id taken from GID in the link.
	 */
	private void parseGoodList(String source){
		if(!TextUtils.isEmpty(source)){
			showLoadingDialog("正在解析商品列表");
			List<Goods2> pageGoods=new ArrayList<Goods2>();
			Document doc=Jsoup.parse(source);
			Elements items=doc.getElementsByClass("inside-goods-item");
			for (int i = 0; i < items.size(); i++) {
				Element item=items.get(i);
				String src=item.getElementsByClass("J_ForLazyLoadHook").first().attr("data-original");
				String detailUrl="http://gz.17zwd.com"+item.getElementsByClass("goods-item-image-contianer").first().getElementsByTag("a").first().attr("href");
				Element nameItem=item.getElementsByClass("goods-item-name-container").first().getElementsByTag("a").first();
				String name=nameItem.text();
				String price=item.getElementsByClass("goods-item-price").first().text();
				Goods2 goods=new Goods2();
				goods.setH5url(detailUrl);
				goods.setImg(src);
				goods.setItemName(name);
				goods.setPrice(price.replace("￥", "").trim());
				goods.setItemID(getGid(goods.getH5url()));
				pageGoods.add(goods);
			}
			list.addAll(pageGoods);
			// 一页满80个时继续加载下一页
			if(pageGoods.size()==80){
				page++;
				getGoodList();
			}else{
				dismissLoadingDialog();
				getMyGoods(1);
			}
		}else{
			CustomToast.showText("网页尚未加载完毕，请稍后！");
		}
	}
	private void getMyGoods(final int page){
		// Requests the user's goods 200 at a time; a full page of 200 requests page+1 before any
		// matching starts.
		API.getAllGoods(AppContext.user.getToken(),page,200, new CallBack<ResultAllGoods>() {
			
			@Override
			public void success(ResultAllGoods t) {
				if(t.getStatus().getStatus_code()==0){
					myGoods.addAll(t.getResult().getItems());
					if(t.getResult().getItems().size()==200){
						getMyGoods(page+1);
					}else{
						for (int i = 0; i < list.size(); i++) {
							Goods2 goods2=list.get(i);
							// An item counts as copied when some existing good has the merchant
							// code shopId&itemID. For example, shop 123 with GID 456 gives
							// "123&456".
							String merchant_code=shopId+"&"+goods2.getItemID();
							for (int j = 0; j < myGoods.size(); j++) {
								if(merchant_code.equals(myGoods.get(j).getMerchant_code())){
									goods2.setCopySuccess(true);
									break;
								}
							}
						}
						// The buffer is emptied so that a later run starts from nothing.
						myGoods.clear();
						noCopiedList=new ArrayList<Goods2>();
						copiedList=new ArrayList<Goods2>();
						for (int i = 0; i < list.size(); i++) {
							if(list.get(i).isCopySuccess()){
								copiedList.add(list.get(i));
							}else{
								noCopiedList.add(list.get(i));
							}
						}
						// From here on the items live only in noCopiedList and copiedList.
						list.clear();
						titleSpinner.setSelection(0);
						adapter.clear();
						adapter.addData(noCopiedList);
						// Rebuilds the tab labels with the counts, for example "未复制(12)" and
						// "已复制(3)".
						titleSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview2, R.id.spinner, new String[]{"未复制("+noCopiedList.size()+")","已复制("+copiedList.size()+")"}));
						dismissLoadingDialog();
					}
				}else{
					dismissLoadingDialog();
					CustomToast.showText(t.getStatus().getStatus_reason());
				}
			}
			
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
		});
		
	}
	/**
	 * Set by the parser callback for the current detail page; null means no SKU data was parsed,
	 * which later fails the item.
	 */
	private Sku17List sku17List;
	/**
	 * Builds a GoodDetail for the item at copingIndex from its detail HTML. It gathers the SKUs,
	 * the main and description images, and the SKU option names, then continues with downloadImgs,
	 * or marks the item failed and calls next.
	 */
	private void parseGoodDetail(String source){
		List<String> imgs=new ArrayList<String>();
		sku17List=null;
		skuNames.clear();
		if(!TextUtils.isEmpty(source)){
			good = new GoodDetail();
			String name=adapter.selected.get(copingIndex).getItemName();
			// The item name is cut to at most 6000 characters.
			if(name.length()>6000){
				name=name.substring(0, 6000);
			}
			good.setItemName(name);
			parser.parse(source,new ShopParser.OnParseListener() {
				
				@Override
				public void onParse(int tagType, List<String> groupValues) {
					switch (tagType) {
					case 0:
						try {
							// Tag type 0 carries SKU JSON. A parse failure is only logged and
							// leaves sku17List null.
							sku17List=JSON.parseObject(groupValues.get(0),Sku17List.class);
							// 最多保留30个型号
							for (int j = sku17List.getSku().size() - 1; j >= 30; j--) {
								// Removing from the end keeps the lower indices valid while the
								// list is trimmed to its first 30 entries.
								sku17List.getSku().remove(j);
							}
						} catch (Exception e) {
							LogUtil.e(TAG, "sku17List error");
						}
						
						break;

					default:
						break;
					}
				}
			});
			try {
				Document doc=Jsoup.parse(source);
				Elements zhutuImgs=doc.getElementsByClass("goods-page-small-image-container").first().getElementsByTag("img");
				for (int i = 0; i < zhutuImgs.size(); i++) {
					Element img=zhutuImgs.get(i);
					// Dropping the "_50x50.jpg" suffix turns each thumbnail URL into the main
					// image URL.
					String src=img.attr("src").replace("_50x50.jpg", "");
					imgs.add(src);
				}
				// Images inside goods-particulars-show are collected only so that they can be
				// excluded from the description images below.
				List<String> noImgs=new ArrayList<String>();
				Element show = doc.getElementsByClass("goods-particulars-show").first();
				Elements elements=show.getElementsByTag("img");
				for (int i = 0; i < elements.size(); i++) {
					Element img=elements.get(i);
					String src=img.attr("src");
					noImgs.add(src);
				}
				
				Element image = doc.getElementsByClass("goods-particulars-image-container").first();
				elements=image.getElementsByTag("img");
				for (int i = 0; i < elements.size(); i++) {
					Element img=elements.get(i);
					String src=img.attr("src");
					// A description image is kept only if it is not in noImgs, is not blank,
					// contains no ".png" and the list holds fewer than 40 images; main images
					// count toward the 40.
					if(!noImgs.contains(src)&&imgs.size()<40&&!TextUtils.isEmpty(src.trim())&&src.indexOf(".png")==-1){
						imgs.add(src);
						LogUtil.w("devlog",src+"\n"+"#########################");
					}
				}
				elements=doc.select("a[data-size]");
				for (int i = 0; i < elements.size(); i++) {
					Element a=elements.get(i);
					// Size and id options share one map, so a key present in both keeps the later
					// text.
					skuNames.put(a.attr("data-size"), a.text());
					LogUtil.v("devlog",a.attr("data-size")+" >> "+a.text()+"\n"+"#########################");
				}
				elements=doc.select("a[data-id]");
				for (int i = 0; i < elements.size(); i++) {
					Element a=elements.get(i);
					skuNames.put(a.attr("data-id"), a.text());
					LogUtil.v("devlog",a.attr("data-id")+" >> "+a.text()+"\n"+"#########################");
				}
			} catch (Exception e) {
				// Any missing element stops the scraping here, but the images and names gathered
				// so far are kept.
				LogUtil.e("devlog", e.getMessage()+"");
			}
			
			// Copying needs both SKU data and at least one image.
			if(sku17List!=null&&imgs.size()>0){
				JSONArray array=new JSONArray();
				for (int i = 0; i < sku17List.getSku().size(); i++) {
					Sku sku=new Sku();
					Sku17 sku17=sku17List.getSku().get(i);
					String[] nameKey=sku17.getProperties().split(";");
					if(nameKey.length>=2){
						// The properties string is split on ';' and the first two keys are joined.
						// For example, "a;b" gives name(a)+name(b), and a key missing from
						// skuNames contributes the text "null".
						sku.setTitle(skuNames.get(nameKey[0])+skuNames.get(nameKey[1]));
					}else{
						sku.setTitle(skuNames.get(nameKey[0])+"");
					}
					if(sku.getTitle().length()>10){
						// The SKU title is cut to 10 characters.
						sku.setTitle(sku.getTitle().substring(0, 10));
					}
					sku.setPrice(sku17.getPrice2());
					sku.setStock(sku17.getNum());
					array.add(sku);
				}
				good.setSku(array.toJSONString());
				good.setSeller_id(shopId);
				good.setItemID(getGid(adapter.selected.get(copingIndex).getH5url()));
				// The price and item id come from the listing entry, and the stock is the SKU
				// total.
				good.setPrice(adapter.selected.get(copingIndex).getPrice());
				good.setStock(sku17List.getTotal()+"");
				downloadImgs(imgs);
			}else{
				adapter.selected.get(copingIndex).setCopySuccess(false);
				adapter.selected.get(copingIndex).setFailureReason("没有型号或图片");
				next();
			}
		}else{
			CustomToast.showText("网页尚未加载完毕，请稍后！");
			// Advancing keeps the batch moving even when the page body is empty.
			next();
		}
	}
	private void add(GoodDetail good){
		// Sends the good with the keyword replacements in ReplaceActivity.data and the chosen
		// price and stock operations.
		API.addGood2(AppContext.user.getToken(),good,ReplaceActivity.data,algorithm,number,algorithm2,number2, new CallBack<ResultBase>() {
			
			@Override
			public void success(ResultBase t) {
				if(t.getStatus().getStatus_code()==0){
					// A successful add records the trial flag and moves the item from the
					// not-copied list to the copied list, then refreshes the tab counts.
					setTrial();
					adapter.selected.get(copingIndex).setCopySuccess(true);
					
					noCopiedList.remove(adapter.selected.get(copingIndex));
					copiedList.add(adapter.selected.get(copingIndex));
					adapter.notifyDataSetChanged();
					titleSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.spinner_textview2, R.id.spinner, new String[]{"未复制("+noCopiedList.size()+")","已复制("+copiedList.size()+")"}));
				}else{
					adapter.selected.get(copingIndex).setCopySuccess(false);
					adapter.selected.get(copingIndex).setFailureReason(t.getStatus().getStatus_reason()+"");
				}
				// Each branch ends in next, so a failed item never stalls the chain.
				next();
			}
			
			@Override
			public void prepare(String url, AjaxParams params) {
				progress.setTitle("正在添加商品"+(copingIndex+1));
			}
			
			@Override
			public void finish() {
				
			}
			
			@Override
			public void failure(int retCode, AppException e) {
				CustomToast.showText(e.getErrorMessage()+"");
				adapter.selected.get(copingIndex).setCopySuccess(false);
				adapter.selected.get(copingIndex).setFailureReason("复制失败");
				next();
				
			}
		});
	}
	private void next(){
		adapter.notifyDataSetChanged();
		// With 3 selected items, the indices 0, 1 and 2 are fetched in turn, and the call made at
		// index 2 finishes the batch.
		if(copingIndex<adapter.selected.size()-1){
			copingIndex++;
			getGoodDetail(adapter.selected.get(copingIndex).getH5url());
		}else{
			succuss();
		}
	}
	/**
	 * Closes the progress dialog, reports how many keywords ReplaceActivity replaced in this
	 * batch, then clears coping and the selection so a new batch can start.
	 */
	private void succuss(){
		progress.dismiss();
		String message = "复制完毕";
		if(ReplaceActivity.count>0){
			message+="\n替换了"+ReplaceActivity.count+"处关键字";
		}
		showFinshDialog(message);
		coping=false;
		adapter.selected.clear();
	}
	private void downloadImgs(List<String> imgs){
		// Downloads the images under the shop id and item id, then passes the local paths to
		// uploadImgs. retCode 0 means the download failed and 1 means saving failed; other codes
		// set no reason.
		imageUtil.downloadImgs(shopId,good.getItemID(), imgs, new CallBack<List<String>>() {
			
			@Override
			public void success(List<String> t) {
				uploadImgs(t);
			}
			
			@Override
			public void prepare(String url, AjaxParams params) {
				progress.setTitle("正在下载商品"+(copingIndex+1)+"的图片"+url);
			}
			
			@Override
			public void finish() {
			}			
			@Override
			public void failure(int retCode, AppException e) {
				adapter.selected.get(copingIndex).setCopySuccess(false);
				switch (retCode) {
				case 0:
					adapter.selected.get(copingIndex).setFailureReason("图片下载失败");
					break;
				case 1:
					adapter.selected.get(copingIndex).setFailureReason("图片保存失败");
					break;
				default:
					break;
				}
				next();
			}
		});
	}
	private void uploadImgs(List<String> paths){
		// The uploaded image list is stored on good before add is called. retCode 1 uses the
		// exception's message as the failure reason.
		imageUtil.uploadImgs(paths, AppContext.user.getToken(),new CallBack<List<String>>() {
			
			@Override
			public void success(List<String> t) {
				good.setImgs(t);				
				add(good);
			}
			
			@Override
			public void prepare(String url, AjaxParams params) {
				progress.setTitle("正在上传商品"+(copingIndex+1)+"的图片"+url);
			}
			
			@Override
			public void finish() {
				
			}
			
			@Override
			public void failure(int retCode, AppException e) {
				adapter.selected.get(copingIndex).setCopySuccess(false);
				switch (retCode) {
				case 1:
					adapter.selected.get(copingIndex).setFailureReason(e.getErrorMessage());
					break;
				case 2:
					adapter.selected.get(copingIndex).setFailureReason("图片上传失败");
					break;
				default:
					adapter.selected.get(copingIndex).setFailureReason("未知错误");
					break;
				}
				next();
			}
		});
	}

	/**
	 * Needs a non-empty selection. The nested try blocks tell apart a bad price number from a bad
	 * stock number, for example "1.2" with 乘以 as the price operation. The coping flag keeps a
	 * second batch from starting while one runs.
	 */
	public void onSubmit(View v){
		if(adapter.selected.size()>0){
			try {
				// The replacement counter is reset per batch so that succuss reports only this
				// run.
				ReplaceActivity.count=0;
				algorithm=spinner.getSelectedItemPosition();
				number=Double.parseDouble(numberText.getText().toString().trim());
				
				try {
					algorithm2=spinner2.getSelectedItemPosition();
					number2=Double.parseDouble(numberText2.getText().toString().trim());
					if(!coping){
						coping=true;
						copingIndex=0;
						// The progress maximum equals the number of selected items.
						showProgress(adapter.selected.size());
						getGoodDetail(adapter.selected.get(copingIndex).getH5url());
					}
				} catch (Exception e) {
					coping=false;
					CustomToast.showText("您输入的改库存的数字有误！");
				}
			} catch (Exception e) {
				coping=false;
				CustomToast.showText("您输入的改价的数字有误！");
			}
		}else{
			CustomToast.showText("请选择你要复制的商品");
		}
	}
	
	
	
	/**
	 * Captures the digits after GID=. For example, "...?GID=12345" gives "12345"; a URL with no
	 * GID gives null, and "GID=" followed by no digits gives an empty string.
	 */
	Pattern pattern = Pattern.compile("GID=([0-9]*)"); 
	private String getGid(String url) { 
		Matcher matcher = pattern.matcher(url); 
		if (matcher.find()) 
			return matcher.group(1); 
		return null; 
		}

	
	public void onClick(View v){
		// bottom2 opens ReplaceActivity with request code 1.
		if(v.getId()==R.id.bottom2){
			Util.go2ActivityForResult(this, ReplaceActivity.class, null, 1, true);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
			if(requestCode==1){
				// The label is updated from ReplaceActivity.data on return, whatever the result
				// code.
				replace.setText(ReplaceActivity.data.size()+"个关键词将被替换 >>>");
			}
		}
	}
	/**
	 * Reads the trial flag stored under TAG, false by default; setTrial sets it after each
	 * successful add.
	 */
	public boolean hasTrial(){
		return SharedPreferencesUtil.getBoolean(mContext,TAG,false);
	}
	public void setTrial(){
		SharedPreferencesUtil.putBoolean(mContext,TAG,true);
	}
}
