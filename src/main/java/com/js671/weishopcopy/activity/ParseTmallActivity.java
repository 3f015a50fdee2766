/*
 * Opens a shop page in two stages. First an AsyncTask fetches the shop page with Jsoup and builds
 * the category-list URL. That URL is then loaded in a WebView. Each intercepted request whose URL
 * contains "img.alicdn.com" sends message 1, which injects script returning J_srp's HTML through
 * JsBridge. Message 2 parses that HTML on the handler's thread. Items go straight into the static
 * selectedItems, and seenUrls skips tiles already taken, so rereading the whole list as the user
 * scrolls adds only new goods. getSource then starts TaobaoActivity with the original extras.
 */
package com.js671.weishopcopy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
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

import java.net.URL;
import java.net.URLDecoder;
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
 * 复制天猫商品
 */
public class ParseTmallActivity extends BaseActivity {

    private static final String logTag = ParseTmallActivity.class.getSimpleName();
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
    private String pageTitle;

    /**
     * No Looper is passed, so messages run on the thread that created the activity: 1 injects the
     * DOM read, 2 parses the returned HTML.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Reads J_srp's inner HTML; if the element is missing the script throws and no
                    // message 2 follows.
                    webView.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                            "document.getElementById('J_srp').innerHTML+" +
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
     * Used as a set of item URLs for the activity's lifetime; unlike selectedItems it is never
     * cleared.
     */
    private Map<String, Boolean> seenUrls = new HashMap<String, Boolean>();
    private void parseItemList(String htmlSrc) {
        Document document = Jsoup.parse(htmlSrc);
        // Every read returns all tiles loaded so far, old and new, which is why seenUrls is
        // checked per tile.
        Elements tileItems = document.getElementsByClass("tile_item");
        for (int j = 0; j < tileItems.size(); j++) {
            Element ele = tileItems.get(j);
            Logger.verbose("weishopcopy", ele.toString());
            // Prefixing "http:" turns a protocol-relative href starting with "//" into an absolute
            // URL; this string is also the de-duplication key.
            String url = "http:" + ele.getElementsByTag("a").first().attr("href");//宝贝地址
            if(seenUrls.get(url) == null){
                String imgUrl = "http:" + ele.select("img[src]").first().attr("src");//宝贝图片
                String name = ele.getElementsByClass("tii_title").first().getElementsByTag("h3").first().text();//宝贝标题
                String rawPrice = ele.getElementsByClass("tii_price").first().text();
                // Removes one fixed character from the price text, then keeps the part before the
                // first space, e.g. "99.00 sold" gives "99.00".
                rawPrice = rawPrice.replace("\ue609", "");
                String price = rawPrice.split(" ")[0];//宝贝价格
                Item item = new Item();
                item.setImg(imgUrl);
                item.setItemName(name);
                item.setPrice(price);
                item.setItemID(extractItemId(url));
                item.setStock(100L);
                item.setH5url(url);
                selectedItems.add(item);
                //已经获取到了
                seenUrls.put(url, true);
            }else{
                //本次获取的itemurl已经处理过，跳过
                continue;
            }
        }
        // Shows the running total, e.g. 20 tiles on the first read plus 20 new ones on a later
        // read shows 40.
        if(selectedItems.size()>0){
            getSourceButton.setText("确定复制" + selectedItems.size() + "个商品");
        }else{
            ToastUtils.show("没有获取到任何商品！");
        }
    }

    /**
     * Returns the digits after the first "id=" anywhere in the URL. "id=" followed by a non-digit
     * gives an empty string; null comes back only when "id=" is missing.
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
        // The name local_obj must match the object the injected script calls.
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

                Logger.debug("weishopcopy", "shouldInterceptRequest：" + url);
                // Image requests arrive many times per load and while scrolling, so the list is
                // reread often; "> 0" ignores a match at index 0.
                if ((url.indexOf("img.alicdn.com") > 0)) {
                    messageHandler.sendEmptyMessage(1);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads any URL starting with "http", which includes https, in this same WebView;
                // other schemes are dropped because true is returned.
                if(url.indexOf("http") == 0){
                    webView.loadUrl(url);
                }
                Logger.info("weishopcopy", url);
                return true;
            }

        };

        webView.setWebViewClient(wvc);

        WebChromeClient wcc = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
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
        setContentView(R.layout.activity_parse_tmall);
        rightButton.setVisibility(View.INVISIBLE);

        setupWebView();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        pageTitle = extras.getString("title");
        if(!TextUtils.isEmpty(pageTitle)) subTitleView.setText(pageTitle);
        titleView.setText("复制天猫");

        sourceUrl = getIntent().getExtras().getString("url");
        Logger.debug(logTag, sourceUrl);

        // 解析店铺页面，得到商品分类列表页地址后再加载
        new AsyncTask(){
            @Override
            protected void onPreExecute() {
                // toggleLoading runs here and once more only on success; on failure the activity
                // finishes instead.
                toggleLoading();
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // execute passes a Void[] as the varargs array, so params really is a Void[] and
                // the cast holds.
                return resolveTargetUrl((Void[])params);
            }

            @Override
            protected void onPostExecute(Object string) {
                onUrlResolved((String)string);
            }

            protected String resolveTargetUrl(Void... var) {
                try {
                    // Gives up after 12000 ms.
                    Document document = Jsoup.parse(new URL(sourceUrl), 12000);
                    // Takes the text after the first "req_url=" up to "%3fshop" and URL-decodes it
                    // into a base address. The href of the first link in the second J_tabItem is
                    // then appended to it.
                    sourceUrl = URLDecoder.decode(document.toString().split("req_url=")[1].split("%3fshop")[0]);
                    Elements shopBase = document.getElementsByClass("J_tabItem");
                    Element categoryBase = shopBase.get(1);
                    sourceUrl += categoryBase.getElementsByTag("a").first().attr("href");
                    return sourceUrl;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onUrlResolved(String string) {
                super.onPostExecute(string);
                if(!TextUtils.isEmpty(string)){

                    toggleLoading();

                    Logger.debug(logTag, string);
                    webView.loadUrl(string);

                    showTipDialog("操作方法",
                            "请滚动商品列表到底部，加载下一页商品，重复此操作去获取更多商品，然后点击“确定复制n个商品”",
                            false);
                }else{
                    finish();
                }
            }
        }.execute(new Void[0]);
        // execute runs onPreExecute right away, but the page loads only after the URL resolves, so
        // this clear comes before any item is added.
        selectedItems.clear();
    }

    public static List<Item> selectedItems = new ArrayList<Item>();
    /**
     * Uses the accumulated list as is; nothing is rebuilt, unlike a per-page merge.
     */
    public void getSource(View view) {
        if(selectedItems.size()>0){
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // Passes the launching intent's extras through unchanged.
            IntentHelper.startActivity(context, TaobaoActivity.class, extras, false);
        }else{
            ToastUtils.show("没有获取到任何商品！");
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through WebView history before closing.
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

        @JavascriptInterface
        public void showSource(String html) {
            // Concatenating "" makes a null html log as "null" rather than fail; the emptiness
            // check comes after logging.
            Logger.info("weishopcopy", html + "");
            if (!TextUtils.isEmpty(html)) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = html;
                messageHandler.sendMessage(msg);
            }
        }
    }
}
