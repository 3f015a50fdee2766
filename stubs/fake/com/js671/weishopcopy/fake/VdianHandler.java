// The fake's Weidian hosts, written for this project: api.vdian.com (token, open API dispatched on
// public.method, media upload), wd.koudai.com / item.weidian.com (public shop and item data),
// api.m.koudai.com (shop search, JSONP) and the shop and item pages on weidian.com / wd.koudai.com.
package com.js671.weishopcopy.fake;

import static com.js671.weishopcopy.fake.FakeServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.js671.weishopcopy.fake.Data.Cate;
import com.js671.weishopcopy.fake.Data.Good;
import com.js671.weishopcopy.fake.Data.Shop;
import com.js671.weishopcopy.fake.Data.Sku;
import com.js671.weishopcopy.fake.FakeServer.Req;
import com.js671.weishopcopy.fake.FakeServer.Res;

import java.util.ArrayList;
import java.util.List;

class VdianHandler implements FakeServer.Handler {
	private final Data d;
	private int tokens;

	VdianHandler(Data d) {
		this.d = d;
	}

	@Override
	public Res handle(Req r) {
		switch (r.host) {
		case "api.vdian.com":
			return "/token".equals(r.path) ? token(r) : "/api".equals(r.path) ? api(r)
					: "/media/upload".equals(r.path) ? upload(r) : null;
		case "api.m.koudai.com":
			return "/h5/searchShop.do".equals(r.path) ? searchShop(r.p("keyword")) : null;
		case "wd.koudai.com":
		case "item.weidian.com":
			if (r.path.startsWith("/wd/")) {
				return wd(r.path, r.jp("param"));
			}
			if ("/item.html".equals(r.path)) {
				return itemPage(r.p("itemID"));
			}
			// fall through: shop pages
		case "weidian.com":
			return "/".equals(r.path) && r.p("userid") != null ? shopPage(r.p("userid"))
					: r.path.startsWith("/s/") ? shopPage(r.path.substring(3)) : null;
		}
		return null;
	}

	private Res token(Req r) {
		Shop s = d.byAppkey(r.p("appkey"));
		if (s == null || !s.secret.equals(r.p("secret"))) {
			return json(st(10003, "appkey或secret错误"));
		}
		String t = "tk" + s.shopid + "x" + (++tokens);
		// The token stays in d.tokens with no expiry check, so it remains valid for the life of
		// the Data. The real Weidian API's tokens lapse after the announced expire_in of 7200
		// seconds.
		d.tokens.put(t, s);
		return json(st(0, "success").fluentPut("result", new JSONObject().fluentPut("access_token", t).fluentPut("expire_in", 7200)));
	}

	private Res upload(Req r) {
		if (!d.tokens.containsKey(r.p("access_token"))) {
			return json(st(10013, "access_token无效"));
		}
		byte[] f = r.files.get("media");
		if (f == null || f.length == 0) {
			return json(st(1, "没有上传文件"));
		}
		String path = "/upload/" + Data.newId() + ".jpg";
		d.uploads.put(path, f);
		return json(st(0, "success").fluentPut("result", "http://wd.geilicdn.com" + path));
	}

