/*
 * Loads a shop's item-list page in a WebView and turns each page of listed goods into Item
 * objects. When the page requests its item-list API, shouldInterceptRequest posts a delayed
 * message 1. The handler then injects script that hands the list's HTML to JsBridge.showSource,
 * which posts message 2 back so parsing and UI updates run on the handler's thread. Parsed pages
 * are kept in pageItems by page number. getSource flattens them into the static selectedItems list
 * and starts TaobaoActivity with the launching intent's extras.
 */
package com.js671.weishopcopy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseActivity;
import com.js671.weishopcopy.util.Logger;
import com.js671.weishopcopy.util.IntentHelper;
import com.js671.weishopcopy.entity.Item;
import com.js671.weishopcopy.widget.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 复制淘宝商品
 */
public class ParseTaobaoActivity extends BaseActivity {

    private static final String logTag = ParseTaobaoActivity.class.getSimpleName();
    @ViewInject(id = R.id.title)
    private TextView titleView;
    @ViewInject(id = R.id.sub_title)
    private TextView subTitleView;

    @ViewInject(id = R.id.right)
    private ImageButton rightButton;

    @ViewInject(id = R.id.webview)
    private WebView webView;

    @ViewInject(id = R.id.progressBar)
    private ProgressBar progressBar;

    @ViewInject(id = R.id.getSource)
    private Button getSourceButton;

