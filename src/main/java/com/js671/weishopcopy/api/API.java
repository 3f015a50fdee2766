/*
 * Static entry points for the server calls: each method builds a new AccountAPI typed with the
 * result class it expects, forwards its arguments unchanged and hands over the caller's CallBack.
 * That CallBack receives the parsed result or a failure. Nothing is returned, and API itself holds
 * no fields, so no state is kept between calls. The result type is written twice, on the
 * AccountAPI and on the CallBack, and a CallBack subclass parses the response into its own type
 * argument, so the two should name the same class.
 */
package com.js671.weishopcopy.api;

import com.js671.weishopcopy.api.callback.impl.CallBack;
import com.js671.weishopcopy.entity.Cate;
import com.js671.weishopcopy.entity.GoodDetail;
import com.js671.weishopcopy.entity.ResultAllGoods;
import com.js671.weishopcopy.entity.ResultAllGoods2;
import com.js671.weishopcopy.entity.ResultBase;
import com.js671.weishopcopy.entity.ResultCateGoods;
import com.js671.weishopcopy.entity.ResultCategoryList;
import com.js671.weishopcopy.entity.ResultGetCate;
import com.js671.weishopcopy.entity.ResultGetShop;
import com.js671.weishopcopy.entity.ResultGetSubordinate;
import com.js671.weishopcopy.entity.ResultGoodDetail;
import com.js671.weishopcopy.entity.ResultLogin;
import com.js671.weishopcopy.entity.ResultOrderDetail;
import com.js671.weishopcopy.entity.ResultOrderList;
import com.js671.weishopcopy.entity.ResultSearchShop;
import com.js671.weishopcopy.entity.ResultToken;
import com.js671.weishopcopy.entity.ResultUploadImg;
import com.js671.weishopcopy.entity.ResultWechatList;
import com.js671.weishopcopy.entity.Subordinate;

import java.util.List;

public class API {
	//TODO 加api方法时注意参数化 用泛型

	public static void addGood2(String token, GoodDetail goodDetail,
			List<String[]> keywords, int algorithm,
			double number, int algorithm2,
			double number2,
			CallBack<ResultBase> callBack) {
		// Token, goods, keyword arrays and the two algorithm/number pairs go through in their
		// given order; nothing here checks them, so the order algorithm, number, algorithm2,
		// number2 has to match what AccountAPI expects.
		AccountAPI<ResultBase> api = new AccountAPI<ResultBase>();
		api.addGood2(token, goodDetail, keywords, algorithm,
				number, algorithm2,
				number2, callBack);
		
	}
	
	/**
	 * Exchanges appKey and secret for a ResultToken; the token reaches only the callback, so code
	 * that needs it must continue inside success().
	 */
	public static void getToken(String appKey, String secret, CallBack<ResultToken> callBack) {
		AccountAPI<ResultToken> api = new AccountAPI<ResultToken>();
		api.getToken(appKey, secret, callBack);
	}

	public static void login(String appkey, String secret, String shopid,
			String phone, CallBack<ResultLogin> callBack) {
		AccountAPI<ResultLogin> api = new AccountAPI<ResultLogin>();
		api.login(appkey, secret, shopid, phone, callBack);
	}

	/**
	 * Pages by page and pageSize with a token; compare getAllGoods2, which pages by shop id
	 * without a token.
	 */
	public static void getAllGoods(String token, int page, int pageSize,
			CallBack<ResultAllGoods> callBack) {
		AccountAPI<ResultAllGoods> api = new AccountAPI<ResultAllGoods>();
		api.getAllGoods(token, page, pageSize, callBack);
	}

	public static void getAllGoods2(int pageNum,
                                    int pageSize, String shopid, CallBack<ResultAllGoods2> callBack) {
		// Calls the three-argument getAllGoods overload, not a method named getAllGoods2, so the
		// ResultAllGoods2 type is what separates it from the token-based call.
		AccountAPI<ResultAllGoods2> api = new AccountAPI<ResultAllGoods2>();
		api.getAllGoods(pageNum, pageSize, shopid, callBack);
	}
	
