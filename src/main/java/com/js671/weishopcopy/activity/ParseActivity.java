/*
 * Copies a list of goods into the user's shop one at a time, using a WebView to read each item's
 * name. init takes the list left in AppContext.mapData under "list" and calls next. next fetches
 * an item's detail and then loads its H5 page. When the page finishes, injected JavaScript passes
 * the item_name element's HTML to InJavaScriptLocalObj.showSource, which sets it as the name and
 * posts the detail with addGood2. Success or failure of either request calls next again, so items
 * are handled strictly in order until index passes the end.
 */
package com.js671.weishopcopy.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.AppException;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.ResultGoodDetail;
import com.js671.weishopcopy.util.LogUtil;
import com.js671.weishopcopy.widget.CustomToast;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class ParseActivity extends BaseActivity {
	
	private static final String TAG = WebViewActivity.class.getSimpleName();
	@Override
	protected String getPageName() {
		return TAG;
	}
	
	@ViewInject(id=R.id.title)
	private TextView title;
	
	@ViewInject(id=R.id.webview)
	private WebView mWebView;
	
	private List<Goods2> list;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		// The list must be stored under this key before the activity starts; the cast is
		// unchecked.
		list = (List<Goods2>) AppContext.mapData.get("list");
		setupWebView();
		
		next();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(){
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		// Exposed to pages as window.local_obj, the name the script in onPageFinished calls.
		mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links and redirects stay inside this WebView, so onPageFinished still reports
				// back here.
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hand the rendered item name back to InJavaScriptLocalObj.showSource
				view.loadUrl("javascript:window.local_obj.showSource(''+document.getElementById('item_name').innerHTML+'');");
				super.onPageFinished(view, url);
			}
		});
	}
	
	final class InJavaScriptLocalObj {  
	    @JavascriptInterface
	    public void showSource(String html) {
	    	LogUtil.d("js671", "html:"+html);
	    	// onPageFinished can fire more than once for the same item; comparing against
	    	// shownIndex lets only the first report for each index add the good.
	    	if(shownIndex==index){
	    		return;
	    	}
	    	shownIndex=index;
	    	// Line breaks written as <br> in the page's name become newlines.
	    	goodDetail.setItemName(html.replace("<br>", "\n"));
	    	API.addGood2(AppContext.user.getToken(), goodDetail, ReplaceActivity.data, 0, 1, 0, 1, new CallBack<ResultBase>(){
				@Override
				public void success(ResultBase t) {
					next();
				}
				@Override
				public void prepare(String url, AjaxParams params) {}
				@Override
				public void finish() {}
				@Override
				public void failure(int retCode, AppException e) {
					CustomToast.showText(e.getErrorMessage());
					next();
				}
			});
			
	    }  
	}
	
	GoodDetail goodDetail;
	/**
	 * index starts at -1 because next increments before reading, so the first call handles item 0;
	 * shownIndex also starts at -1, so item 0's first report is not skipped.
	 */
	int index = -1;
	int shownIndex = -1;
	private void next(){
		showLoadingDialog("");
		index++;
		if(index<list.size()){
			final Goods2 goods = list.get(index);
			API.getGoodDetail(goods.getItemID()+"", new CallBack<ResultGoodDetail>(){
				@Override
				public void success(ResultGoodDetail result) {
					goodDetail = result.getResult();
					// goodDetail has to be set before the page loads, since showSource fills in
					// this object and posts it.
					mWebView.loadUrl(list.get(index).getH5url());
				}
				@Override
				public void prepare(String url, AjaxParams params) {
					progressDialog.setTitle(goods.getItemName()+"");
				}
				@Override
				public void finish() {
					
				}
				@Override
				public void failure(int retCode, AppException e) {
					CustomToast.showText(e.getErrorMessage());
					// A failed detail fetch skips the item: no page is loaded and next moves
					// straight on.
					progressDialog.dismiss();
					next();
				}
			});
		}else{
			progressDialog.dismiss();
			CustomToast.showText("复制完成！");
		}
	}
}
