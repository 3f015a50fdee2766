/*
 * Covers the same copy flow for Tmall shop links, but TmallActivity loads pages in a hidden
 * WebView and reads them through a JavaScript bridge, which Robolectric does not run. play does
 * the browser's part for the page last loaded, so tests call it once for every load they expect:
 * twice when opening and once per copied item. Links, tabs, ticks and dialogs use TaobaoCopyTest's
 * static helpers. The fake Tmall shop has domain lilbetter and 30 goods, the first with two
 * differently priced SKUs and a description image.
 */
package com.js671.weishopcopy;

import static com.js671.weishopcopy.TaobaoCopyTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;

import com.js671.weishopcopy.activity.InputTmallLinkActivity;
import com.js671.weishopcopy.activity.TmallActivity;
import com.js671.weishopcopy.entity.Goods2;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TmallCopyTest {
	private FakeServer fake;
	private Data.Shop mine, tm;

	@Before
	public void setUp() throws Exception {
		Data d = new Data();
		mine = d.addShop("vdian", "370147347", "我的店").keys("key1", "sec1");
		tm = d.addShop("tmall", "777001", "天猫店");
		tm.domain = "lilbetter";
		for (int i = 0; i < 30; i++) {
			tm.addGood("天猫商品" + i, "10.00", 5);
		}
		tm.goods.get(0).sku("红色", "29.00", 3).sku("蓝色", "31.00", 4).desc.add("http://img.alicdn.com/d/2.jpg");
		fake = Jobs.fake(d);
		AppContext.user = null;
	}

	@After
	public void tearDown() {
		fake.stop();
	}

	/**
	 * Plays the screen's hidden WebView for the page it last loaded: fetches the page from the fake, reports it
	 * finished to the screen's WebViewClient, then runs the javascript: URL the screen loads as a page would,
	 * calling the named @JavascriptInterface method with the body's innerHTML on another thread.
	 */
	private static void play(TmallActivity a) throws Exception {
		WebView w = a.findViewById(R.id.webview);
		ShadowWebView sw = shadowOf(w);
		String url = sw.getLastLoadedUrl();
		// ignoreHttpErrors keeps error pages parseable so they still reach the screen; turning off
		// prettyPrint hands over the body markup as served.
		Document page = Jsoup.connect(url).ignoreHttpErrors(true).get();
		page.outputSettings().prettyPrint(false);
		// The screen responds to onPageFinished by loading a javascript: URL, so the last loaded
		// URL is read again afterwards.
		sw.getWebViewClient().onPageFinished(w, url);
		// Matches only the exact bridge call the screen builds: group 1 is the window object's
		// name and group 2 the method. A plain URL loaded instead leads to no call.
		Matcher js = Pattern.compile("^javascript:window\\.(\\w+)\\.(\\w+)\\(document\\.getElementsByTagName\\('body'\\)\\[0\\]\\.innerHTML\\);$")
				.matcher(sw.getLastLoadedUrl());
		if (js.find()) {
			Object bridge = sw.getJavascriptInterface(js.group(1));
			Method m = bridge.getClass().getMethod(js.group(2), String.class);
			assertNotNull("not exposed to the page", m.getAnnotation(JavascriptInterface.class));
			m.setAccessible(true);
			// A real WebView calls bridge methods off the main thread, so they run on their own
			// thread here, and join waits for it to end.
			Thread t = new Thread(() -> {
				try {
					m.invoke(bridge, page.body().html());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			t.start();
			t.join();
		}
		// Runs whatever the bridge call posted to the main thread.
		ShadowLooper.idleMainLooper();
	}

	private static TmallActivity open(Intent i) throws Exception {
		final TmallActivity a = Robolectric.buildActivity(TmallActivity.class, i).setup().get();
		// The screen loads two pages before it lists goods, hence two plays.
		play(a);
		play(a);
		Jobs.await(() -> tab(a, 0).startsWith("未复制("));
		return a;
	}

	private static Intent submit(String link) throws Exception {
		return TaobaoCopyTest.submit(R.id.copy_tmall, InputTmallLinkActivity.class, link);
	}

	@Test
	public void shopLinkOpensTheShopsGoods() throws Exception {
		for (String link : new String[] { "https://lilbetter.tmall.com/", "https://lilbetter.m.tmall.com/" }) {
			// Both desktop and mobile links become the shop's m.tmall.com address in the TAG
			// extra.
			assertEquals("https://lilbetter.m.tmall.com/", submit(link).getStringExtra(TmallActivity.TAG));
		}
		// Any subdomain is rewritten the same way, with no check that a shop exists for it.
		assertEquals("https://welcome.m.tmall.com/", submit("https://welcome.tmall.com/").getStringExtra(TmallActivity.TAG));
		assertEquals(30, rows(open(submit("https://lilbetter.tmall.com/"))));
		Intent i = submit("https://lilbetter.tmall.com/");
		// Once the tokens are cleared, loading after both pages ends in the access_token toast
		// with the dialog closed.
		fake.data.tokens.clear();
		TmallActivity expired = Robolectric.buildActivity(TmallActivity.class, i).setup().get();
		play(expired);
		play(expired);
		Jobs.awaitToast("access_token无效");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// Each bad link gives its own toast and starts no screen: plain http, empty input, and a
		// non-Tmall host.
		String[][] bad = { { "http://lilbetter.tmall.com/", "请用https://开头" }, { "", "请输入天猫店铺网址" },
				{ "https://lilbetter.taobao.com/", "网址格式有误，请检查" } };
		for (String[] b : bad) {
			ShadowToast.reset();
			assertNull(submit(b[0]));
			assertEquals(b[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void chosenItemIsCopiedWithSkusAndDescriptionImages() throws Exception {
		TmallActivity a = open(submit("https://lilbetter.tmall.com/"));
		Data.Good src = tm.goods.get(0);
		// The second tick on a free account brings up the info dialog, so one item is copied.
		tick(a, 0);
		tick(a, 1);
		awaitDialog(AppContext.info);
		a.onSubmit(null);
		// One play for the chosen item's page.
		play(a);
		awaitDialog("复制完毕");
		Data.Good got = mine.goods.get(0);
		assertEquals("tb777001&" + src.itemID, got.merchant_code);
		assertEquals("蓝色", got.skus.get(1).title);
		assertEquals("31.00", got.skus.get(1).price);
		// Price 31.00 and stock 4 come from the second SKU defined in setUp.
		assertEquals("4", got.skus.get(1).stock);
		assertEquals(2, got.imgs.size());
		assertEquals("已复制(1)", tab(a, 1));
	}

	@Test
	public void paidCopiesGoodsWithAndWithoutSkus() throws Exception {
		fake.grant("key1", "tmall2vdian", 1);
		TmallActivity a = open(submit("https://lilbetter.tmall.com/"));
		tick(a, 0);
		tick(a, 1);
		a.onSubmit(null);
		play(a);
		// After the first copy the screen loads the next item's page. Waiting for an http URL
		// makes the next play fetch that page rather than the javascript: URL.
		Jobs.await(() -> mine.goods.size() == 1 && shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("http"));
		play(a);
		awaitDialog("复制完毕");
		assertEquals(2, mine.goods.size());
		// Good 1 has no SKUs, so the copy has an empty sku list and carries its own 10.00 price.
		assertTrue(mine.goods.get(1).skus.isEmpty());
		assertEquals("10.00", mine.goods.get(1).price);
		Goods2 gone = (Goods2) ((ListView) a.findViewById(R.id.listview)).getAdapter().getItem(0);
		// Removes from the fake the source of the row now listed first, so its copy fails and the
		// final dialog reports one failure.
		tm.goods.remove(tm.good(gone.getItemID()));
		tick(a, 0);
		a.onSubmit(null);
		play(a);
		awaitDialog("复制完毕\n其中有1个商品复制失败");
	}
}