	/**
	 * Fetches by itemid but types the result as plain ResultBase, so the callback sees only the
	 * fields that class declares.
	 */
	public static void getGoods(String itemid,
			CallBack<ResultBase> callBack) {
		AccountAPI<ResultBase> api = new AccountAPI<ResultBase>();
		api.getGoods(itemid, callBack);
	}

	public static void getGoodDetail(String itemID, CallBack<ResultGoodDetail> callBack) {
		AccountAPI<ResultGoodDetail> api = new AccountAPI<ResultGoodDetail>();
		api.getGoodDetail(itemID, callBack);
	}
	
	/**
	 * Keyed by shopid; cateGet yields the same ResultGetCate but is keyed by a token.
	 */
	public static void getCate(String shopid,
			CallBack<ResultGetCate> callBack) {
		AccountAPI<ResultGetCate> api = new AccountAPI<ResultGetCate>();
		api.getCate(shopid, callBack);
	}

	/**
	 * Categories go as Cate objects with a token, unlike categoryAdd, which takes strings together
	 * with username, password and weid.
	 */
	public static void addCate(String token, List<Cate> cates,
			CallBack<ResultBase> callBack) {
		AccountAPI<ResultBase> api = new AccountAPI<ResultBase>();
		api.addCate(token, cates, callBack);
	}

	public static void getShop(String shopId,
			CallBack<ResultGetShop> callBack) {
		AccountAPI<ResultGetShop> api = new AccountAPI<ResultGetShop>();
		// Forwards to getShops, the plural name on AccountAPI.
		api.getShops(shopId, callBack);
	}
	
	public static void getSubordinate(String shopId,
			CallBack<ResultGetSubordinate> callBack) {
		AccountAPI<ResultGetSubordinate> api = new AccountAPI<ResultGetSubordinate>();
		api.getSubordinate(shopId, callBack);
	}

	/**
	 * Registers appKey, secret and name under shopId; deleteSubordinate instead passes a whole
	 * Subordinate object rather than separate fields.
	 */
	public static void addSubordinate(String shopId,
			String appKey, String secret, String name,
			CallBack<ResultBase> callBack) {
		AccountAPI<ResultBase> api = new AccountAPI<ResultBase>();
		api.addSubordinate(shopId, appKey, secret, name,
				callBack);
	}

	public static void deleteGood(String token, String itemid,
			CallBack<ResultBase> callback) {
		AccountAPI<ResultBase> api = new AccountAPI<ResultBase>();
		api.deleteGood(token, itemid, callback);
	}

	public static void getPubInfo(String userid,
			CallBack<ResultBase> callback) {
		AccountAPI<ResultBase> api = new AccountAPI<ResultBase>();
		api.getPubInfo(userid, callback);
	}

	public static void deleteSubordinate(Subordinate subordinate,
			CallBack<ResultBase> callback) {
		AccountAPI<ResultBase> api = new AccountAPI<ResultBase>();
		api.deleteSubordinate(subordinate, callback);
	}

	public static void checkLogin(String username, String password,
			CallBack<ResultBase> callBack) {
		AccountAPI<ResultBase> api = new AccountAPI<ResultBase>();
		api.checkLogin(username, password, callBack);
	}

	/**
	 * Takes the same keyword and algorithm/number arguments as addGood2, in the same order, but no
	 * token.
	 */
	public static void updateGoodPrice(GoodDetail goods,
			List<String[]> keywords, int algorithm,
			double number, int algorithm2,
			double number2,
			CallBack<ResultBase> callBack) {
		AccountAPI<ResultBase> api = new AccountAPI<ResultBase>();
		api.updateGoodPrice(goods, keywords, algorithm,
				number, algorithm2,
				number2, callBack);
	}

