/*
 * Builds HTTP requests for a shop-copying app and hands each one, with the caller's CallBack, to
 * the inherited get or post, so every result arrives asynchronously through the callback and no
 * method returns data. There are three request styles: form fields holding a JSON-string "public"
 * header (method name, access token, version, format) plus a "param" body for the open API; a
 * single "param" JSON string for the shop page endpoints; and a JSON object body or plain form
 * fields for the account service endpoints. GoodDetail data read through the listing calls is
 * reshaped before it is submitted, with keyword replacement, price and stock passed through Util,
 * and image and SKU caps. Calls that read AppContext.user need a logged-in user set first, and
 * keyword hits increment the shared static ReplaceActivity.count.
 */
package com.js671.weishopcopy.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.activity.ReplaceActivity;
import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.Subordinate;
import com.js671.weishopcopy.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is passed through unchanged to CallBack as the response type; the class keeps no fields, so
 * every method is an independent fire-and-forget request.
 */
public class AccountAPI<T>  extends BaseAPI<T>{



	/**
	 * Credentials go as form fields to an HTTPS endpoint, and the login outcome comes back only
	 * through callBack.
	 */
	public void checkLogin(String username, String password, CallBack<T> callBack){
		AjaxParams params = new AjaxParams();
		params.put("username", username);
		params.put("password", password);
		post("https://www.goods-service.example/vdian/checkLogin.php", params, callBack);
	}
	