	private Res api(Req r) {
		JSONObject pub = r.jp("public"), p = r.jp("param"), out = st(0, "success");
		Shop s = d.tokens.get(pub.getString("access_token"));
		if (s == null) {
			return json(st(10013, "access_token无效"));
		}
		String method = String.valueOf(pub.getString("method"));
		Good g = s.good(p.getString("itemid"));
		switch (method) {
		case "vdian.item.list.get": {
			int size = p.getIntValue("page_size");
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Good x : page(s.goods, (p.getIntValue("page_num") - 1) * size, size)) {
				items.add(item(s, x, false));
			}
			return json(out.fluentPut("result", new JSONObject().fluentPut("items", items).fluentPut("total_num", s.goods.size())));
		}
		case "vdian.item.get":
			return json(g == null ? st(20066, "商品不存在") : out.fluentPut("result", item(s, g, true)));
		case "vdian.item.add":
			g = new Good();
			g.itemID = Data.newId();
			g.imgs.clear();
			JSONArray imgs = p.getJSONArray("imgs"), cates = p.getJSONArray("cate_ids");
			for (int i = 0; imgs != null && i < imgs.size(); i++) {
				g.imgs.add(imgs.getString(i));
			}
			for (int i = 0; cates != null && i < cates.size(); i++) {
				g.cates.add(cates.getString(i));
			}
			g.merchant_code = p.getString("merchant_code");
			change(g, p);
			if (g.skus.isEmpty() && !p.containsKey("price")) {
				return json(st(1, "商品价格不能为空"));
			}
			s.goods.add(g);
			return json(out.fluentPut("result", new JSONObject().fluentPut("itemid", g.itemID)));
		case "vdian.item.update":
			if (g == null) {
				return json(st(20066, "商品不存在"));
			}
			change(g, p);
			return json(out);
		case "vdian.item.delete":
			return json(s.goods.remove(g) ? out : st(20066, "商品不存在"));
		case "vdian.shop.cate.get":
			return json(out.fluentPut("result", s.cates));
		case "vdian.shop.cate.add": {
			boolean dup = false;
			JSONArray list = p.getJSONArray("cates");
			for (int i = 0; list != null && i < list.size(); i++) {
				String name = list.getJSONObject(i).getString("cate_name");
				boolean has = false;
				for (Cate c : s.cates) {
					has |= c.cate_name.equals(name);
				}
				if (has) {
					dup = true;
				} else {
					s.addCate(name).sort_num = list.getJSONObject(i).getIntValue("sort_num");
				}
			}
			return json(dup ? st(10002, "分类已存在") : out);
		}
		case "vdian.shop.cate.delete": {
			Cate c = s.cate(p.getString("cate_id"));
			if (c == null) {
				return json(st(20066, "分类不存在"));
			}
			s.cates.remove(c);
			for (Good x : s.goods) {
				x.cates.remove(c.cate_id);
			}
			return json(out);
		}
		case "vdian.order.list.get": {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject o : s.orders) {
				String type = p.getString("order_type"), t = o.getString("add_time");
				if ((type == null || type.isEmpty() || type.equals(o.getString("order_status")))
						&& (empty(p, "add_start") || t.compareTo(p.getString("add_start")) >= 0)
						&& (empty(p, "add_end") || t.compareTo(p.getString("add_end")) <= 0)) {
					found.add(o);
				}
			}
			int size = p.getIntValue("page_size");
			return json(out.fluentPut("result", new JSONObject().fluentPut("total_num", found.size())
					.fluentPut("orders", page(found, (p.getIntValue("page_num") - 1) * size, size))));
		}
		case "vdian.order.get":
			for (JSONObject o : s.orders) {
				if (o.getString("order_id").equals(p.getString("order_id"))) {
					return json(out.fluentPut("result", o));
				}
			}
			return json(st(20066, "订单不存在"));
		}
		return json(st(10001, "不支持的方法：" + method));
	}

	private static boolean empty(JSONObject p, String k) {
		return p.getString(k) == null || p.getString(k).isEmpty();
	}

	/** item_name, price, stock and skus of vdian.item.add / update (skus with an id update that sku). */
	private static void change(Good g, JSONObject p) {
		g.name = p.containsKey("item_name") ? p.getString("item_name") : g.name;
		g.price = p.containsKey("price") ? p.getString("price") : g.price;
		g.stock = p.containsKey("stock") ? p.getString("stock") : g.stock;
		JSONArray skus = p.getJSONArray("skus");
		for (int i = 0; skus != null && i < skus.size(); i++) {
			JSONObject k = skus.getJSONObject(i);
			if (k.containsKey("id")) {
				for (Sku x : g.skus) {
					if (x.id == k.getLongValue("id")) {
						x.price = k.getString("price");
						x.stock = k.getString("stock");
					}
				}
			} else {
				g.sku(k.getString("title"), k.getString("price"), k.getString("stock"));
			}
		}
	}

	private JSONObject item(Shop s, Good g, boolean full) {
		JSONObject o = new JSONObject().fluentPut("itemid", g.itemID).fluentPut("item_name", g.name).fluentPut("imgs", g.imgs)
				.fluentPut("price", g.priceText()).fluentPut("stock", g.stock).fluentPut("merchant_code", g.merchant_code)
				.fluentPut("seller_id", s.shopid).fluentPut("cates", cates(s, g));
		return full ? o.fluentPut("skus", g.skus) : o;
	}

	private static List<Cate> cates(Shop s, Good g) {
		List<Cate> l = new ArrayList<Cate>();
		for (String id : g.cates) {
			if (s.cate(id) != null) {
				l.add(s.cate(id));
			}
		}
		return l;
	}

	/** wd.koudai.com / item.weidian.com JSON: param is the request's "param" JSON. */
	private Res wd(String path, JSONObject p) {
		Shop s = d.shop(p.getString(path.startsWith("/wd/item/getIsTopList") ? "userid" : "userID"));
		JSONObject out = st(0, "OK");
		if ("/wd/item/getPubInfo".equals(path)) {
			s = d.shopOf(p.getString("itemID"));
			if (s == null) {
				return json(st(1, "商品不存在").fluentPut("result", new JSONObject()));
			}
			Good g = s.good(p.getString("itemID"));
			Object sku = new JSONObject();
			if (!g.skus.isEmpty()) {
				sku = g.skus;
			}
			return json(out.fluentPut("result", new JSONObject().fluentPut("itemID", g.itemID).fluentPut("itemName", g.name)
					.fluentPut("price", g.priceText()).fluentPut("stock", g.stock).fluentPut("imgs", g.imgs).fluentPut("sku", sku)
					.fluentPut("seller_id", s.shopid).fluentPut("fxUrl", "").fluentPut("cates", cates(s, g))));
		}
		if (s == null) {
			return json(st(1, "店铺不存在").fluentPut("result", new JSONArray()));
		}
		switch (path) {
		case "/wd/item/getIsTopList": {
			List<Good> goods = new ArrayList<Good>();
			for (Good g : s.goods) {
				if (p.getIntValue("isTop") != 1 || g.top == 1) {
					goods.add(g);
				}
			}
			int size = p.getIntValue("pageSize");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Good g : page(goods, p.getIntValue("pageNum") * size, size)) {
				l.add(new JSONObject().fluentPut("itemID", g.itemID).fluentPut("itemName", g.name)
						.fluentPut("img", g.imgs.isEmpty() ? "" : g.imgs.get(0)).fluentPut("price", g.priceText())
						.fluentPut("stock", g.stock).fluentPut("h5url", "http://wd.koudai.com/item.html?itemID=" + g.itemID));
			}
			return json(out.fluentPut("result", l));
		}
		case "/wd/shop/getPubInfo":
			return json(out.fluentPut("result", new JSONObject().fluentPut("userID", s.shopid).fluentPut("shopName", s.name)
					.fluentPut("logo", s.logo).fluentPut("itemNum", s.goods.size())));
		case "/wd/cate/getList":
			return json(out.fluentPut("result", s.cates));
		case "/wd/cate/getItems": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Good g : s.goods) {
				if (g.cates.contains(p.getString("cate_id"))) {
					l.add(new JSONObject().fluentPut("itemID", g.itemID));
				}
			}
			return json(out.fluentPut("result", page(l, p.getIntValue("limitStart"), p.getIntValue("limitNum"))));
		}
		}
		return null;
	}

	/** JSONP: json( + JSON with code/description + exactly 4 characters. */
	private Res searchShop(String keyword) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Shop s : d.shops) {
			if ("vdian".equals(s.kind) && keyword != null && s.name.contains(keyword)) {
				l.add(new JSONObject().fluentPut("shop_id", s.shopid).fluentPut("entranceName", s.name).fluentPut("imgUrl", s.logo)
						.fluentPut("shop_type", "1").fluentPut("seller_locus", ""));
			}
		}
		JSONObject o = new JSONObject().fluentPut("status", new JSONObject().fluentPut("code", 0).fluentPut("description", "OK"))
				.fluentPut("result", new JSONObject().fluentPut("shop", l));
		return text("text/javascript; charset=utf-8", "json(" + JSON.toJSONString(o) + ");\r\n");
	}

	private Res shopPage(String userid) {
		Shop s = d.shop(userid);
		if (s == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<h1 id=\"shop_name\">" + esc(s.name) + "</h1><ul>");
		for (Good g : s.goods) {
			b.append("<li><a href=\"http://wd.koudai.com/item.html?itemID=").append(g.itemID).append("\"><img src=\"")
					.append(g.imgs.isEmpty() ? "" : esc(g.imgs.get(0))).append("\"><span class=\"name\">").append(esc(g.name))
					.append("</span></a> <span class=\"price\">¥").append(g.priceText()).append("</span></li>");
		}
		return html(b.append("</ul>").toString());
	}

	private Res itemPage(String itemID) {
		Shop s = d.shopOf(itemID);
		if (s == null) {
			return null;
		}
		Good g = s.good(itemID);
		StringBuilder b = new StringBuilder("<div id=\"item_name\">" + esc(g.name) + "</div><div class=\"price\">¥"
				+ g.priceText() + "</div><div class=\"shop\">" + esc(s.name) + "</div>");
		for (String img : g.imgs) {
			b.append("<img src=\"").append(esc(img)).append("\">");
		}
		return html(b.toString());
	}
}
