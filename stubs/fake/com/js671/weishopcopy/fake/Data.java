// The fake server's data, in memory: shops (Weidian, 17zwd, Pandora, Taobao, Tmall) with goods, categories,
// orders and sub shops; the goods-service demo accounts with their WeChat accounts; issued tokens and
// uploads. Written for this project. A test builds it with the methods below; the start loads a JSON file.
package com.js671.weishopcopy.fake;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Data {
	/** Paid features of the shop service; 0 = unpaid. maxCount is getShop.php's sub shop limit. */
	public static final String[] FLAGS = { "copy_in", "copy_out", "batch_delete", "modify_price", "taobao2vdian",
			"tmall2vdian", "zwd2vdian" };
	private static final AtomicLong IDS = new AtomicLong(900000000L);

	public List<Shop> shops = new ArrayList<Shop>();
	public List<Account> accounts = new ArrayList<Account>();
	/** access_token → shop; uploaded image path → bytes. */
	public final Map<String, Shop> tokens = new HashMap<String, Shop>();
	public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** The app's own server (getArticles.php): {id, title, url, addtime, type 1|2}. */
	public List<JSONObject> articles = new ArrayList<JSONObject>();

	/** Loads a data file (the shape of this class's public fields); skus and sub shops without an id get one. */
	public static Data fromFile(String path) throws IOException {
		Data d = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Data.class);
		for (Shop s : d.shops) {
			for (Good g : s.goods) {
				for (Sku k : g.skus) {
					k.id = k.id == 0 ? Long.parseLong(newId()) : k.id;
				}
			}
			for (Sub b : s.subs) {
				b.id = b.id == null ? newId() : b.id;
				b.shopid = s.shopid;
			}
		}
		return d;
	}

	/** A fresh id for items, skus, categories, sub shops and goods-service rows. */
	public static String newId() {
		return String.valueOf(IDS.incrementAndGet());
	}

	/** kind: vdian (default), zwd, pandora, taobao, tmall. */
	public Shop addShop(String kind, String shopid, String name) {
		Shop s = new Shop();
		s.kind = kind;
		s.shopid = shopid;
		s.name = name;
		shops.add(s);
		return s;
	}

	public Account addAccount(String username, String password) {
		Account a = new Account();
		a.username = username;
		a.password = password;
		accounts.add(a);
		return a;
	}

	/** A test's own licence grant: key is a shop's appkey or shop id; flag is one of FLAGS or maxCount. */
	public void grant(String key, String flag, int n) {
		for (Shop s : shops) {
			if (key.equals(s.appkey) || key.equals(s.shopid)) {
				s.flags.put(flag, n);
			}
		}
	}

	public Shop shop(String shopid) {
		for (Shop s : shops) {
			if (s.shopid.equals(shopid)) {
				return s;
			}
		}
		return null;
	}

	public Shop byAppkey(String appkey) {
		for (Shop s : shops) {
			if (appkey != null && appkey.equals(s.appkey)) {
				return s;
			}
		}
		return null;
	}

	/** The shop holding the item (item ids are unique over all shops). */
	public Shop shopOf(String itemID) {
		for (Shop s : shops) {
			if (s.good(itemID) != null) {
				return s;
			}
		}
		return null;
	}

	public Account account(String username, String password) {
		for (Account a : accounts) {
			if (a.username.equals(username) && a.password.equals(password)) {
				return a;
			}
		}
		return null;
	}

	public static class Shop {
		public String kind = "vdian", shopid, name, appkey, secret, logo, domain;
		public String addtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		public Map<String, Integer> flags = new HashMap<String, Integer>();
		public List<Good> goods = new ArrayList<Good>();
		public List<Cate> cates = new ArrayList<Cate>();
		public List<JSONObject> orders = new ArrayList<JSONObject>();
		public List<Sub> subs = new ArrayList<Sub>();
		/** Usage the other version's screens reported (report.php): type → count. */
		public Map<String, Integer> used = new HashMap<String, Integer>();
		/** Invites: the code (appkey) this shop signed up with, and what its own invites earned. */
		public String inviter, income = "0.00";

		/** Makes it a shop a user can log in to. */
		public Shop keys(String appkey, String secret) {
			this.appkey = appkey;
			this.secret = secret;
			return this;
		}

		public int flag(String name) {
			Integer n = flags.get(name);
			return n == null ? 0 : n;
		}

		public Good addGood(String name, String price, int stock) {
			Good g = new Good();
			g.itemID = newId();
			g.name = name;
			g.price = price;
			g.stock = stock + "";
			g.imgs.add("http://wd.geilicdn.com/img/" + g.itemID + ".jpg");
			goods.add(g);
			return g;
		}

		public Cate addCate(String name) {
			Cate c = new Cate();
			c.cate_id = newId();
			c.cate_name = name;
			c.sort_num = cates.size() + 1;
			cates.add(c);
			return c;
		}

		public Sub addSub(String appkey, String secret, String name) {
			Sub b = new Sub();
			b.id = newId();
			b.shopid = shopid;
			b.appkey = appkey;
			b.secret = secret;
			b.name = name;
			subs.add(b);
			return b;
		}

		public Good good(String itemID) {
			for (Good g : goods) {
				if (g.itemID.equals(itemID)) {
					return g;
				}
			}
			return null;
		}

		public Cate cate(String id) {
			for (Cate c : cates) {
				if (c.cate_id.equals(id)) {
					return c;
				}
			}
			return null;
		}
	}

	public static class Good {
		public String itemID, name, price = "0", stock = "0", merchant_code;
		/** Pandora feed only: collection and state. */
		public String col = "rings", state = "active";
		public int top;
		/** "1" listed, "2" unlisted. */
		public String status = "1";
		/** imgs: main pictures; desc: description pictures (empty = the main ones). */
		public List<String> imgs = new ArrayList<String>(), desc = new ArrayList<String>();
		public List<Sku> skus = new ArrayList<Sku>();
		/** cate ids (Pandora: the feed's category code, e.g. "01"). */
		public List<String> cates = new ArrayList<String>();

		/** title "颜色/尺码" gives the page hosts two properties. */
		public Good sku(String title, String price, int stock) {
			return sku(title, price, stock + "");
		}

		Good sku(String title, String price, String stock) {
			Sku k = new Sku();
			k.id = Long.parseLong(newId());
			k.title = title;
			k.price = price;
			k.stock = stock;
			skus.add(k);
			return this;
		}

		public Good cate(String cateId) {
			cates.add(cateId);
			return this;
		}

		public Good img(String url) {
			imgs.add(url);
			return this;
		}

		public List<String> descImgs() {
			return desc.isEmpty() ? imgs : desc;
		}

		/** "a" or "min-max" over the skus. */
		public String priceText() {
			if (skus.isEmpty()) {
				return price;
			}
			String lo = skus.get(0).price, hi = lo;
			for (Sku k : skus) {
				lo = num(k.price) < num(lo) ? k.price : lo;
				hi = num(k.price) > num(hi) ? k.price : hi;
			}
			return num(lo) == num(hi) ? lo : lo + "-" + hi;
		}

		public String lowPrice() {
			return priceText().split("-")[0];
		}
	}

	public static class Sku {
		public long id;
		public String title, price, stock;
	}

	public static class Cate {
		public String cate_id, cate_name;
		public int sort_num;
	}

	public static class Sub {
		public String id, shopid, appkey, secret, name;
	}

	/** A goods-service demo account. */
	public static class Account {
		public String username, password;
		public List<WeChat> wechats = new ArrayList<WeChat>();

		public WeChat addWeChat(String acid, String name) {
			WeChat w = new WeChat();
			w.acid = acid;
			w.name = name;
			wechats.add(w);
			return w;
		}

		public WeChat wechat(String acid) {
			for (WeChat w : wechats) {
				if (w.acid.equals(acid)) {
					return w;
				}
			}
			return null;
		}
	}

	/** A WeChat mall account (weid = acid) with its categories {id,name} and goods {id,name,thumb,content,price,pcate,total}. */
	public static class WeChat {
		public String acid, name;
		public List<JSONObject> categories = new ArrayList<JSONObject>();
		public List<JSONObject> goods = new ArrayList<JSONObject>();
	}

	static double num(String s) {
		try {
			// Double.parseDouble throws on null or on text that is not a number; here any such
			// value counts as 0, so priceText compares it as a price of 0.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
