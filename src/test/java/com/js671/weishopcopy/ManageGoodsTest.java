/*
 * Robolectric tests of the screens that change goods in the logged-in shop: batch delete of goods
 * and categories, price and stock changes, the own goods list, and order detail. Each test builds
 * a fresh in-memory Data set. It holds one shop with three goods (the second with two SKUs), two
 * categories and one paid order, served through a FakeServer that tearDown stops. The helpers log
 * in with the shop's keys, start the chosen menu entry and tick list rows. The tests then check
 * both the screen and the fake's data. Without a grant, only one item may be handled as a trial.
 */
package com.js671.weishopcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.js671.weishopcopy.activity.GoodDeleteActivity;
import com.js671.weishopcopy.activity.MainActivity;
import com.js671.weishopcopy.activity.ModifyActivity;
import com.js671.weishopcopy.activity.MyGoodListActivity;
import com.js671.weishopcopy.activity.OrderDetailActivity;
import com.js671.weishopcopy.activity.ReplaceActivity;
import com.js671.weishopcopy.entity.User;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ManageGoodsTest {
	private FakeServer fake;
	private Data.Shop shop;

	@Before
	public void setUp() throws Exception {
		Data d = new Data();
		shop = d.addShop("vdian", "370147347", "我的店").keys("key1", "sec1");
		shop.addGood("T恤", "39.00", 10);
		shop.addGood("连衣裙", "89.00", 5).sku("白色", "89.00", 2).sku("黑色", "99.00", 3);
		shop.addGood("帆布包", "25.50", 8);
		shop.addCate("上衣");
		shop.addCate("裙子");
		// Puts the first good into the first category, so deleting categories must also empty that
		// good's category list.
		shop.goods.get(0).cate(shop.cates.get(0).cate_id);
		shop.orders.add(new JSONObject().fluentPut("order_id", "20150601001").fluentPut("order_status", "pay")
				.fluentPut("add_time", "2015-06-01 10:00:00").fluentPut("total", "78.00")
				.fluentPut("buyer_info", new JSONObject().fluentPut("name", "张三").fluentPut("phone", "13800000000").fluentPut("address", "广州市天河区示例路1号"))
				.fluentPut("items", Arrays.asList(new JSONObject().fluentPut("item_name", "T恤").fluentPut("price", "39.00").fluentPut("quantity", "2"))));
		fake = Jobs.fake(d);
		// Start logged out, since AppContext.user is static and may still hold a user from an
		// earlier test.
		AppContext.user = null;
	}

	@After
	public void tearDown() {
		fake.stop();
	}

	/** Logs in (after the test's grants), taps the main menu entry and starts the screen it opens. */
	private Activity open(int entry) throws Exception {
		// The menu is built first, and the login toast is awaited before the tap, so the entry
		// sees a logged-in user and starts its own screen instead of the login page.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Jobs.login("key1", "sec1");
		Jobs.awaitToast("登录成功");
		main.findViewById(entry).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		// Starts whatever activity class the entry's intent names, passing that intent so its
		// extras arrive.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	/** Ticks row n through the row's own checkbox; returns whether it stayed ticked. */
	private static boolean tick(Activity a, int n) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// getView with a null convertView inflates a new row bound to item n, so the click goes
		// through the adapter's own checkbox handling without needing a laid-out list child.
		CheckBox box = (CheckBox) list.getAdapter().getView(n, null, list).findViewById(R.id.checkbox);
		box.performClick();
		return box.isChecked();
	}

	private static void assertRefused() {
		// The refusal dialog's message must equal the shared AppContext.info text.
		assertEquals(AppContext.info, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static void awaitFinishDialog(String text) throws Exception {
		// Polls until the newest dialog is showing and some text inside its window contains the
		// given finish message.
		Jobs.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && Jobs.texts(d.getWindow().getDecorView()).contains(text);
		});
	}

	@Test
	public void batchDeleteGoodsUnpaidDeletesOneTrialItem() throws Exception {
		Activity a = open(R.id.delete);
		// The title carries the number of listed goods, 3 at the start.
		Jobs.await(() -> "批量删除商品(3)".equals(title(a)));
		a.findViewById(R.id.submit).performClick();
		assertEquals("请选择你要删除的商品！", ShadowToast.getTextOfLatestToast());
		CheckBox all = (CheckBox) a.findViewById(R.id.checkbox);
		// Tick-all is refused without a grant: the box reverts to unticked and the refusal dialog
		// appears.
		all.performClick();
		assertFalse(all.isChecked());
		assertRefused();
		String gone = shop.goods.get(1).itemID;
		// One ticked good is allowed as a trial, so the second tick is refused and reverts; only
		// good 1, the one with two SKUs, is deleted, leaving 2.
		assertTrue(tick(a, 1));
		assertFalse(tick(a, 2));
		a.findViewById(R.id.submit).performClick();
		awaitFinishDialog("删除完毕！");
		assertEquals("批量删除商品(2)", title(a));
		assertEquals(null, shop.good(gone));
		assertEquals(2, shop.goods.size());
		// Once the single trial deletion is used, even the first row can no longer be ticked.
		assertFalse("the trial is used", tick(a, 0));
	}

	@Test
	public void batchDeleteGrantedDeletesAll() throws Exception {
		// With the batch_delete grant, tick-all is accepted and every good is deleted, as the (0)
		// title and the empty goods list confirm.
		fake.grant("key1", "batch_delete", 1);
		Activity a = open(R.id.delete);
		Jobs.await(() -> "批量删除商品(3)".equals(title(a)));
		((CheckBox) a.findViewById(R.id.checkbox)).performClick();
		a.findViewById(R.id.submit).performClick();
		awaitFinishDialog("删除完毕！");
		assertEquals("批量删除商品(0)", title(a));
		assertTrue(shop.goods.isEmpty());
	}

	@Test
	public void goodsListErrorsCloseTheLoadingDialog() throws Exception {
		// The token "expired" is unknown to the fake, so the list request fails; the error toast
		// must come with the loading dialog closed, both for GoodDeleteActivity fed by intent
		// extras and for ModifyActivity fed by AppContext.user.
		Robolectric.buildActivity(GoodDeleteActivity.class, new Intent().putExtra("token", "expired").putExtra("appkey", "key1")).setup();
		Jobs.awaitToast("access_token无效");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		AppContext.user = new User();
		AppContext.user.setToken("expired");
		Robolectric.buildActivity(ModifyActivity.class).setup();
		Jobs.awaitToast("access_token无效");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void deleteCategoriesOneByOne() throws Exception {
		Activity a = open(R.id.delete_cate);
		Jobs.await(() -> "批量删除分类(2)".equals(title(a)));
		((CheckBox) a.findViewById(R.id.checkbox)).performClick();
		a.findViewById(R.id.submit).performClick();
		awaitFinishDialog("删除完毕！");
		ProgressDialog p = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Categories are deleted one request at a time, so the progress dialog ends at 2 of 2 for
		// the two categories.
		assertEquals(Arrays.asList(2, 2), Arrays.asList(p.getProgress(), p.getMax()));
		assertTrue(shop.cates.isEmpty() && shop.goods.get(0).cates.isEmpty());
		assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void changePricesOfTheTrialItem() throws Exception {
		Activity a = open(R.id.modify_price);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The price screen's list has no adapter until its goods arrive, so the wait checks for
		// null before counting.
		Jobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		((CheckBox) a.findViewById(R.id.checkbox)).performClick();
		assertRefused();
		assertTrue(tick(a, 1));
		((EditText) a.findViewById(R.id.number)).setText("abc");
		a.findViewById(R.id.submit).performClick();
		// A non-numeric amount is rejected with a toast.
		assertEquals("您输入的改价数字有误！", ShadowToast.getTextOfLatestToast());
		((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
		((EditText) a.findViewById(R.id.number)).setText("10");
		((Spinner) a.findViewById(R.id.spinner2)).setSelection(2);
		((EditText) a.findViewById(R.id.number2)).setText("1");
		// With the spinner choices and amounts set above, good 1 changes as follows: SKU prices
		// 89.00 and 99.00 become 99.00 and 109.00, SKU stocks 2 and 3 become 1 and 2, and the
		// good's own stock 5 becomes 4, as the assertions below expect.
		a.findViewById(R.id.submit).performClick();
		awaitFinishDialog("修改完毕！");
		Data.Good g = shop.goods.get(1);
		assertEquals("99.00-109.00", g.priceText());
		assertEquals(Arrays.asList("1", "2", "4"), Arrays.asList(g.skus.get(0).stock, g.skus.get(1).stock, g.stock));
		// The untouched first good keeps 39.00, and the changed good leaves the list, taking it
		// from 3 rows to 2.
		assertEquals("39.00", shop.goods.get(0).price);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void priceChangeOfAGoneGoodEndsWithItsError() throws Exception {
		Activity a = open(R.id.modify_price);
		ListView list = (ListView) a.findViewById(R.id.listview);
		Jobs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertTrue(tick(a, 1));
		ReplaceActivity.data.add(new String[] { "裙", "长裙" });
		// The ticked good is removed from the fake only after it was listed, so its update fails;
		// the run must end with the error toast and no dialog left showing.
		shop.goods.remove(1);
		((EditText) a.findViewById(R.id.number)).setText("10");
		((EditText) a.findViewById(R.id.number2)).setText("1");
		a.findViewById(R.id.submit).performClick();
		Jobs.awaitToast("程序运行出错");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myGoodListDeletesTickedGoods() throws Exception {
		Jobs.login("key1", "sec1");
		Jobs.awaitToast("登录成功");
		// MyGoodListActivity reads the logged-in user, so the login is awaited before it is built;
		// its count toast marks the three goods as loaded.
		Activity a = Robolectric.buildActivity(MyGoodListActivity.class).setup().get();
		Jobs.awaitToast("获取到3个商品");
		// On this screen the price and stock controls are hidden, and submit deletes the ticked
		// goods.
		assertEquals(View.GONE, a.findViewById(R.id.bottom2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.price_stock).getVisibility());
		String gone = shop.goods.get(0).itemID;
		assertTrue(tick(a, 0));
		a.findViewById(R.id.submit).performClick();
		awaitFinishDialog("删除完毕！");
		assertEquals(null, shop.good(gone));
		assertEquals(2, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void myGoodListKeepsGoodsNotDeleted() throws Exception {
		Jobs.login("key1", "sec1");
		Jobs.awaitToast("登录成功");
		Activity a = Robolectric.buildActivity(MyGoodListActivity.class).setup().get();
		Jobs.awaitToast("获取到3个商品");
		// Swapping in a token the fake does not know, after the list has loaded, makes the delete
		// fail; the finish dialog still shows, the token error is toasted, and all three rows
		// stay.
		AppContext.user.setToken("expired");
		assertTrue(tick(a, 0));
		a.findViewById(R.id.submit).performClick();
		awaitFinishDialog("删除完毕！");
		assertEquals("access_token无效", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void orderDetailShowsTheNamedOrder() throws Exception {
		Jobs.login("key1", "sec1");
		Jobs.awaitToast("登录成功");
		Activity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order_id", "20150601001")).setup().get();
		// The title appears once the order has been fetched; the detail text must then contain
		// each expected line for order number, buyer, address, item and total.
		Jobs.await(() -> "订单详情".equals(title(a)));
		String shown = ((TextView) a.findViewById(R.id.detail)).getText().toString();
		for (String part : new String[] { "订单号：20150601001", "买家：张三", "地址：广州市天河区示例路1号", "T恤 × 2  ￥39.00", "合计：￥78.00" }) {
			assertTrue(shown, shown.contains(part));
		}
		// An order id the fake does not hold ends in a not-found toast.
		Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order_id", "1")).setup();
		Jobs.awaitToast("订单不存在");
	}
}
