/*
 * Robolectric tests that start Copy2waActivity, DeleteActivity and TakeOnOrOffActivity with intent
 * extras against fake shop data. Each test checks the category list in the activity's sliding
 * menu, the goods shown per category, the action button's text and what the action did. setUp
 * builds a source shop "555" and the user's own shop, links one own good to a source good and
 * unlists another. It then logs in so AppContext.user carries the token that each test passes as
 * an extra. Copy and delete end in the licence refusal toast and leave the own shop with its three
 * goods, while take on/off really moves a good.
 */
package com.js671.weishopcopy.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.Jobs;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.adapter.CateAdapter;
import com.js671.weishopcopy.fake.Data;
import com.js671.weishopcopy.fake.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Copy2waActivity, DeleteActivity and TakeOnOrOffActivity (the other version's screens), started with their extras. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuScreensTest {
	/**
	 * Toast shown when the licence lacks a feature; setUp grants no flag, and TaobaoScreensTest
	 * reuses this text.
	 */
	static final String REFUSED = "您的授权未开通此功能，请联系客服购买";
	private FakeServer fake;
	private Data.Shop own;
	private Data.Good shirt, shorts;

	@Before
	public void setUp() throws Exception {
		Data d = new Data();
		own = d.addShop("vdian", "370147347", "我的店").keys("key1", "sec1");
		Data.Shop src = d.addShop("vdian", "555", "源店");
		// Each addCate returns a category whose id the goods below are filed under, so the source
		// lists one good under each of these and one good without a category.
		String tops = src.addCate("上衣").cate_id, pants = src.addCate("裤子").cate_id;
		Data.Good a = src.addGood("外套", "99.00", 5).cate(tops);
		src.addGood("长裤", "59.00", 5).cate(pants);
		src.addGood("袜子", "9.00", 5);
		shirt = own.addGood("T恤", "39.00", 10).cate(own.addCate("上衣").cate_id);
		// "555&" plus the source item id marks the jacket as already copied, which gives the
		// "已复制1,未复制2" subtitle that the copy test expects.
		shirt.merchant_code = "555&" + a.itemID;
		shorts = own.addGood("短裤", "29.00", 10);
		// "2" is unlisted, so take on/off starts with two listed goods and one unlisted.
		shorts.status = "2";
		own.addGood("衬衫", "49.00", 10);
		fake = Jobs.fake(d);
		AppContext.user = null;
		Jobs.login("key1", "sec1");
		// Waiting for the login toast makes sure AppContext.user is set before a test reads its
		// token.
		Jobs.awaitToast("登录成功");
	}

	@After
	public void tearDown() {
		fake.stop();
		AppContext.user = null;
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// setClass keeps the extras already on the intent, and setup() drives the activity through
		// create, start and resume so its loading begins.
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The category list in the sliding menu. */
	private static ListView menu(SlidingMenu m) {
		// The sliding menu's second child holds the category list; searching from there avoids the
		// goods list, which has the same id in the activity's own layout.
		return (ListView) m.getChildAt(1).findViewById(R.id.item_list);
	}

	private static String cates(CateAdapter adapter) {
		String s = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			// Name and count are joined with no space, e.g. "上衣1", and the trim below drops the
			// last trailing space.
			s += adapter.getItem(i).getCate_name() + adapter.getItem(i).getCount() + " ";
		}
		return s.trim();
	}

	@Test
	public void copy2waListsTheSourceShopByCategoryAndTheLicenceRefusesTheCopy() throws Exception {
		final Copy2waActivity a = start(Copy2waActivity.class, new Intent().putExtra("userid", "555")
				.putExtra("token", AppContext.user.getToken()).putExtra("copy_out", false).putExtra("title", "源店"));
		// The subtitle gains its counts only once the source shop has loaded, so this waits for
		// the load.
		Jobs.await(() -> text(a, R.id.sub_title).contains("已复制"));
		assertEquals("源店(已复制1,未复制2)", text(a, R.id.sub_title));
		assertEquals("全部商品3 未分类1 上衣1 裤子1", cates(a.cateAdapter));
		assertEquals(3, a.itemAdapter.getCount());
		// Position 3 is the fourth entry, "裤子", so only the one pair of trousers stays listed.
		menu(a.slidingMenu).performItemClick(null, 3, 3);
		assertEquals(1, a.itemAdapter.getCount());
		assertEquals("长裤", a.itemAdapter.getItem(0).getItemName());
		// With nothing ticked, the button only shows a prompt toast.
		a.findViewById(R.id.next).performClick();
		Jobs.awaitToast("请选择你要复制的商品！");
		((ListView) a.findViewById(R.id.item_list)).performItemClick(null, 0, 0);
		assertEquals("一键复制1个商品", text(a, R.id.next));
		a.findViewById(R.id.next).performClick();
		Jobs.awaitToast(REFUSED);
		// The refusal left the own shop unchanged.
		assertEquals(3, own.goods.size());
	}

	@Test
	public void deleteListsTheOwnShopByCategoryAndTheLicenceRefusesTheDelete() throws Exception {
		final DeleteActivity a = start(DeleteActivity.class, new Intent().putExtra("appkey", "key1").putExtra("secret", "sec1")
				.putExtra("token", AppContext.user.getToken()).putExtra("title", "我的店"));
		Jobs.await(() -> a.itemAdapter.getCount() == 3);
		// Two own goods have no category (短裤 and 衬衫), and T恤 is the only one under 上衣.
		assertEquals("全部商品3 未分类2 上衣1", cates(a.cateAdapter));
		// Position 2 is 上衣, which leaves T恤 alone in the list, so check_all below ticks one good.
		menu(a.slidingMenu).performItemClick(null, 2, 2);
		assertEquals("T恤", a.itemAdapter.getItem(0).getItemName());
		a.findViewById(R.id.next).performClick();
		Jobs.awaitToast("请选择你要删除的商品！");
		a.findViewById(R.id.check_all).performClick();
		assertEquals("批量删除1个商品", text(a, R.id.next));
		a.findViewById(R.id.next).performClick();
		Jobs.awaitToast(REFUSED);
		assertEquals(3, own.goods.size());
	}

	@Test
	public void takeOnOrOffSwitchesTheTickedGoodsToTheOtherCategory() throws Exception {
		final TakeOnOrOffActivity a = start(TakeOnOrOffActivity.class,
				new Intent().putExtra("token", AppContext.user.getToken()).putExtra("title", "我的店"));
		// Only the two goods with status "1" are listed at first.
		Jobs.await(() -> a.itemAdapter.getCount() == 2);
		assertEquals("已上架2 已下架1", cates(a.cateAdapter));
		a.findViewById(R.id.next).performClick();
		Jobs.awaitToast("请选择你要操作的商品！");
		((ListView) a.findViewById(R.id.item_list)).performItemClick(null, 0, 0);
		a.findViewById(R.id.next).performClick();
		// The dialog shown after the request signals that the switch finished, and the assertions
		// read the state after it.
		Jobs.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("2", shirt.status);
		assertEquals("已上架1 已下架2", cates(a.cateAdapter));
		// Position 1 is the unlisted category; there the button offers listing, and T恤 now sits
		// first of two.
		menu(a.slidingMenu).performItemClick(null, 1, 1);
		assertEquals("批量上架", text(a, R.id.next));
		assertEquals(2, a.itemAdapter.getCount());
		assertEquals("T恤", a.itemAdapter.getItem(0).getItemName());
	}
}
