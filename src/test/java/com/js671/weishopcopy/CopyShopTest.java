/*
 * Robolectric tests of the copy flow against the fake server. They cover finding a source shop by
 * name or by link, the CopyActivity list with its trial limit, price changes and keyword
 * replacement, recovery after failed category requests, and select-all. AppContext.user and
 * ReplaceActivity.data are static, so their state carries between tests unless it is reset.
 */
package com.js671.weishopcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.js671.weishopcopy.activity.CopyActivity;
import com.js671.weishopcopy.activity.MainActivity;
import com.js671.weishopcopy.activity.ReplaceActivity;
import com.js671.weishopcopy.activity.SearchShopActivity;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;
import com.js671.weishopcopy.widget.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CopyShopTest {
	private FakeServer fake;
	private Data.Shop mine, source;
	private Data.Good dress;

	/**
	 * Sets up the own shop 370147347 (keys key1/sec1, category 上衣, one good) and the source shop
	 * 167205036 (category 裙子 with two goods). Login counts as finished only once the success toast
	 * shows.
	 */
	@Before
	public void setUp() throws Exception {
		Data d = new Data();
		mine = d.addShop("vdian", "370147347", "我的店").keys("key1", "sec1");
		mine.addCate("上衣");
		mine.addGood("T恤", "39.00", 10);
		source = d.addShop("vdian", "167205036", "示例总店");
		Data.Cate skirts = source.addCate("裙子");
		dress = source.addGood("红色长裙", "100.00", 5).cate(skirts.cate_id);
		source.addGood("短裙", "50.00", 3).cate(skirts.cate_id);
		fake = Jobs.fake(d);
		Jobs.login("key1", "sec1");
		Jobs.awaitToast("登录成功");
	}

	@After
	public void tearDown() {
		fake.stop();
	}

	/**
	 * An empty keyword is refused with a toast before any request is sent. Part of a name finds
	 * the one matching shop, and a long press copies its name and link.
	 */
	@Test
	public void searchShopsByName() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.copy).performClick();
		Activity search = Robolectric.buildActivity(SearchShopActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.keyword)).setText("");
		search.findViewById(R.id.search).performClick();
		assertEquals("请输入您想要复制的微店名称", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.keyword)).setText("总店");
		search.findViewById(R.id.search).performClick();
		ListView list = (ListView) search.findViewById(R.id.listview);
		// The fake's results arrive on the main looper, so Jobs.await must run it until the row
		// appears.
		Jobs.await(() -> list.getAdapter().getCount() == 1);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ClipboardManager cmb = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("示例总店：http://weidian.com/?userid=167205036", cmb.getText().toString());
	}

	@Test
	public void openShopByLink() throws Exception {
		Activity search = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
		EditText link = (EditText) search.findViewById(R.id.edittext);
		// This link carries a userid, yet it must be refused with the invalid-address toast.
		link.setText("https://weidian.com/?userid=167205036");
		search.findViewById(R.id.yes).performClick();
		assertEquals("该网址无效，必须输入店铺首页网址", ShadowToast.getTextOfLatestToast());
		// Each accepted prefix with the id and some trailing query text must give userid 167205036
		// alone plus the login token. The bare prefix still starts CopyActivity, with an empty
		// userid.
		for (String url : SearchShopActivity.LINKS) {
			link.setText(url + "167205036" + (url.endsWith("=") ? "&a=1" : "?a=1"));
			search.findViewById(R.id.yes).performClick();
			Intent copy = shadowOf(search).getNextStartedActivity();
			assertEquals(CopyActivity.class.getName(), copy.getComponent().getClassName());
			assertEquals("167205036", copy.getStringExtra("userid"));
			assertEquals(AppContext.user.getToken(), copy.getStringExtra("token"));
			link.setText(url);
			search.findViewById(R.id.yes).performClick();
			assertEquals("", shadowOf(search).getNextStartedActivity().getStringExtra("userid"));
		}
		// For an id the fake doesn't know, the category fetch fails, so CopyActivity toasts and
		// finishes.
		link.setText(SearchShopActivity.LINKS[0] + "999999");
		search.findViewById(R.id.yes).performClick();
		Activity copy = Robolectric.buildActivity(CopyActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		Jobs.awaitToast("获取分类失败，请重试！");
		assertTrue(copy.isFinishing());
		// an expired token: the own goods are refused and the loading closes
		fake.data.tokens.clear();
		// With every token cleared, the screen must toast and close its loading dialog.
		link.setText(SearchShopActivity.LINKS[0] + "167205036");
		search.findViewById(R.id.yes).performClick();
		Robolectric.buildActivity(CopyActivity.class, shadowOf(search).getNextStartedActivity()).setup();
		Jobs.awaitToast("access_token无效");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Opens CopyActivity on the source shop with the user's extras, and waits until the first tab
	 * shows a count in brackets, such as "未复制(2)", which means the list has loaded.
	 */
	private Activity copyScreen() throws Exception {
		Bundle b = new Bundle();
		b.putString("userid", "167205036");
		b.putString("appkey", "key1");
		b.putString("token", AppContext.user.getToken());
		b.putBoolean("isOpen", AppContext.user.getCopy_in() == 1);
		Activity copy = Robolectric.buildActivity(CopyActivity.class, new Intent().putExtras(b)).setup().get();
		Spinner tabs = (Spinner) copy.findViewById(R.id.title);
		Jobs.await(() -> tabs.getAdapter().getItem(0).toString().contains("("));
		return copy;
	}

	/**
	 * With copy_in 0, select-all is refused with the AppContext.info alert, but one item may be
	 * copied once with its changes. After that, even a single pick shows the alert.
	 */
	@Test
	public void copyOneItemAsTrial() throws Exception {
		Activity copy = copyScreen();
		Spinner tabs = (Spinner) copy.findViewById(R.id.title);
		assertEquals("未复制(2)", tabs.getAdapter().getItem(0));
		copy.findViewById(R.id.checkbox).performClick();
		assertEquals(AppContext.info, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) copy.findViewById(R.id.number)).setText("x");
		copy.findViewById(R.id.submit).performClick();
		assertEquals("请选择你要复制的商品！", ShadowToast.getTextOfLatestToast());
		// keyword pairs from ReplaceActivity
		copy.findViewById(R.id.bottom2).performClick();
		Activity replace = Robolectric.buildActivity(ReplaceActivity.class).setup().get();
		ListView rows = (ListView) replace.findViewById(R.id.listview);
		((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.keyword1)).setText("红色");
		replace.findViewById(R.id.right).performClick();
		// The replace screen's result comes back with code 1 and null data, so the keyword pairs
		// don't travel in the result intent.
		shadowOf(copy).receiveResult(shadowOf(copy).getNextStartedActivity(), 1, null);
		assertEquals("1个关键词将被替换 >>>", ((TextView) copy.findViewById(R.id.replace)).getText().toString());
		ListView list = (ListView) copy.findViewById(R.id.listview);
		int row = ((com.js671.weishopcopy.entity.Goods2) list.getAdapter().getItem(0)).getItemID().equals(dress.itemID) ? 0 : 1;
		list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox).performClick();
		copy.findViewById(R.id.submit).performClick();
		assertEquals("您输入的改价的数字有误！", ShadowToast.getTextOfLatestToast());
		((Spinner) copy.findViewById(R.id.layout).findViewById(R.id.spinner)).setSelection(1);
		((EditText) copy.findViewById(R.id.number)).setText("10");
		// Spinner position 1 adds, so 100.00 plus 10 gives 110.00. The wait ends once mine has a
		// second good and the second tab reads "已复制(1)".
		copy.findViewById(R.id.submit).performClick();
		Jobs.await(() -> mine.goods.size() == 2 && tabs.getAdapter().getItem(1).equals("已复制(1)"));
		Data.Good copied = mine.goods.get(1);
		// 红色长裙 without 红色 becomes 长裙, and the category is matched in mine by the name 裙子.
		assertEquals("长裙", copied.name);
		assertEquals("110.00", copied.price);
		assertEquals("167205036&" + dress.itemID, copied.merchant_code);
		assertEquals("裙子", mine.cate(copied.cates.get(0)).cate_name);
		// reopened: shown as copied, and the trial is used up
		Activity again = copyScreen();
		assertEquals("已复制(1)", ((Spinner) again.findViewById(R.id.title)).getAdapter().getItem(1));
		ListView left = (ListView) again.findViewById(R.id.listview);
		ShadowAlertDialog.reset();
		left.getAdapter().getView(0, null, left).findViewById(R.id.checkbox).performClick();
		assertEquals(AppContext.info, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Whether category creation fails from a refused token or from a lost network, the copy must
	 * end, so that submitting again starts over.
	 */
	@Test
	public void failedCategoriesEndTheCopyAndLetItStartAgain() throws Exception {
		Activity copy = copyScreen();
		ListView list = (ListView) copy.findViewById(R.id.listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox).performClick();
		// refused: the token has expired
		Data.Shop shop = fake.data.tokens.remove(AppContext.user.getToken());
		copy.findViewById(R.id.submit).performClick();
		Jobs.awaitToast("access_token无效");
		fake.data.tokens.put(AppContext.user.getToken(), shop);
		// added, then the network goes before they are read again
		synchronized (fake.data) {
			// While the test holds fake.data, the fake can't answer, so the submit waits until the
			// adding-categories dialog is showing.
			copy.findViewById(R.id.submit).performClick();
			Jobs.await(() -> "正在添加分类...".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		}
		// Once 裙子 has been added beside 上衣, the fake is stopped, so the request that follows fails
		// with the network-failure toast.
		Jobs.stopWhen(fake, () -> mine.cates.size() == 2);
		Jobs.awaitToast("网络连接失败(0)");
		// started again with the network gone: adding them fails
		ShadowToast.reset();
		// The earlier toast was reset, so this wait sees only the new failure.
		copy.findViewById(R.id.submit).performClick();
		Jobs.awaitToast("网络连接失败(0)");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/**
	 * With copy_in 1, ticking a row and then selecting all must still copy each source good only
	 * once.
	 */
	@Test
	public void selectAllAfterATickCopiesEachItemOnce() throws Exception {
		fake.grant("key1", "copy_in", 1);
		AppContext.user = null;
		Jobs.login("key1", "sec1");
		Jobs.await(() -> AppContext.user != null);
		Activity copy = copyScreen();
		ListView list = (ListView) copy.findViewById(R.id.listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox).performClick();
		copy.findViewById(R.id.checkbox).performClick();
		copy.findViewById(R.id.submit).performClick();
		Jobs.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		// 1 own good plus 2 copied goods gives 3; a duplicate of the ticked row would give 4.
		assertEquals(3, mine.goods.size());
	}

	/**
	 * A pair with an empty old keyword must block saving with a toast and keep ReplaceActivity
	 * open.
	 */
	@Test
	public void emptyOldKeywordRefused() {
		// The pairs are static, so clearing them stops rows from earlier tests carrying over.
		ReplaceActivity.data.clear();
		Activity replace = Robolectric.buildActivity(ReplaceActivity.class).setup().get();
		// submit adds a row, so a cleared screen starts with one row and has 2 afterward.
		replace.findViewById(R.id.submit).performClick();
		ListView rows = (ListView) replace.findViewById(R.id.listview);
		assertEquals(2, rows.getAdapter().getCount());
		((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.keyword1)).setText("旧");
		// Row 0 has 旧 as its old keyword but row 1 is empty, and that empty row triggers the
		// refusal.
		replace.findViewById(R.id.right).performClick();
		assertEquals("旧关键词不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(!replace.isFinishing());
	}
}
