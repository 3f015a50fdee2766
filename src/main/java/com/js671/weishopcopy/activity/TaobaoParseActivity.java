/*
 * Lists the items of one Taobao shop, marks the ones the user already has in their own store, and
 * copies the selected items one at a time. On open, the item list comes from an hourly
 * SharedPreferences cache, or is scraped with Jsoup one search page after another. It is then
 * split into uncopied and copied lists by comparing merchant codes against every item of the
 * user's own store, fetched 200 at a time. A copy runs as a callback chain per item: images, then
 * SKUs, then image download, upload and the add call. It finishes in next(), which moves
 * copingIndex on or ends the run. The chain shares copingIndex, good, imgs and adapter.selected,
 * so only one run may be active at a time; the coping flag enforces this.
 */
package com.js671.weishopcopy.activity;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.js671.weishopcopy.adapter.TaobaoListAdapter;
import com.js671.weishopcopy.api.API;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.Goods;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.Sku;
import com.js671.weishopcopy.util.ImageUtil;
import com.js671.weishopcopy.util.LogUtil;
import com.js671.weishopcopy.util.SharedPreferencesUtil;
import com.js671.weishopcopy.util.Util;
import com.js671.weishopcopy.widget.CustomToast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TaobaoParseActivity extends BaseActivity {
    public static final String TAG = TaobaoParseActivity.class.getSimpleName();

    /**
     * Index of the first price-adjustment choice, one of 0 (乘以, multiply), 1 (加上, add) or 2 (减去,
     * subtract). It is read in onSubmit and passed to the add call with number.
     */
    private int algorithm;
    /**
     * Second operator index. By onSubmit's error message it drives the stock adjustment, and it
     * pairs with number2.
     */
    private int algorithm2;
    private double number;
    private double number2;
    private String shopId;
    private String url;
    private ListView listView;

    private TaobaoListAdapter adapter;

    /**
     * Filled only at the end of getMyGoods. When add succeeds, items move here from noCopiedList,
     * and the spinner counts are rebuilt from both lists.
     */
    private List<Goods2> copiedList;// 已复制
    private List<Goods2> noCopiedList;// 未复制
    private EditText numberText;
    private EditText numberText2;
    private Spinner spinner;
    private Spinner spinner2;
    private Spinner titleSpinner;
    private View layout;
    public Button submit;
    public CheckBox checkBox;
    public TextView replace;
    /**
     * True when the user's getTaobao2vdian() flag equals 1. Only then may the check box select all
     * items.
     */
    public boolean isOpen;

    /**
     * 当前输出页码
     */
    private int page = 1;
    /**
     * 分页数-已获取
     */
    private int pageCount;

    /**
     * Scraped items collected across all pages. getMyGoods empties it once the items are split
     * into copied and uncopied, so cache() must serialize it before that happens.
     */
    private List<Goods2> list;

    private FinalHttp mFinalHttp = new FinalHttp();
    /**
     * Hour resolution, so a cache stamp matches only within the same clock hour. A stamp written
     * at 14:59 no longer matches at 15:00.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
    /**
     * Image URLs for the item being copied. getTaobaoImgs clears and refills it for each item, and
     * the same list is later handed to downloadImgs.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * Detail of the item currently being copied. getTaobaoImgs creates it, the SKU, upload and add
     * steps fill it in, and the next item replaces it.
     */
    private GoodDetail good;
    /**
     * Accumulates the user's own goods across getMyGoods pages. It is cleared after matching, so a
     * later reload starts empty.
     */
    List<Goods> myGoods = new ArrayList<>();

    ImageUtil imageUtil = new ImageUtil();
    /**
     * Set while a copy chain runs, so a second tap on submit cannot start a parallel chain over
     * the same shared fields. succuss() resets it.
     */
    private boolean coping = false;
    /**
     * Position in adapter.selected of the item being copied. Every callback in the chain reads it
     * to mark that item's result.
     */
    private int copingIndex = 0;

    @Override
    protected void findView() {
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        submit = (Button) findViewById(R.id.submit);
        spinner = (Spinner) findViewById(R.id.spinner);
        numberText = (EditText) findViewById(R.id.number);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        numberText2 = (EditText) findViewById(R.id.number2);
        spinner.setAdapter(new ArrayAdapter<String>(mContext,
                R.layout.spinner_textview, R.id.spinner, new String[] { "乘以",
                        "加上", "减去" }));
        spinner2.setAdapter(new ArrayAdapter<String>(mContext,
                R.layout.spinner_textview, R.id.spinner, new String[] { "乘以",
                        "加上", "减去" }));
        numberText.setSelection(numberText.getText().length());
        replace = (TextView) findViewById(R.id.replace);
        listView = (ListView) findViewById(R.id.listview);
        // Checking selects every item in the current adapter that has not yet been copied.
        // Unchecking empties the selection.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    if (isOpen) {
                        adapter.selected.clear();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (!adapter.getItem(i).isCopySuccess()) {
                                adapter.selected.add(adapter.getItem(i));
                            }
                        }
                    } else {
                        // Without permission the box is forced back off. setChecked(false) fires
                        // this listener again with isChecked false, which clears the selection.
                        showOKDialog(AppContext.info);
                        checkBox.setChecked(false);
                    }
                } else {
                    adapter.selected.clear();
                }
                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the item's mobile detail page, which was rebuilt from its item id during
                // scraping, in whatever app handles ACTION_VIEW.
                Uri uri = Uri.parse(adapter.getItem(position).getH5url());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getSystemService(Service.CLIPBOARD_SERVICE);
                // Puts the item name and its page URL, separated by a newline, on the clipboard.
                // Returning true stops a normal click from following the long press.
                cmb.setText(adapter.getItem(position).getItemName() + "\n"
                        + adapter.getItem(position).getH5url());
                CustomToast.showText("已复制");
                return true;
            }
        });
        titleSpinner = (Spinner) findViewById(R.id.title);
        titleSpinner.setAdapter(new ArrayAdapter<String>(mContext,
                R.layout.spinner_textview2, R.id.spinner, new String[] { "未复制",
                "已复制" }));
        titleSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // The lists are null until getMyGoods finishes, so early selections change
                        // only the visibility of the controls.
                        if (noCopiedList != null && copiedList != null) {
                            adapter.clear();
                            if (position == 0) {
                                adapter.addData(noCopiedList);
                            } else {
                                adapter.addData(copiedList);
                            }
                        }
                        // Selection controls and the copy settings apply only to uncopied items,
                        // so both are hidden on the copied tab.
                        if (position == 0) {
                            layout.setVisibility(View.VISIBLE);
                            checkBox.setVisibility(View.VISIBLE);
                        } else {
                            layout.setVisibility(View.GONE);
                            checkBox.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        layout = findViewById(R.id.layout);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_detail);
        // ReplaceActivity.data is static and outlives this screen. Clearing it means each visit
        // starts with no keyword replacements until the user picks some.
        ReplaceActivity.data.clear();
        // Relies on findView having already bound submit, listView and the other views used here.
        submit.setText("一键复制淘宝商品");
        isOpen = AppContext.user.getTaobao2vdian() == 1;
        // The shop id arrives as an intent extra stored under this class's TAG key. A missing
        // extras bundle would throw here.
        shopId = getIntent().getExtras().getString(TAG);
        // The shop id goes into the shop host name. getGoodList later appends pageNo for each
        // page.
        url = "https://shop" + shopId + ".taobao.com/i/asynSearch.htm?mid=w-8960747893-0&wid=8960747893&path=/search.htm&amp;search=y&amp;spm=a1z10.3-c.w4002-10040316981.104.StKxtG";
        mFinalHttp.configTimeout(10000);
        adapter = new TaobaoListAdapter(this, checkBox);
        listView.setAdapter(adapter);
        // A usable cache skips scraping and goes straight to matching against the user's goods.
        // Otherwise the list is scraped from page 1 first.
        list = getCache();
        if (list != null) {// 有缓存，获取自己商品列表
            getMyGoods(1);
        } else {// 没缓存，获取商品列表
            list = new ArrayList<>();
            getGoodList();
        }
    }

    private void getGoodList() {
        // Each run fetches a single page. onPostExecute starts the next run, so pages are fetched
        // strictly in order and all append to list.
        new AsyncTask<Void, Void, Element>() {

            protected void onPreExecute() {
                showLoadingDialog("正在加载第" + TaobaoParseActivity.this.page + "页商品");
                super.onPreExecute();
            }

            @Override
            protected Element doInBackground(Void... params) {
                try {
                    LogUtil.i("js671", url + "&pageNo=" + page);
                    // Jsoup fetches and parses the page with a 10-second timeout. A bad URL or I/O
                    // error returns null, and onPostExecute treats that as failure.
                    return Jsoup.parse(new URL(url + "&pageNo=" + page), 10000);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Element result) {
                super.onPostExecute(result);
                if (result != null) {
                    // The response carries backslash-escaped quotes (\&quot; and \"). They are
                    // stripped and the HTML is reparsed so the class and attribute lookups below
                    // can match.
                    Element doc = Jsoup.parse(result.toString().replace("\\&quot;","").replace("\\\"", ""));
                    LogUtil.v("js671", doc.toString());
                    try {
                        String name;
                        String itemUrl;
                        String img;
                        String price;
                        // The total page count is read only on the first page. For example, a
                        // page-info text of "1/5" splits to give pageCount 5.
                        if (pageCount == 0) {
                            Element pageInfo = doc.getElementsByClass("page-info").first();
                            pageCount = Integer.parseInt(pageInfo.text().trim().split("/")[1]);
                        }
                        if (pageCount > 0) {
                            Elements items = doc.getElementsByClass("item");
                            LogUtil.i("js671", "################################");
                            // Each item needs a photo, a detail, an item-name and a c-price
                            // element. If any is missing, a NullPointerException ends the loop,
                            // and the catch below shows the too-frequent dialog and closes the
                            // screen.
                            for (int i = 0; i < items.size(); i++) {
                                Element pict = items.get(i).getElementsByClass("photo").first();
                                Element desc = items.get(i).getElementsByClass("detail").first();
                                img = "http:" + pict.select("img[src]").first().attr("src");
                                name = desc.getElementsByClass("item-name").first().text();
                                itemUrl = "http:" + desc.getElementsByClass("item-name").first().attr("href");
                                price = desc.getElementsByClass("c-price").first().text();
                                LogUtil.i("js671", name + " | " + img + " | " + price);
                                LogUtil.i("js671", "################################");
                                Goods2 item = new Goods2();
                                item.setH5url(itemUrl);
                                item.setImg(img);
                                item.setItemName(name);
                                item.setPrice(price);
                                item.setItemID(getItemId(itemUrl));
                                // The scraped link is used only to pull out the numeric id. The
                                // stored H5 URL is replaced by the mobile detail page for that id.
                                item.setH5url("http://h5.m.taobao.com/awp/core/detail.htm?id=" + item.getItemID());
                                list.add(item);
                            }
                            // Recursion over pages. For example, with pageCount 3 the pages run 1,
                            // 2, 3, and only after page 3 does matching start and the cache get
                            // written.
                            if (page < pageCount) {
                                page++;
                                getGoodList();
                            } else {
                                getMyGoods(1);
                                cache();
                            }
                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        showOKDialog("淘宝检测到您获取商品列表太频繁\n请切换网络，或稍后重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                } else {
                    CustomToast.showText("获取商品列表失败，请重试");
                    finish();
                }
            }
        }.execute();

    }

    /**
     * 获取缓存的商品列表
     *
     * @return
     */
    private List<Goods2> getCache() {
        // Returns null in three cases: the stored stamp is from another hour, no JSON is stored,
        // or the stored array is empty. Each sends init back to scraping.
        String now = format.format(new Date());
        List<Goods2> goods = null;
        if (now.equals(SharedPreferencesUtil.getString(mContext, "TaobaoCacheDate" + shopId, ""))) {
            String json = SharedPreferencesUtil.getString(mContext, "TaobaoCacheGoods" + shopId, "");
            if (!TextUtils.isEmpty(json)) {
                goods = JSON.parseArray(json, Goods2.class);
                if (goods != null && goods.size() <= 0) {
                    goods = null;
                }
            }
        }
        return goods;
    }

    /**
     * 缓存获取的商品
     */
    private void cache() {
        // The stamp is written before the goods, and both keys carry the shop id, so caches for
        // different shops do not mix.
        SharedPreferencesUtil.putString(mContext, "TaobaoCacheDate" + shopId, format.format(new Date()));
        // fastjson's JSONArray constructor takes a List<Object>, so the Goods2 items are copied
        // into one first.
        List<Object> temp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            temp.add(list.get(i));
        }
        JSONArray array = new JSONArray(temp);
        SharedPreferencesUtil.putString(mContext, "TaobaoCacheGoods" + shopId, array.toJSONString());
    }

    /**
     * 获取淘宝商品图片
     *
     * @param item_id 淘宝商品id
     */
    private void getTaobaoImgs(final String item_id) {
        // First step of the per-item copy chain. Each later step starts from this one's success
        // callback.
        imgs.clear();
        // The item's list thumbnail comes first in the image list, with every "240" in its URL
        // changed to "640". For example, "a_240x240.jpg" becomes "a_640x640.jpg".
        imgs.add(adapter.selected.get(copingIndex).getImg().replace("240", "640"));
        good = new GoodDetail();
        good.setItemName(adapter.selected.get(copingIndex).getItemName());
        good.setItemID(adapter.selected.get(copingIndex).getItemID());
        good.setSeller_id("tb" + shopId);
        good.setPrice(adapter.selected.get(copingIndex).getPrice());
        // Every copied item gets the fixed stock "99". getTaobaoSkus parses it into each SKU's
        // integer stock.
        good.setStock("99");
        // The item id is spliced into the encoded data parameter of the description request.
        String url = "http://hws.m.taobao.com/cache/mtop.wdetail.getItemDescx/4.1/?data=%7B%22item_num_id%22%3A%22" + item_id + "%22%7D";
        LogUtil.i("js671", url);
        mFinalHttp.get(url, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                progress.setTitle("正在获取商品" + (copingIndex + 1) + "的图片");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Every failure path in the chain marks the current item as failed with a reason
                // and then calls next(), so one bad item does not stop the rest.
                adapter.selected.get(copingIndex).setCopySuccess(false);
                adapter.selected.get(copingIndex).setFailureReason(strMsg + "");
                next();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    org.json.JSONObject result = new org.json.JSONObject(t);
                    org.json.JSONObject data = result.getJSONObject("data");
                    org.json.JSONArray images = data.getJSONArray("images");
                    // At most 40 images are taken from the response. Together with the thumbnail,
                    // that gives a list of up to 41 URLs.
                    for (int i = 0; i < images.length() && i < 40; i++) {
                        imgs.add(images.get(i).toString());
                    }
                    if (imgs.size() > 0) {
                        getTaobaoSkus(item_id);
                    } else {
                        adapter.selected.get(copingIndex).setCopySuccess(false);
                        adapter.selected.get(copingIndex).setFailureReason("该商品没有图片");
                        next();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.selected.get(copingIndex).setCopySuccess(false);
                    adapter.selected.get(copingIndex).setFailureReason("获取图片解析异常");
                    next();
                }
            }
        });
    }

    /**
     * 获取淘宝型号
     *
     * @param item_id
     */
    private void getTaobaoSkus(String item_id) {
        String url = "http://hws.m.taobao.com/cache/wdetail/5.0/?id=" + item_id + "&ttid=2013@taobao_h5_1.0.0&exParams=";
        LogUtil.i("js671", url);
        mFinalHttp.get(url, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                progress.setTitle("正在获取商品" + (copingIndex + 1) + "的型号");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                adapter.selected.get(copingIndex).setCopySuccess(false);
                adapter.selected.get(copingIndex).setFailureReason(strMsg + "");
                next();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    org.json.JSONObject result = new org.json.JSONObject(t);
                    org.json.JSONObject data = result.getJSONObject("data");
                    org.json.JSONObject skuModel = data.getJSONObject("skuModel");
                    // Items without skuProps keep no SKU string and still go on to the image
                    // download.
                    if (skuModel.has("skuProps")) {
                        org.json.JSONArray skuProps = skuModel.getJSONArray("skuProps");
                        // Only the first SKU property is used, for example colour when both colour
                        // and size exist. Each of its values becomes one SKU, up to 30.
                        org.json.JSONObject firstProp = skuProps.getJSONObject(0);
                        org.json.JSONArray values = firstProp.getJSONArray("values");
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < values.length() && i < 30; i++) {
                            Sku sku = new Sku();
                            sku.setTitle(values.getJSONObject(i).getString("name"));
                            // Titles are cut to 10 characters. For example, "Extra Large Red" (15
                            // characters) becomes "Extra Larg".
                            if (sku.getTitle().length() > 10) {
                                sku.setTitle(sku.getTitle().substring(0, 10));
                            }
                            // All SKUs share the item's scraped price and its fixed stock, so none
                            // carries its own price.
                            sku.setPrice(good.getPrice());
                            sku.setStock(Integer.parseInt(good.getStock()));
                            array.add(sku);
                        }
                        good.setSku(array.toJSONString());
                    } else {
                        LogUtil.i("js671", good.getItemID() + "没有型号");
                    }
                    downloadImgs(imgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.selected.get(copingIndex).setCopySuccess(false);
                    adapter.selected.get(copingIndex).setFailureReason("获取型号解析异常");
                    next();
                }
            }
        });
    }

    /**
     * 获取自己商家的商品列表
     */
    private void getMyGoods(final int page) {
        // Fetches the user's own goods 200 at a time. A full page of exactly 200 triggers the next
        // page, and a shorter page ends the loop.
        API.getAllGoods(AppContext.user.getToken(), page, 200,
                new CallBack<ResultAllGoods>() {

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
                        if (t.getStatus().getStatus_code() == 0) {
                            myGoods.addAll(t.getResult().getItems());
                            // If the total is an exact multiple of 200, one extra request returns
                            // an empty page and ends the loop.
                            if (t.getResult().getItems().size() == 200) {// 继续获取吧。。。
                                getMyGoods(page + 1);
                            } else {// 读取完毕了
                                String code;
                                Goods2 item;
                                for (int i = 0; i < list.size(); i++) {
                                    item = list.get(i);
                                    // An item counts as copied when some own good has the merchant
                                    // code "tb" + shopId + "&" + itemId. For example, shop 42 and
                                    // item 7 give "tb42&7".
                                    code = "tb" + shopId + "&" + item.getItemID();
                                    for (int j = 0; j < myGoods.size(); j++) {
                                        if (code.equals(myGoods.get(j).getMerchant_code())) {
                                            item.setCopySuccess(true);
                                            break;
                                        }
                                    }
                                }
                                myGoods.clear();
                                noCopiedList = new ArrayList<>();
                                copiedList = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).isCopySuccess()) {
                                        copiedList.add(list.get(i));
                                    } else {
                                        noCopiedList.add(list.get(i));
                                    }
                                }
                                // The split lists now hold the items, so list is emptied. The
                                // cache has to be written before this callback clears it.
                                list.clear();
                                titleSpinner.setSelection(0);
                                adapter.clear();
                                adapter.addData(noCopiedList);
                                // The tab labels are rebuilt with counts. For example, 12 uncopied
                                // and 3 copied give "未复制(12)" and "已复制(3)".
                                titleSpinner.setAdapter(new ArrayAdapter<String>(mContext,
                                        R.layout.spinner_textview2, R.id.spinner, new String[] { "未复制("+noCopiedList.size() + ")",
                                        "已复制("+copiedList.size() + ")" }));
                                dismissLoadingDialog();
                            }
                        } else {
                            dismissLoadingDialog();
                            CustomToast.showText(t.getStatus().getStatus_reason());
                        }
                    }
                });
    }

    /*
         * 添加宝贝
         */
    private void add(final GoodDetail good) {
        // The replacement keywords and both operator and number pairs go with every add, so the
        // settings read at submit time apply to the whole run.
        API.addGood2(AppContext.user.getToken(), good, ReplaceActivity.data, algorithm, number, algorithm2,
                number2, new CallBack<ResultBase>() {

                    @Override
                    public void prepare(String url, AjaxParams params) {
                        progress.setTitle("正在添加商品" + (copingIndex + 1));
                    }

                    @Override
                    public void finish() {
                    }

                    @Override
                    public void failure(int retCode, AppException e) {
                        // A failed request shows the error and marks the item "复制失败", then moves
                        // on to the next item.
                        CustomToast.showText(e.getErrorMessage() + "");
                        adapter.selected.get(copingIndex).setCopySuccess(false);
                        adapter.selected.get(copingIndex).setFailureReason("复制失败");
                        TaobaoParseActivity.this.next();
                    }

                    @Override
                    public void success(ResultBase t) {
                        if (t.getStatus().getStatus_code() == 0) {
                            adapter.selected.get(copingIndex).setCopySuccess(true);
                            // On success the item moves from the uncopied list to the copied list.
                            // The same object stays in adapter.selected, so copingIndex still
                            // points at it.
                            noCopiedList.remove(adapter.selected.get(copingIndex));
                            copiedList.add(adapter.selected.get(copingIndex));
                            adapter.notifyDataSetChanged();
                            titleSpinner.setAdapter(new ArrayAdapter<String>(mContext,
                                    R.layout.spinner_textview2, R.id.spinner, new String[] { "未复制("+noCopiedList.size() + ")",
                                    "已复制("+copiedList.size() + ")" }));
                            // Records a preference flag under TAG once any item has been added.
                            // hasTrial() reads the same flag back.
                            setTrial();
                        } else {
                            adapter.selected.get(copingIndex).setCopySuccess(false);
                            adapter.selected.get(copingIndex).setFailureReason(t.getStatus().getStatus_reason() + "");
                        }
                        TaobaoParseActivity.this.next();
                    }
                });
    }

    /**
     * 下个商品
     */
    private void next() {
        // Redraws the rows first, so the success or failure mark set by the finished step shows at
        // once.
        adapter.notifyDataSetChanged();
        // Moves on while there are more selected items. For example, with 3 selected the indexes
        // run 0, 1, 2, and the call after index 2 ends the run.
        if (copingIndex < adapter.selected.size() - 1) {
            copingIndex++;
            // The progress bar's maximum is the selection size set in onSubmit. The value set here
            // is the number of items already handled.
            progress.setProgress(copingIndex);
            getTaobaoImgs(adapter.selected.get(copingIndex).getItemID());
        } else {
            succuss();
        }
    }

    /**
     * 复制成功
     */
    private void succuss() {
        progress.dismiss();
        String message = "复制完毕";
        // ReplaceActivity.count is reset to 0 in onSubmit. Any value above 0 is added to the final
        // message.
        if (ReplaceActivity.count > 0) {
            message += "\n替换了" + ReplaceActivity.count + "处关键字";
        }
        showFinshDialog(message);
        coping = false;
        // Clearing the selection and the coping flag lets the user pick new items and start
        // another run.
        adapter.selected.clear();
    }

    /**
     * 下载图片
     *
     * @param imgs
     */
    private void downloadImgs(final List<String> imgs) {
        // Files are stored by shop id and item id. The listed ImageUtil callbacks either pass the
        // saved paths on to the upload or fail the item.
        imageUtil.downloadImgs(shopId, good.getItemID(), imgs, new CallBack<List<String>>() {

            @Override
            public void prepare(String url, AjaxParams params) {
                progress.setTitle("正在下载商品" + (copingIndex + 1) + "的图片" + url);
            }

            @Override
            public void finish() {
            }

            @Override
            public void failure(int retCode, AppException e) {
                adapter.selected.get(copingIndex).setCopySuccess(false);
                // Code 0 means the download failed and 1 means saving failed. Any other code
                // leaves the item's earlier failure reason unchanged.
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
                TaobaoParseActivity.this.next();
            }

            @Override
            public void success(List<String> t) {
                uploadImgs(t);
            }
        });

    }

    /**
     * 上传图片
     *
     * @param paths
     */
    private void uploadImgs(List<String> paths) {
        imageUtil.uploadImgs(paths, AppContext.user.getToken(),
                new CallBack<List<String>>() {

                    @Override
                    public void prepare(String url, AjaxParams params) {
                        progress.setTitle("正在上传商品" + (copingIndex + 1) + "的图片" + url);
                    }

                    @Override
                    public void finish() {

                    }

                    @Override
                    public void failure(int retCode, AppException e) {
                        adapter.selected.get(copingIndex).setCopySuccess(false);
                        // Code 0 records a fixed upload-failed reason, and 1 records the error's
                        // own message.
                        switch (retCode) {
                            case 0:
                                adapter.selected.get(copingIndex).setFailureReason("图片上传失败");
                                break;
                            case 1:
                                adapter.selected.get(copingIndex).setFailureReason(e.getErrorMessage());
                                break;
                            default:
                                break;
                        }
                        TaobaoParseActivity.this.next();
                    }

                    @Override
                    public void success(List<String> t) {
                        // The uploaded image list replaces the source URLs on good before the item
                        // is added, which is the last network step for this item.
                        good.setImgs(t);
                        add(good);
                    }
                });
    }

    /**
     * 复制
     *
     * @param v
     */
    public void onSubmit(View v) {
        // Both number fields are parsed before anything starts. An empty or non-numeric entry
        // stops the run with a message naming the bad field.
        if (adapter.selected.size() > 0) {
            try {
                ReplaceActivity.count = 0;
                algorithm = spinner.getSelectedItemPosition();
                // By the outer error message (改价), this first operator and number pair sets the
                // price change.
                number = Double.parseDouble(numberText.getText().toString()
                        .trim());
                try {
                    // The inner try catches a bad stock number (改库存) separately from a bad price
                    // number, so each gets its own message.
                    algorithm2 = spinner2.getSelectedItemPosition();
                    number2 = Double.parseDouble(numberText2.getText().toString()
                            .trim());
                    // A tap during a running copy still re-reads both number pairs but does not
                    // start a second chain. The running chain reads the fields on each add, so it
                    // picks up the new values.
                    if (!coping) {
                        coping = true;
                        copingIndex = 0;
                        showProgress(adapter.selected.size());
                        getTaobaoImgs(adapter.selected.get(copingIndex).getItemID());
                    }
                } catch (Exception e) {
                    coping = false;
                    CustomToast.showText("您输入的改库存的数字有误！");
                }
            } catch (Exception e) {
                coping = false;
                CustomToast.showText("您输入的改价的数字有误！");
            }
        } else {
            CustomToast.showText("请选择你要复制的商品");
        }
    }

    /**
     * Captures the digits after the first "id=" in the URL. For example, "item.htm?id=123&x=1"
     * gives "123", and a URL with no "id=" gives null.
     */
    Pattern pattern = Pattern.compile("id=([0-9]*)");

    private String getItemId(String url) {
        Matcher matcher = pattern.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * 替换关键字
     *
     * @param v
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom2:
                // Request code 1 here matches the check in onActivityResult, which refreshes the
                // keyword count once the replacement screen returns.
                Util.go2ActivityForResult(this, ReplaceActivity.class, null, 1, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (requestCode == 1) {
                // Shows how many keywords ReplaceActivity.data now holds, whatever resultCode the
                // screen returned.
                replace.setText(ReplaceActivity.data.size() + "个关键词将被替换 >>>");
            }
        }
    }

    public boolean hasTrial() {
        // Reads the flag that setTrial writes under the TAG key. It is false until some item has
        // been added successfully.
        return SharedPreferencesUtil.getBoolean(mContext, TAG, false);
    }

    public void setTrial() {
        SharedPreferencesUtil.putBoolean(mContext, TAG, true);
    }
}