	// 获取token
	public void getToken(String appkey, String secret,
						 CallBack<T> callBack) {
		// appkey and secret are appended to the query string raw, without URL encoding.
		String url = "http://api.vdian.com/token?grant_type=client_credential&appkey="
				+ appkey + "&secret=" + secret;

		get(url, callBack);

	}
	// 登录
	public void login(String appkey, String secret, String shopid, String phone,
					  CallBack<T> callBack) {
		String url = "http://www.shop-service.example/login.php";

		// Unlike the open API calls, the body here is an org.json JSONObject sent through the post
		// overload that takes a JSONObject.
		JSONObject jsonObject = new JSONObject();
		// If a put fails, the stack trace is printed and the request is still sent with whatever
		// fields were added before the failure.
		try {
			jsonObject.put("appkey", appkey);
			jsonObject.put("secret", secret);
			jsonObject.put("shopid", shopid);
			jsonObject.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(url, jsonObject, callBack);

	}


	// 获取商品列表
	public void getAllGoods(String token,
			int page, int pageSize, CallBack<T> callBack) {
		// Paged item listing on the open API, using the token passed in; page and pageSize travel
		// as page_num and page_size.
		String url = "http://api.vdian.com/api";
		AjaxParams params = new AjaxParams();
		// The same four header keys are rebuilt in every open API call; only "method" and the
		// token source differ.
		com.alibaba.fastjson.JSONObject json_public = new com.alibaba.fastjson.JSONObject();
		json_public.put("method", "vdian.item.list.get");
		json_public.put("access_token", token);
		json_public.put("version", "1.0");
		json_public.put("format", "json");
		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
		json_param.put("page_num", page);
		json_param.put("page_size", pageSize);
		// These are form fields, so putting "param" before "public" has no effect on the request.
		params.put("param", json_param.toJSONString());
		params.put("public", json_public.toJSONString());

		post(url, params, callBack);
	}

	// 获取商品列表
	public void getAllGoods(int pageNum, int pageSize, String userid,
			CallBack<T> callBack) {
		// This overload is told apart only by its parameter order; it posts the shop id as userid
		// and always sends f_seller_id as an empty string.
		String url = "http://wd.koudai.com/wd/item/getIsTopList";
		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
		json_param.put("userid", userid);
		json_param.put("f_seller_id", "");
		json_param.put("pageNum", pageNum);
		json_param.put("pageSize", pageSize);
		params.put("param", json_param.toJSONString());
		post(url, params, callBack);
	}
	// 获取商品详细信息
	public void getGoods(String itemid, CallBack<T> callBack) {
		String url = "http://api.vdian.com/api";

		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_public = new com.alibaba.fastjson.JSONObject();
		json_public.put("method", "vdian.item.get");
		// The token is read from AppContext.user rather than passed in, so a null user throws
		// NullPointerException before anything is sent.
		json_public.put("access_token", AppContext.user.getToken());
		json_public.put("version", "1.0");
		json_public.put("format", "json");
		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
		json_param.put("itemid", itemid);
		params.put("param", json_param.toJSONString());
		params.put("public", json_public.toJSONString());

		post(url, params, callBack);
	}

	// 获取商品详细信息
	public void getGoodDetail(String itemID, CallBack<T> callBack) {
		// Sent with get, not post, and the key is "itemID", not the lowercase "itemid" that
		// getGoods uses.
		String url = "http://wd.koudai.com/wd/item/getPubInfo";
		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
		json_param.put("itemID", itemID);
		params.put("param", json_param.toJSONString());
		get(url, params, callBack);
	}

	// 获取置顶商品列表
	public void getTopGoods(int pageNum, int pageSize, String userid,
			CallBack<T> callBack) {
		// Same fields as the userid overload of getAllGoods, but sent to another host with isTop
		// set to 1.
		String url = "http://item.weidian.com/wd/item/getIsTopList";
		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
		json_param.put("userid", userid);
		json_param.put("f_seller_id", "");
		json_param.put("pageNum", pageNum);
		json_param.put("pageSize", pageSize);
		json_param.put("isTop", 1);
		params.put("param", json_param.toJSONString());
		post(url, params, callBack);
	}

	// 获取店铺信息
	public void getPubInfo(String userid, CallBack<T> callBack) {
		// The shop id is sent under the capitalised key "userID".
		String url = "http://wd.koudai.com/wd/shop/getPubInfo";
		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
		json_param.put("userID", userid);
		params.put("param", json_param.toJSONString());
		get(url, params, callBack);
	}

	// 获取分类
	public void getCate(String shopid, CallBack<T> callBack) {
		// The shopid argument is sent under the key "userID".
		String url = "http://wd.koudai.com/wd/cate/getList";
		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
		json_param.put("userID", shopid);
		params.put("param", json_param.toJSONString());
		get(url, params, callBack);
	}

	// 批量添加分类
	public void addCate(String token, List<Cate> cates, CallBack<T> callBack) {
		// Adds every category in cates in one request, as an array under param.cates.
		String url = "http://api.vdian.com/api";

		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_public = new com.alibaba.fastjson.JSONObject();
		json_public.put("method", "vdian.shop.cate.add");
		json_public.put("access_token", token);
		json_public.put("version", "1.0");
		json_public.put("format", "json");

		JSONArray jsonArray_param = new JSONArray();
		for (int i = 0; i < cates.size(); i++) {
			com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
			// The cleanup order matters: "&" becomes "、" before "amp;" is removed, so "A+B&amp;C"
			// becomes "A B&amp;C", then "A B、amp;C", then "A B、C".
			String cate = cates.get(i).getCate_name()
					.replace("+", " ").replace("'", "’")
					.replace("&", "、").replace("amp;", "");
			// Names are cut to 10 UTF-16 chars, so a 12-char name keeps only its first 10.
			if (cate.length() > 10) {
				cate = cate.substring(0, 10);
			}
			json_param.put("cate_name", cate);
			json_param.put("sort_num", cates.get(i).getSort_num());
			jsonArray_param.add(json_param);
		}
		// This is a new object in the outer scope; the loop variable of the same name was scoped
		// to the loop body.
		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();

		json_param.put("cates", jsonArray_param);

		params.put("param", json_param.toJSONString());
		params.put("public", json_public.toJSONString());
		post(url, params, callBack);
	}

	// 添加商品
	public void addGood2(String token,
			GoodDetail goods, List<String[]> kwList, int priceOp,
			double coefficient, int stockOp, double stock,
			CallBack<T> callBack) {
		// Creates an item from copied GoodDetail data, transforming price and stock with
		// priceOp/coefficient and stockOp/stock through Util.
		String url = "http://api.vdian.com/api";

		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_public = new com.alibaba.fastjson.JSONObject();
		json_public.put("method", "vdian.item.add");
		json_public.put("access_token", token);
		json_public.put("version", "1.0");
		json_public.put("format", "json");

		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();

		// The percent sign is replaced before the keywords run, so the keyword pairs match against
		// the already-substituted name.
		String itemname = goods.getItemName().replace("%", "﹪");
		// Each kwList entry is a [find, replace] pair applied in list order, so later pairs see
		// earlier results; e.g. "Red Cap Red" with ["Red","Blue"] becomes "Blue Cap Blue" and
		// counts once. Entries with an empty find string are skipped.
		for (int j = 0; j < kwList.size(); j++) {
			if(!TextUtils.isEmpty(kwList.get(j)[0]) && itemname.contains(kwList.get(j)[0])){
				itemname = itemname.replace(kwList.get(j)[0], kwList.get(j)[1]);
				// The counter is incremented once per matching pair, not once per occurrence, and
				// it is shared static state across all items.
				ReplaceActivity.count++;
			}
		}
		json_param.put("item_name", itemname);
		// If stockAlgorithm throws, the stock field is simply left out of the request.
		try {
			json_param.put("stock", Util.stockAlgorithm(
					goods.getStock(), stockOp, stock));
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		// A SKU value counts as present only when its text is non-empty and not "{}"; it is then
		// parsed as a JSON array.
		if (goods.getSku() != null
				&& !TextUtils.isEmpty(goods.getSku().toString())
				&& !"{}".equals(goods.getSku().toString())) {
			try {

				// If the SKU text is not array JSON, this throws, and the catch below falls back
				// to a single item-level price.
				org.json.JSONArray jsonArray = new org.json.JSONArray(goods.getSku().toString());
				JSONArray jsonArray_param = new JSONArray();
				// At most the first 30 SKUs are sent. A SKU missing title, price or stock throws,
				// and because "skus" is only put after the loop, all SKUs are dropped and the
				// fallback price is used instead.
				for (int i = 0; i < jsonArray.length() && i < 30; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					com.alibaba.fastjson.JSONObject jsonObject_param = new com.alibaba.fastjson.JSONObject();
					jsonObject_param.put("title",
							jsonObject.getString("title").replace("%", "﹪"));
					jsonObject_param
							.put("price",
									Util.algorithm(jsonObject.getString("price"),
											priceOp, coefficient));
					jsonObject_param.put("stock", Util.stockAlgorithm(
							jsonObject.getString("stock"), stockOp, stock));
					jsonArray_param.add(jsonObject_param);
				}
				json_param.put("skus", jsonArray_param);
			} catch (Exception e) {
				// The fallback price goes through Util.algorithm; if that also fails, the raw
				// price string is sent.
				try {
					json_param.put("price",
							Util.algorithm(goods.getPrice(), priceOp,
									coefficient));
				} catch (Exception e1) {
					e1.printStackTrace();
					json_param.put("price", goods.getPrice());
				}
			}
		} else if ("0".equals(goods.getStock())) {
			try {
				String price = goods.getPrice().split("-")[0];
				json_param.put(
						"price",
						Util.algorithm(price, priceOp,
								coefficient));
			} catch (Exception e) {
				e.printStackTrace();
				json_param.put("price", goods.getPrice());
			}
		} else {
			try {
				json_param.put("price",
						Util.algorithm(goods.getPrice(), priceOp,
								coefficient));
			} catch (Exception e) {
				e.printStackTrace();
				try {
					String price = goods.getPrice().split("-")[0];
					json_param.put(
							"price",
							Util.algorithm(price, priceOp,
									coefficient));
				} catch (Exception e1) {
					e1.printStackTrace();
					json_param.put("price", goods.getPrice());
				}
			}
		}

		// Only the first 40 source images are considered. Each one is normalised to its path plus
		// a fixed query, and duplicates after normalisation are dropped, so fewer than 40 may be
		// sent.
		JSONArray jsonArray_param = new JSONArray();
		for (int i = 0; i < goods.getImgs().size() && i < 40; i++) {
			if (goods.getImgs().get(i).contains("?")) {
				// Any existing query is removed; e.g. "a.jpg?x=1" and "a.jpg?x=2" both become
				// "a.jpg?w=230&h=0", and the second is skipped as a duplicate.
				String url_img = goods.getImgs().get(i).split("\\?")[0]
						+ "?w=230&h=0";
				boolean duplicate = false;
				for (int j = 0; j < jsonArray_param.size(); j++) {
					if (jsonArray_param.get(j).equals(url_img)) {
						duplicate = true;
					}
				}
				if (!duplicate) {
					jsonArray_param.add(url_img);
				}
			} else {
				// A URL with no query just gets the fixed query appended.
				String url_img = goods.getImgs().get(i) + "?w=230&h=0";
				boolean duplicate = false;
				for (int j = 0; j < jsonArray_param.size(); j++) {
					if (jsonArray_param.get(j).equals(url_img)) {
						duplicate = true;
					}
				}
				if (!duplicate) {
					jsonArray_param.add(url_img);
				}
			}
		}
		json_param.put("imgs", jsonArray_param);

		// cate_ids is sent only when the goods have categories, with each id converted to a
		// string.
		if (goods.getCates() != null && goods.getCates().size() > 0) {
			JSONArray jsonArray_cates = new JSONArray();
			for (int i = 0; i < goods.getCates().size(); i++) {
				jsonArray_cates.add(goods.getCates().get(i).getCate_id() + "");
			}
			json_param.put("cate_ids", jsonArray_cates);
		}

		// Seller id and item id are joined with "&"; e.g. seller 5 and item 9 give "5&9".
		json_param.put("merchant_code", goods.getSeller_id() + "&"
				+ goods.getItemID());

		params.put("public", json_public.toJSONString());
		params.put("param", json_param.toJSONString());

		post(url, params, callBack);
	}

	// 获取店铺列表
	public void getShops(String shopId, CallBack<T> callBack) {
		// Posts a JSON body whose "userid" key carries the shopId argument.
		String url = "http://www.shop-service.example/getShop.php";

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", shopId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(url, jsonObject, callBack);
	}

	/**
	 * Builds exactly the same request as getShops, to the same endpoint with the same body.
	 */
	public void getData(String shopId, CallBack<T> callBack) {
		String url = "http://www.shop-service.example/getShop.php";

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", shopId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(url, jsonObject, callBack);
	}

	// 获取微店下级
	public void getSubordinate(String shopId, CallBack<T> callBack) {
		// Looks up the sub-shops of shopId, sent under the key "shopid".
		String url = "http://www.shop-service.example/getSubordinate.php";

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("shopid", shopId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(url, jsonObject, callBack);
	}

	// 添加微店下级
	public void addSubordinate(String shopId, String subAppKey,
			String subSecret, String subName, CallBack<T> callBack) {
		// The sub-shop's app key, secret and display name are sent together with the parent shop
		// id.
		String url = "http://www.shop-service.example/subShopAdd.php";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("shopid", shopId);
			jsonObject.put("subAppKey", subAppKey);
			jsonObject.put("subSecret", subSecret);
			jsonObject.put("subName", subName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(url, jsonObject, callBack);
	}

	// 删除商品
	public void deleteGood(String token, String itemid,
			CallBack<T> callBack) {
		// Deletes an item on the open API by itemid, using the token passed in.
		String url = "http://api.vdian.com/api";

		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_public = new com.alibaba.fastjson.JSONObject();
		json_public.put("method", "vdian.item.delete");
		json_public.put("access_token", token);
		json_public.put("version", "1.0");
		json_public.put("format", "json");

		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();

		json_param.put("itemid", itemid);

		params.put("param", json_param.toJSONString());
		params.put("public", json_public.toJSONString());
		post(url, params, callBack);
	}

	// 删除微店下级
	public void deleteSubordinate(Subordinate subordinate, CallBack<T> callBack) {
		// Every field of the Subordinate is sent, not just its id.
		String url = "http://www.shop-service.example/subordinateDel.php";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", subordinate.getId());
			jsonObject.put("shopid", subordinate.getShopid());
			jsonObject.put("appKey", subordinate.getAppkey());
			jsonObject.put("secret", subordinate.getSecret());
			jsonObject.put("name", subordinate.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		post(url, jsonObject, callBack);
	}


	// 修改商品
	public void updateGoodPrice(GoodDetail goods,List<String[]> kwList, int priceOp,
			double coefficient, int stockOp, double stock,
			CallBack<T> callBack) {
		// Updates an existing item identified by itemid, taking its token from AppContext.user.
		String url = "http://api.vdian.com/api";

		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_public = new com.alibaba.fastjson.JSONObject();
		json_public.put("method", "vdian.item.update");
		json_public.put("access_token", AppContext.user.getToken());
		json_public.put("version", "1.0");
		json_public.put("format", "json");
		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();

		json_param.put("itemid", goods.getItemID());
		// The name is sent only when kwList has entries; a null kwList is accepted here, and then
		// the item name is left unchanged.
		if (kwList != null && kwList.size() > 0) {
			// Besides the percent substitution, every "<br />" is removed from the name before the
			// keywords are applied.
			String itemname = goods.getItemName().replace("%", "﹪").replace("<br />", "");
			for (int j = 0; j < kwList.size(); j++) {
				if(!TextUtils.isEmpty(kwList.get(j)[0]) && itemname.contains(kwList.get(j)[0])){
					itemname = itemname.replace(kwList.get(j)[0], kwList.get(j)[1]);
					ReplaceActivity.count++;
				}
			}
			json_param.put("item_name", itemname);
		}
		try {
			json_param.put("stock", Util.stockAlgorithm(
					goods.getStock(), stockOp, stock));
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		if (goods.getSku() != null
				&& !TextUtils.isEmpty(goods.getSku().toString())
				&& !"{}".equals(goods.getSku().toString())) {
			try {

				org.json.JSONArray jsonArray = new org.json.JSONArray(goods.getSku().toString());
				JSONArray jsonArray_param = new JSONArray();
				// Unlike addGood2 there is no 30-SKU cap, and SKUs are matched by their numeric
				// "id"; a missing or non-numeric id makes the whole update fall back to an
				// item-level price.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					com.alibaba.fastjson.JSONObject jsonObject_param = new com.alibaba.fastjson.JSONObject();
					jsonObject_param.put("id", jsonObject.getLong("id"));
					jsonObject_param
							.put("price",
									Util.algorithm(jsonObject.getString("price"),
											priceOp, coefficient));
					jsonObject_param.put("stock", Util.stockAlgorithm(
							jsonObject.getString("stock"), stockOp, stock));
					jsonArray_param.add(jsonObject_param);
				}
				json_param.put("skus", jsonArray_param);
			} catch (Exception e) {
				try {
					json_param.put("price",
							Util.algorithm(goods.getPrice(), priceOp,
									coefficient));
				} catch (Exception e1) {
					e1.printStackTrace();
					json_param.put("price", goods.getPrice());
				}
			}
		} else if ("0".equals(goods.getStock())) {
			try {
				String price = goods.getPrice().split("-")[0];
				json_param.put(
						"price",
						Util.algorithm(price, priceOp,
								coefficient));
			} catch (Exception e) {
				e.printStackTrace();
				json_param.put("price", goods.getPrice());
			}
		} else {
			// Unlike addGood2, there is no retry with the part before the dash; if the transform
			// fails, the raw price is sent.
			try {
				json_param.put("price",
						Util.algorithm(goods.getPrice(), priceOp,
								coefficient));
			} catch (Exception e) {
				e.printStackTrace();
				json_param.put("price", goods.getPrice());
			}
		}
		params.put("param", json_param.toJSONString());
		params.put("public", json_public.toJSONString());
		post(url, params, callBack);
	}

	// 获取分类
	public void cateGet(String token,
			CallBack<T> callBack) {
		// This call sends only the public header and no param field.
		String url = "http://api.vdian.com/api";
		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_public = new com.alibaba.fastjson.JSONObject();
		json_public.put("method", "vdian.shop.cate.get");
		json_public.put("access_token", token);
		json_public.put("version", "1.0");
		json_public.put("format", "json");
		params.put("public", json_public.toJSONString());
		post(url, params, callBack);
	}

	public void searchShop(String shopName, CallBack<T> callBack){
		// The shop name is URL-encoded with the one-argument URLEncoder.encode, which uses the
		// platform default charset; every other query value is fixed.
		String url = "http://api.m.koudai.com/h5/searchShop.do?appid=com.geili.koudai&platform=html5&page=1&limit=1000&apiv=27&keyword="+
		URLEncoder.encode(shopName)+"&productSource=vdian&appid=com.koudai.weishop&callback=json&ver=2015060302";
		get(url, callBack);
	}

	// 获取商品列表
	public void getCateGoods(String shopid, String cateId, int page,
			int pageSize, CallBack<T> callBack) {
		// The page is zero-based and turned into an offset: page 2 with pageSize 20 sends
		// limitStart 40 and limitNum 20.
		String url = "http://wd.koudai.com/wd/cate/getItems";
		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
		json_param.put("userID", shopid);
		json_param.put("cate_id", cateId);
		json_param.put("limitStart", page * pageSize);
		json_param.put("limitNum", pageSize);
		params.put("param", json_param.toJSONString());
		get(url, params, callBack);
	}

	/**
	 * The account service tells list from add by the "action" field; weid picks the target on that
	 * service.
	 */
	public void getCategoryList(String username, String password, String weid, CallBack<T> callBack){
		String url = "https://www.goods-service.example/vdian/category.php";
		AjaxParams params = new AjaxParams();
		params.put("username", username);
		params.put("password", password);
		params.put("action", "list");
		params.put("weid", weid);
		post(url, params, callBack);
	}
	/**
	 * The names are serialised as a JSON array string, e.g. ["A","B"]; an empty list sends "[]".
	 */
	public void categoryAdd(String username, String password, String weid,
							List<String> cates, CallBack<T> callBack){
		String url = "https://www.goods-service.example/vdian/category.php";
		AjaxParams params = new AjaxParams();
		params.put("username", username);
		params.put("password", password);
		params.put("action", "add");
		params.put("weid", weid);
		JSONArray categoryArray = new JSONArray();
		for(int i = 0; i < cates.size(); i++){
			categoryArray.add(cates.get(i));
		}
		params.put("categories", categoryArray.toJSONString());
		post(url, params, callBack);

	}

	/**
	 * Deletes a single shop category by cate_id on the open API.
	 */
	public void cateDelete(String cate_id, String token, CallBack<T> callBack) {
		String url = "http://api.vdian.com/api";
		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_public = new com.alibaba.fastjson.JSONObject();
		json_public.put("method", "vdian.shop.cate.delete");
		json_public.put("access_token", token);
		json_public.put("version", "1.0");
		json_public.put("format", "json");

		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
		json_param.put("cate_id", cate_id);

		params.put("param", json_param.toJSONString());
		params.put("public", json_public.toJSONString());
		post(url, params, callBack);
	}

	/**
	 * All filters are passed through as given; fastjson omits null values by default, so a null
	 * filter is simply not sent.
	 */
	public void getOrderList(String order_type, int page, int size, String add_start,
            String add_end, String update_start, String update_end, CallBack<T> callBack) {
        String url = "http://api.vdian.com/api";
        AjaxParams params = new AjaxParams();
        com.alibaba.fastjson.JSONObject json_public = new com.alibaba.fastjson.JSONObject();
        json_public.put("method", "vdian.order.list.get");
        json_public.put("access_token", AppContext.user.getToken());
        json_public.put("version", "1.0");
        json_public.put("format", "json");

        com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
        json_param.put("order_type", order_type);
        json_param.put("page_num", page);
        json_param.put("page_size", size);
        json_param.put("add_start", add_start);
        json_param.put("add_end", add_end);
        json_param.put("update_start", update_start);
        json_param.put("update_end", update_end);

        params.put("param", json_param.toJSONString());
        params.put("public", json_public.toJSONString());
        post(url, params, callBack);


    }

    /**
     * Fetches a single order by order_id, using the token from AppContext.user.
     */
    public void getOrderDetail(String order_id, CallBack<T> callBack){
        String url = "http://api.vdian.com/api";
        AjaxParams params = new AjaxParams();
        com.alibaba.fastjson.JSONObject json_public = new com.alibaba.fastjson.JSONObject();
        json_public.put("method", "vdian.order.get");
        json_public.put("access_token", AppContext.user.getToken());
        json_public.put("version", "1.0");
        json_public.put("format", "json");
        com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();
        json_param.put("order_id", order_id);
        params.put("param", json_param.toJSONString());
        params.put("public", json_public.toJSONString());
        post(url, params, callBack);
    }

	public void addGood3(String username, String password, String weid,
			GoodDetail goods,List<String[]> kwList, int priceOp,
			double coefficient, int stockOp, double stock, CallBack<T> callBack) {
		// Submits to the account service as flat form fields rather than to the open API,
		// authenticating with username and password.
		String url = "https://www.goods-service.example/vdian/addGoods.php";

		AjaxParams params = new AjaxParams();
		params.put("username", username);
		params.put("password", password);
		params.put("weid", weid);

		// Full-width parentheses become ASCII before the keywords run; no percent substitution
		// happens on this path.
		String itemname = goods.getItemName().replace("（", "(").replace("）", ")");
		for (int j = 0; j < kwList.size(); j++) {
			if(!TextUtils.isEmpty(kwList.get(j)[0]) && itemname.contains(kwList.get(j)[0])){
				itemname = itemname.replace(kwList.get(j)[0], kwList.get(j)[1]);
				ReplaceActivity.count++;
			}
		}

		params.put("name", itemname);

		// The description is HTML built from the name and every image, with no cap; e.g. name
		// "Hat" and image u give "<p>Hat</p><p><img title="u" src="u" alt="u" /></p>".
		String content = "<p>" + itemname + "</p>";

		// The first image also becomes the thumb; with no images, no thumb field is sent.
		if (goods.getImgs().size() > 0) {
			params.put("thumb", goods.getImgs().get(0));
			for (int i = 0; i < goods.getImgs().size(); i++) {
				String img = goods.getImgs().get(i);
				content += "<p><img title=\"" + img + "\" src=\"" + img
						+ "\" alt=\"" + img + "\" /></p>";
			}
		}
		params.put("content", content);

		// Same range rule as addGood2: a zero-stock price uses only the part before the dash.
		if ("0".equals(goods.getStock())) {
			try {
				String price = goods.getPrice().split("-")[0];
				params.put(
						"price",
						Util.algorithm(price, priceOp,
								coefficient));
			} catch (Exception e) {
				e.printStackTrace();
				params.put("price", goods.getPrice());
			}
		} else {
			try {
				params.put("price", Util.algorithm(goods.getPrice(),
						priceOp, coefficient));
			} catch (Exception e) {
				e.printStackTrace();
				params.put("price", goods.getPrice());
			}
		}

		// 设置分类
		if (goods.getCates().size() > 0) {
			// Only the first category is sent. A null category list throws here, since it is not
			// null-checked.
			params.put("pcate", goods.getCates().get(0).getCate_id());
		} else {
			params.put("pcate", "0");
		}

		// The transformed stock is sent as a string; if stockAlgorithm throws, "total" is omitted.
		try {
			params.put("total",
					Util.stockAlgorithm(goods.getStock(), stockOp, stock) + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		post(url, params, callBack);
	}

	/**
	 * Fetches the list from the account service, authenticated only by username and password.
	 */
	public void getWechatList(String username, String password, CallBack<T> callBack) {
		String url = "https://www.goods-service.example/vdian/getWeChats.php";
		AjaxParams params = new AjaxParams();
		params.put("username", username);
		params.put("password", password);
		post(url, params, callBack);
	}

	// 添加商品，价格和库存原样提交
	public void addItem(String token, GoodDetail goods, CallBack<T> callBack) {
		// Has the same shape as addGood2 but skips the keyword replacement and the Util
		// transforms, so all values are copied over unchanged.
		String url = "http://api.vdian.com/api";

		AjaxParams params = new AjaxParams();
		com.alibaba.fastjson.JSONObject json_public = new com.alibaba.fastjson.JSONObject();
		json_public.put("method", "vdian.item.add");
		json_public.put("access_token", token);
		json_public.put("version", "1.0");
		json_public.put("format", "json");

		com.alibaba.fastjson.JSONObject json_param = new com.alibaba.fastjson.JSONObject();

		String itemname = goods.getItemName().replace("%", "﹪");
		json_param.put("item_name", itemname);
		try {
			// The stock string is sent exactly as stored on the goods.
			json_param.put("stock", goods.getStock());
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		if (goods.getSku() != null
				&& !TextUtils.isEmpty(goods.getSku().toString())
				&& !"{}".equals(goods.getSku().toString())) {
			try {

				org.json.JSONArray jsonArray = new org.json.JSONArray(goods.getSku().toString());
				JSONArray jsonArray_param = new JSONArray();
				// The 30-SKU cap still applies, and SKU price and stock are copied unchanged.
				for (int i = 0; i < jsonArray.length() && i < 30; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					com.alibaba.fastjson.JSONObject jsonObject_param = new com.alibaba.fastjson.JSONObject();
					jsonObject_param.put("title",
							jsonObject.getString("title").replace("%", "﹪"));
					jsonObject_param.put("price", jsonObject.getString("price"));
					jsonObject_param.put("stock", jsonObject.getString("stock"));
					jsonArray_param.add(jsonObject_param);
				}
				json_param.put("skus", jsonArray_param);
			} catch (Exception e) {
				try {
					json_param.put("price", goods.getPrice());
				} catch (Exception e1) {
					e1.printStackTrace();
					json_param.put("price", goods.getPrice());
				}
			}
		} else if ("0".equals(goods.getStock())) {
			try {
				// A zero-stock range price still sends only its lower bound, e.g. "12.5-20" sends
				// "12.5".
				String price = goods.getPrice().split("-")[0];
				json_param.put("price", price);
			} catch (Exception e) {
				e.printStackTrace();
				json_param.put("price", goods.getPrice());
			}
		} else {
			try {
				json_param.put("price", goods.getPrice());
			} catch (Exception e) {
				e.printStackTrace();
				json_param.put("price", goods.getPrice());
			}
		}

		// Up to 40 image URLs are sent unchanged, with no query rewrite and no duplicate removal.
		JSONArray jsonArray_param = new JSONArray();
		for (int i = 0; i < goods.getImgs().size() && i < 40; i++) {
			jsonArray_param.add(goods.getImgs().get(i));
		}
		json_param.put("imgs", jsonArray_param);

		if (goods.getCates() != null && goods.getCates().size() > 0) {
			JSONArray jsonArray_cates = new JSONArray();
			for (int i = 0; i < goods.getCates().size(); i++) {
				jsonArray_cates.add(goods.getCates().get(i).getCate_id() + "");
			}
			json_param.put("cate_ids", jsonArray_cates);
		}

		json_param.put("merchant_code", goods.getSeller_id() + "&"
				+ goods.getItemID());

		params.put("public", json_public.toJSONString());
		params.put("param", json_param.toJSONString());

		post(url, params, callBack);
	}

	// 上传图片
	public void uploadImg(String imgpath, String token,
			CallBack<T> callBack) {
		// The file is sent as the multipart field "media", and the token goes in the URL query,
		// not in a header.
		AjaxParams params = new AjaxParams();
		try {
			params.put("media", new File(imgpath));
			String url = "http://api.vdian.com/media/upload?access_token="
					+ token;

			post(url, params, callBack);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			callBack.failure(0, null);
		}
	}
}