    private String sourceUrl;
    /**
     * Holds the "title" extra; while it is non-empty, onReceivedTitle leaves the title bar alone.
     */
    private String pageTitle;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. Message
     * 1 reads the DOM; message 2 carries the HTML string to parse.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Wraps the inner HTML of js-viewport in a head tag and passes it to the
                    // bridge registered as local_obj; if that element is absent the script throws
                    // and showSource is never reached.
                    webView.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                            "document.getElementById('js-viewport').innerHTML+" +
                            "'</head>');");
                    break;
                case 2:
                    String html = msg.obj.toString();
                    parseItemList(html);
                    break;
            }
        }
    };

    /**
     * Reads the current page from the pager and parses only a page not already stored, so repeated
     * API hits for the same page add nothing.
     */
    private void parseItemList(String htmlSrc) {
        Document document = Jsoup.parse(htmlSrc);
        Element pageNav = document.getElementById("gl-pagenav");
        Elements cPages = pageNav.getElementsByClass("c-p-arrow");
        String curTxt = cPages.first().select("span").first().text();

        // Pager text such as "2/5" splits on "/" to "2", giving curPage 2; a non-numeric first
        // part throws NumberFormatException.
        int curPage = Integer.parseInt(curTxt.split("/")[0]);

        if(pageItems.get(curPage) == null){
            List<Item> items = new ArrayList<Item>();

            Element goodsList = document.getElementById("js-goods-list-items");
            Elements goodsLi = goodsList.getElementsByTag("li");

            for (int j = 0; j < goodsLi.size(); j++) {
                Element ele = goodsLi.get(j);
                Logger.verbose("weishopcopy", ele.toString());
                // The href is protocol-relative, so prefixing "http:" to a value starting with
                // "//" makes it absolute.
                String url = "http:" + ele.getElementsByTag("a").first().attr("href");//宝贝地址
                String imgUrl = "http:" + ele.select("img[src]").first().attr("src");//宝贝图片
                String name = ele.getElementsByClass("d-title").first().text();//宝贝标题
                // Drops the currency sign so "￥12.50" becomes "12.50".
                String price = ele.getElementsByClass("d-price").first().getElementsByTag("em").first().text().replace("￥", "");//宝贝价格
                Item item = new Item();
                item.setImg(imgUrl);
                item.setItemName(name);
                item.setPrice(price);
                item.setItemID(extractItemId(url));
                // Every item gets the same fixed stock of 100.
                item.setStock(100L);
                item.setH5url(url);
                items.add(item);
            }
            if(items.size()>0){
                pageItems.put(curPage, items);

                //更新操作提示信息
                List<Item> allItems = new ArrayList<Item>();
                // The count covers every stored page, e.g. pages 1 and 2 with 30 items each show
                // 60 on the button.
                for(Integer pi : pageItems.keySet()){
                    allItems.addAll(pageItems.get(pi));
                }
                getSourceButton.setText("确定复制" + allItems.size() + "个商品");

                // Shows the how-to dialog only after a full first page.
                if(curPage == 1 && items.size() == 30){
                    showTipDialog("操作方法",
                            "成功获取第" + curPage + "页" + items.size()
                                    + "个商品，请滚动商品列表到底部，点击“下一页”，重复此操作去获取更多商品，然后点击“确定复制n个商品”",
                            false);
                }

                // 不满一页说明已是最后一页，直接进入复制
                if(items.size() < 30){
                    // Passing null works because getSource never reads its View argument.
                    getSource(null);
                }else{
                    ToastUtils.show("成功获取第" + curPage + "页" + items.size() + "个商品！");
                }
            }else{
                // An empty page is not stored, so a later read of the same page tries again.
                ToastUtils.show("没有获取到任何商品！");
            }
        }
    }

    /**
     * find() takes the first "id=" anywhere in the URL, e.g. "...?x=1&id=42" yields "42". Because
     * of the "*", "id=" followed by a non-digit yields an empty string; null comes back only when
     * "id=" is absent.
     */
    Pattern itemIdPattern = Pattern.compile("id=([0-9]*)");
    private String extractItemId(String url){
        Matcher matcher = itemIdPattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupWebView() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The name local_obj must match the one used in the script injected by messageHandler.
        webView.addJavascriptInterface(new JsBridge(), "local_obj");

        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        WebViewClient wvc = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                // Runs off the main thread, so it only posts to the handler. The 1500 ms delay
                // lets the page update the list before the DOM is read. A match at index 0 is not
                // counted because of "> 0".
                if ((url.indexOf("com.taobao.search.api.getshopitemlist")) > 0) {

                    Logger.info("weishopcopy", "找到：com.taobao.search.api.getshopitemlist");

                    messageHandler.sendEmptyMessageDelayed(1, 1500);

                } else if(url.indexOf("https://login.m.taobao.com/login.htm") == 0){
                }
                // Returning super's result lets the WebView fetch the request itself.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.info("weishopcopy", url);
                // Returning true cancels every navigation the page starts itself; only loadUrl
                // calls from this class change the page.
                return true;
            }
        };

        webView.setWebViewClient(wvc);

        WebChromeClient wcc = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 and shows it again when a new load reports lower progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(title);
                }
            }
        };
        webView.setWebChromeClient(wcc);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parse_taobao);
        rightButton.setVisibility(View.INVISIBLE);

        // Configured before loadUrl so the bridge and clients are already in place for the first
        // load.
        setupWebView();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        pageTitle = extras.getString("title");
        if(!TextUtils.isEmpty(pageTitle)) subTitleView.setText(pageTitle);
        titleView.setText("复制淘宝");

        sourceUrl = getIntent().getExtras().getString("url");
        Logger.debug(logTag, sourceUrl);
        webView.loadUrl(sourceUrl);
        // selectedItems is static and would otherwise still hold items from an earlier visit.
        selectedItems.clear();
    }

    /**
     * A HashMap does not guarantee that keySet is in page order, so the merged list follows
     * whatever order keySet gives.
     */
    private Map<Integer, List<Item>> pageItems = new HashMap<Integer, List<Item>>();
    public static List<Item> selectedItems = new ArrayList<Item>();
    /**
     * Rebuilds selectedItems from scratch on each call, so pressing the button twice does not
     * duplicate items.
     */
    public void getSource(View view) {
        selectedItems.clear();
        for(Integer pi : pageItems.keySet()){
            selectedItems.addAll(pageItems.get(pi));
        }
        if(selectedItems.size()>0){
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // Forwards the original extras unchanged.
            IntentHelper.startActivity(context, TaobaoActivity.class, extras, false);
        }else{
            ToastUtils.show("没有获取到任何商品！");
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history before closing the activity.
        if ((webView != null) && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    public final class JsBridge {

        /**
         * Called on a JavaScript thread rather than the UI thread, so it only posts a Message;
         * empty or null HTML is ignored.
         */
        @JavascriptInterface
        public void showSource(String html) {
            if (!TextUtils.isEmpty(html)) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = html;
                messageHandler.sendMessage(msg);
            }
        }
    }
}