	public static void searchShop(String keyword, CallBack<ResultSearchShop> callback) {
		AccountAPI<ResultSearchShop> api = new AccountAPI<ResultSearchShop>();
		api.searchShop(keyword, callback);
		
	}

	public static void cateGet(String token, CallBack<ResultGetCate> callBack) {
		AccountAPI<ResultGetCate> api = new AccountAPI<ResultGetCate>();
		api.cateGet(token, callBack);
	}

	public static void getCateGoods(String shopid, String cateId, int page, int pageSize, CallBack<ResultCateGoods> callback) {
		AccountAPI<ResultCateGoods> api = new AccountAPI<ResultCateGoods>();
		api.getCateGoods(shopid, cateId, page, pageSize, callback);
	}

    /**
     * The add and update range bounds are strings passed on unparsed; page_num and page_size
     * select the page.
     */
    public static void getOrderList(String order_type, int page_num, int page_size, String add_start, String add_end, String update_start, String update_end, CallBack<ResultOrderList> callback) {
        AccountAPI<ResultOrderList> api = new AccountAPI<ResultOrderList>();
        api.getOrderList(order_type, page_num, page_size, add_start, add_end, update_start, update_end, callback);
    }

    public static void getOrderDetail(String order_id, CallBack<ResultOrderDetail> callback) {
        AccountAPI<ResultOrderDetail> api = new AccountAPI<ResultOrderDetail>();
        api.getOrderDetail(order_id, callback);
    }

    /**
     * Same goods and pricing arguments as updateGoodPrice, plus username, password and weid in
     * place of a token.
     */
    public static void addGood3(String username, String password, String weid, GoodDetail goods, List<String[]> keywords, int algorithm, double number, int algorithm2, double number2, CallBack<ResultBase> callback) {
        AccountAPI<ResultBase> api = new AccountAPI<ResultBase>();
        api.addGood3(username, password, weid, goods, keywords, algorithm, number, algorithm2, number2, callback);
    }

    public static void getWechatList(String username, String password, CallBack<ResultWechatList> callback) {
        AccountAPI<ResultWechatList> api = new AccountAPI<ResultWechatList>();
        api.getWechatList(username, password, callback);
    }

    /**
     * Forwards to getCategoryList on AccountAPI with the same arguments.
     */
    public static void getCateList(String username, String password, String weid, CallBack<ResultCategoryList> callback) {
        AccountAPI<ResultCategoryList> api = new AccountAPI<ResultCategoryList>();
        api.getCategoryList(username, password, weid, callback);
    }

    public static void categoryAdd(String username, String password, String weid, List<String> cates, CallBack<ResultBase> callback) {
        AccountAPI<ResultBase> api = new AccountAPI<ResultBase>();
        api.categoryAdd(username, password, weid, cates, callback);
    }

    /**
     * Shares ResultAllGoods2 with getAllGoods2, so one callback type can read both, but is keyed
     * by userid instead of shopid.
     */
    public static void getTopGoods(int pageNum, int pageSize, String userid, CallBack<ResultAllGoods2> callback) {
        AccountAPI<ResultAllGoods2> api = new AccountAPI<ResultAllGoods2>();
        api.getTopGoods(pageNum, pageSize, userid, callback);
    }

    /**
     * Takes cate_id before token, unlike addCate and deleteGood, which put the token first.
     */
    public static void cateDelete(String cate_id, String token, CallBack<ResultBase> callback) {
        AccountAPI<ResultBase> api = new AccountAPI<>();
        api.cateDelete(cate_id, token, callback);
    }

    public static void addItem(String token, GoodDetail goods, CallBack<ResultBase> callback) {
        AccountAPI<ResultBase> api = new AccountAPI<>();
        api.addItem(token, goods, callback);
    }

    public static void uploadImg(String path, String token, CallBack<ResultUploadImg> callback) {
        AccountAPI<ResultUploadImg> api = new AccountAPI<>();
        api.uploadImg(path, token, callback);
    }
}
