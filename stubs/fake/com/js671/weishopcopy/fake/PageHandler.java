// The fake's page hosts, written for this project, built from the shop data: 17zwd shop and item pages,
// the Pandora product feed, Taobao shop listing pages and item JSON (hws.m.taobao.com), Tmall shop search
// JSON, item pages with _DATA_Detail and descriptions, the WeChat mall pages on shop.example, and the
// picture hosts (a generated JPEG, or the bytes uploaded to api.vdian.com/media/upload).
package com.js671.weishopcopy.fake;

import static com.js671.weishopcopy.fake.FakeServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.js671.weishopcopy.fake.Data.Account;
import com.js671.weishopcopy.fake.Data.Good;
import com.js671.weishopcopy.fake.Data.Shop;
import com.js671.weishopcopy.fake.Data.Sku;
import com.js671.weishopcopy.fake.Data.WeChat;
import com.js671.weishopcopy.fake.FakeServer.Req;
import com.js671.weishopcopy.fake.FakeServer.Res;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class PageHandler implements FakeServer.Handler {
	static final List<String> IMG_HOSTS = Arrays.asList("wd.geilicdn.com", "img.alicdn.com", "img.17zwd.com", "static.pandora.net");
	static final int ZWD_PAGE = 80, TAOBAO_PAGE = 20;
	private final Data d;

	PageHandler(Data d) {
		this.d = d;
	}

	@Override
	public Res handle(Req r) throws IOException {
		String h = r.host, p = r.path;
		if (IMG_HOSTS.contains(h)) {
			return image(p);
		}
		if ("gz.17zwd.com".equals(h)) {
			return p.matches("/shop/[^/]+\\.htm") ? zwdShop(shop("zwd", p.substring(6, p.length() - 4)), r.p("page"))
					: "/item.htm".equals(p) ? zwdItem(r.p("GID")) : null;
		}
		if ("www.pandora.net".equals(h) && p.startsWith("/en-au/feeds/products/json")) {
			return pandora();
		}
		if (h.matches("shop\\d+\\.taobao\\.com") && "/i/asynSearch.htm".equals(p)) {
			return taobaoShop(shop("taobao", h.substring(4, h.indexOf('.'))), r.p("pageNo"));
		}
		if ("hws.m.taobao.com".equals(h)) {
			return p.startsWith("/cache/mtop.wdetail.getItemDescx/") ? taobaoDesc(JSON.parseObject(r.p("data")).getString("item_num_id"))
					: p.startsWith("/cache/wdetail/5.0") ? taobaoSkus(r.p("id")) : null;
		}
		if ("detail.m.tmall.com".equals(h)) {
			return "/item.htm".equals(p) ? tmallItem(r.p("id")) : "/desc.htm".equals(p) ? tmallDesc(r.p("id")) : null;
		}
		if (h.endsWith(".m.tmall.com") && "/shop/shop_auction_search.do".equals(p)) {
			return tmallShop(h.substring(0, h.indexOf('.')), r.p("p"), r.p("page_size"));
		}
		if ("shop.example".equals(h) && "/app/index.php".equals(p)) {
			return mall(r.p("i"));
		}
		return null;
	}

	private Shop shop(String kind, String key) {
		for (Shop s : d.shops) {
			if (kind.equals(s.kind) && (s.shopid.equals(key) || key.equals(s.domain))) {
				return s;
			}
		}
		return null;
	}

	/** The good and its shop, when the item is in a shop of that kind. */
	private Good good(String kind, String itemID) {
		Shop s = d.shopOf(itemID);
		return s != null && kind.equals(s.kind) ? s.good(itemID) : null;
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private static String noScheme(String url) {
		return url.replaceFirst("^https?:", "");
	}

	private Res image(String path) throws IOException {
		byte[] up = d.uploads.get(path);
		if (up != null) {
			return new Res(200, "image/jpeg", up);
		}
		// Any path with no upload gets a generated 200x200 JPEG: a white 20-pixel band along the
		// top and left, and the rest one colour taken from the path's hash. A picture host here
		// therefore never answers "not found", unlike a real image host asked for an unknown path.
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode() | 0x404040).getRGB();
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				img.setRGB(x, y, x < 20 || y < 20 ? 0xffffff : rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return new Res(200, "image/jpeg", out.toByteArray());
	}

	/** 17zwd shop listing, ZWD_PAGE goods a page (page from 1). */
	private Res zwdShop(Shop s, String page) {
		if (s == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<div class=\"shop-name\">" + esc(s.name) + "</div><div class=\"goods-list\">");
		for (Good g : page(s.goods, (num(page, 1) - 1) * ZWD_PAGE, ZWD_PAGE)) {
			String href = "/item.htm?GID=" + g.itemID;
			b.append("<div class=\"inside-goods-item\"><div class=\"goods-item-image-contianer\"><a href=\"").append(href)
					.append("\"><img class=\"J_ForLazyLoadHook\" src=\"/img/loading.gif\" data-original=\"")
					.append(esc(g.imgs.isEmpty() ? "" : g.imgs.get(0))).append("\"></a></div><div class=\"goods-item-name-container\"><a href=\"")
					.append(href).append("\">").append(esc(g.name)).append("</a></div><div class=\"goods-item-price\">￥")
					.append(g.lowPrice()).append("</div></div>\n");
		}
		return html(b.append("</div>").toString());
	}

	/** 17zwd item page: thumbnails (_50x50.jpg), detail pictures, and the SKUS script whose properties name the <a data-id|data-size> links. */
	private Res zwdItem(String gid) {
		Good g = good("zwd", gid);
		if (g == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<h1>" + esc(g.name) + "</h1>");
		if (!g.skus.isEmpty()) {
			Map<String, String> props = new LinkedHashMap<String, String>();
			JSONArray skus = new JSONArray();
			int total = 0;
			for (Sku k : g.skus) {
				String keys = "";
				String[] parts = k.title.split("/");
				for (int i = 0; i < parts.length && i < 2; i++) {
					String key = (i == 0 ? "c" : "s") + parts[i];
					if (!props.containsKey(key)) {
						props.put(key, String.valueOf(1000 + props.size()));
					}
					keys += (i == 0 ? "" : ";") + props.get(key);
				}
				skus.add(new JSONObject().fluentPut("properties", keys).fluentPut("price2", k.price).fluentPut("num", num(k.stock, 0)));
				total += num(k.stock, 0);
			}
			b.append("<script>var ZWD_CFG={};ZWD_CFG.SKUS=").append(new JSONObject().fluentPut("sku", skus).fluentPut("total", total).toJSONString())
					.append(";</script><div class=\"sku\">");
			for (Map.Entry<String, String> e : props.entrySet()) {
				b.append("<a href=\"javascript:;\" ").append(e.getKey().startsWith("c") ? "data-id" : "data-size").append("=\"")
						.append(e.getValue()).append("\">").append(esc(e.getKey().substring(1))).append("</a>");
			}
			b.append("</div>");
		}
		b.append("<div class=\"goods-page-small-image-container\">");
		for (String img : g.imgs) {
			b.append("<img src=\"").append(esc(img)).append("_50x50.jpg\">");
		}
		b.append("</div><div class=\"goods-particulars-show\"></div><div class=\"goods-particulars-image-container\">");
		for (String img : g.descImgs()) {
			b.append("<img src=\"").append(esc(img)).append("\">");
		}
		return html(b.append("</div>").toString());
	}

	/** The Pandora product feed: the goods of the pandora shop; cates[0] is the feed's @cat code. */
	private Res pandora() {
		JSONArray l = new JSONArray();
		for (Shop s : d.shops) {
			for (Good g : "pandora".equals(s.kind) ? s.goods : Arrays.<Good>asList()) {
				l.add(new JSONObject().fluentPut("@id", g.itemID).fluentPut("@cat", g.cates.isEmpty() ? "01" : g.cates.get(0))
						.fluentPut("@state", g.state).fluentPut("@price", g.lowPrice()).fluentPut("@name", g.name).fluentPut("@col", g.col)
						.fluentPut("@url", "http://www.pandora.net/en-au/explore/products/" + g.col + "/" + g.itemID));
			}
		}
		return json(new JSONObject().fluentPut("data", new JSONObject().fluentPut("products", new JSONObject().fluentPut("product", l))));
	}

	private Res taobaoShop(Shop s, String pageNo) {
		if (s == null) {
			return null;
		}
		int pages = Math.max(1, (s.goods.size() + TAOBAO_PAGE - 1) / TAOBAO_PAGE), n = num(pageNo, 1);
		StringBuilder b = new StringBuilder("<div class=\"shop-hesper-bd\">");
		for (Good g : page(s.goods, (n - 1) * TAOBAO_PAGE, TAOBAO_PAGE)) {
			String href = "//item.taobao.com/item.htm?id=" + g.itemID;
			b.append("<div class=\"item\"><div class=\"photo\"><a href=\"").append(href).append("\"><img src=\"")
					.append(esc(noScheme(g.imgs.isEmpty() ? "" : g.imgs.get(0)))).append("\"></a></div><div class=\"detail\"><a class=\"item-name\" href=\"")
					.append(href).append("\">").append(esc(g.name)).append("</a><div class=\"attribute\"><span class=\"c-price\">")
					.append(g.lowPrice()).append("</span></div></div></div>\n");
		}
		return html(b.append("</div><div class=\"pagination\"><span class=\"page-info\">").append(n).append("/").append(pages)
				.append("</span></div>").toString());
	}

	private Res taobaoDesc(String id) {
		Good g = good("taobao", id);
		return json(g == null ? new JSONObject().fluentPut("ret", new JSONArray().fluentAdd("FAIL_BIZ_ITEM_NOT_FOUND::商品不存在"))
				: new JSONObject().fluentPut("ret", new JSONArray().fluentAdd("SUCCESS::调用成功"))
						.fluentPut("data", new JSONObject().fluentPut("images", g.descImgs())));
	}

	private Res taobaoSkus(String id) {
		Good g = good("taobao", id);
		if (g == null) {
			return json(new JSONObject().fluentPut("ret", new JSONArray().fluentAdd("FAIL_BIZ_ITEM_NOT_FOUND::商品不存在")));
		}
		JSONObject model = new JSONObject();
		if (!g.skus.isEmpty()) {
			JSONArray values = new JSONArray();
			for (Sku k : g.skus) {
				values.add(new JSONObject().fluentPut("valueId", k.id).fluentPut("name", k.title));
			}
			model.put("skuProps", new JSONArray().fluentAdd(new JSONObject().fluentPut("propName", "颜色分类").fluentPut("values", values)));
		}
		return json(new JSONObject().fluentPut("ret", new JSONArray().fluentAdd("SUCCESS::调用成功"))
				.fluentPut("data", new JSONObject().fluentPut("itemInfoModel", new JSONObject().fluentPut("itemId", g.itemID)
						.fluentPut("title", g.name)).fluentPut("skuModel", model)));
	}

	/** Tmall shop search: the JSON text as a text/html page (the WebView hands its body text on). */
	private Res tmallShop(String domain, String p, String pageSize) {
		Shop s = shop("tmall", domain);
		if (s == null) {
			return null;
		}
		int size = num(pageSize, 24), n = num(p, 1);
		JSONArray items = new JSONArray();
		for (Good g : page(s.goods, (n - 1) * size, size)) {
			items.add(new JSONObject().fluentPut("item_id", g.itemID).fluentPut("title", g.name)
					.fluentPut("img", noScheme(g.imgs.isEmpty() ? "" : g.imgs.get(0))).fluentPut("price", g.lowPrice())
					.fluentPut("url", "//detail.m.tmall.com/item.htm?id=" + g.itemID));
		}
		return text("text/html; charset=utf-8", new JSONObject().fluentPut("shop_id", s.shopid).fluentPut("shop_title", s.name)
				.fluentPut("total_page", Math.max(1, (s.goods.size() + size - 1) / size)).fluentPut("current_page", n)
				.fluentPut("items", items).toJSONString());
	}

	private Res tmallItem(String id) {
		Good g = good("tmall", id);
		if (g == null) {
			return null;
		}
		JSONArray list = new JSONArray();
		JSONObject map = new JSONObject();
		for (Sku k : g.skus) {
			list.add(new JSONObject().fluentPut("skuId", k.id).fluentPut("pvs", "1627207:" + k.id).fluentPut("names", k.title));
			map.put(";1627207:" + k.id + ";", new JSONObject().fluentPut("price", k.price).fluentPut("stock", num(k.stock, 0)));
		}
		JSONObject detail = new JSONObject().fluentPut("api", new JSONObject().fluentPut("descUrl", "//detail.m.tmall.com/desc.htm?id=" + id))
				.fluentPut("itemDO", new JSONObject().fluentPut("itemId", id).fluentPut("title", g.name))
				.fluentPut("valItemInfo", new JSONObject().fluentPut("skuList", list).fluentPut("skuMap", map));
		return html("<div class=\"main\">" + esc(g.name) + "</div><script>var _DATA_Detail = " + detail.toJSONString() + ";</script>");
	}

	private Res tmallDesc(String id) {
		Good g = good("tmall", id);
		if (g == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("var desc='");
		for (String img : g.descImgs()) {
			b.append("<p><img src=\"").append(img).append("\"></p>");
		}
		return text("application/javascript; charset=utf-8", b.append("';").toString());
	}

	/** A WeChat mall (weid = acid): its goods. */
	private Res mall(String acid) {
		for (Account a : d.accounts) {
			WeChat w = a.wechat(String.valueOf(acid));
			if (w != null) {
				StringBuilder b = new StringBuilder("<h1>" + esc(w.name) + "</h1><ul>");
				for (JSONObject g : w.goods) {
					b.append("<li><img src=\"").append(esc(g.getString("thumb"))).append("\"><span class=\"name\">")
							.append(esc(g.getString("name"))).append("</span> <span class=\"price\">¥").append(g.getString("price")).append("</span></li>");
				}
				return html(b.append("</ul>").toString());
			}
		}
		return null;
	}
}
