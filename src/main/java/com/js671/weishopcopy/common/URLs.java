/*
 * Holds the network addresses the app calls as string constants. Each server endpoint is HOST
 * followed by a script name, so LOGIN is HOST plus login.php, and editing HOST moves all thirteen
 * endpoints together.
 */
package com.js671.weishopcopy.common;

public class URLs {
    public static final String HOST = "http://www.weishop-server.example/";
    public static final String LOGIN = HOST + "login.php";
    public final static String URL_SUBORDINATEDEL = HOST + "subordinateDel.php";
    public final static String URL_GETSHOP = HOST + "getShop.php";
    public final static String URL_GETSUBORDINATE = HOST + "getSubordinate.php";
    public final static String URL_CHECKLOGIN = HOST + "checkLogin.php";
    public final static String URL_SUBSHOPADD = HOST + "subShopAdd.php";
    public final static String URL_GETITEMS = HOST + "getItems.php";
    public final static String URL_UPDATESTATUS = HOST + "updateStatus.php";
    public final static String URL_SEARCHITEMS = HOST + "searchItems.php";
    public final static String URL_MARKCOPIED = HOST + "markCopied.php";
    public final static String URL_REPORT = HOST + "report.php";
    public final static String URL_GETARTICLES = HOST + "getArticles.php";
    public final static String URL_GETINVITEINFO = HOST + "getInviteInfo.php";


    /**
     * WEIDIAN_API and GUOZHEN_URL are standalone bases that are not built from HOST, so changing
     * HOST leaves them as they are.
     */
    public static final String WEIDIAN_API = "http://api.vdian.com/api";
    public static final String GUOZHEN_URL = "http://www.partner-shop.example/";
}
