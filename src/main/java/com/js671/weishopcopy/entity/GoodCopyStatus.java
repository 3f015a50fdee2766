/*
 * Records, per appkey, whether copying a good succeeded, in a local table that FinalDb maps to
 * this class. save upserts a row keyed by appkey, goodId and myGoodId, getGoodCopyStatus looks a
 * row up by appkey and goodId only, and remove deletes by appkey and myGoodId. Each of the three
 * builds its WHERE clause from double-quoted literals passed through escape. The status and
 * myGoodId columns exist only after the upgrade steps in DataBaseUtil.
 */
package com.js671.weishopcopy.entity;

import android.content.Context;

import com.js671.weishopcopy.util.DataBaseUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "GoodCopyStatus")
public class GoodCopyStatus {

	@Id(column = "id")
	private int id;
	private String appkey;
	private String goodId;
	private int success;
    private String status;
    private String myGoodId;
	
	// Escapes a value for use inside a double-quoted SQL literal
	private static String escape(String value) {
		// Doubling each quote keeps the value inside its literal, e.g. a"b becomes a""b; a null
		// value becomes the text null through String.valueOf.
		return String.valueOf(value).replace("\"", "\"\"");
	}
	
	public static void save(Context context, String appkey, String goodId, String myGoodId, boolean success, String status ) {
		FinalDb finalDB = DataBaseUtil.getFinalDB(context);
		List<GoodCopyStatus> list = finalDB.findAllByWhere(GoodCopyStatus.class, "appkey = \"" + escape(appkey) + "\" and goodId=\"" + escape(goodId) + "\" and myGoodId=\"" + escape(myGoodId) + "\"");
		// When rows already exist for the same three keys, only the first match is updated and
		// keeps its id, so repeated saves do not add rows; success is stored as 1 or 0.
		if (list != null && list.size() > 0) { 
			GoodCopyStatus goodCopyStatus = list.get(0);
			goodCopyStatus.setSuccess(success ? 1 : 0);
			goodCopyStatus.setStatus(status);
			finalDB.update(goodCopyStatus);
		} else {
			GoodCopyStatus goodCopyStatus = new GoodCopyStatus();
			goodCopyStatus.setAppkey(appkey);
			goodCopyStatus.setGoodId(goodId);
			goodCopyStatus.setMyGoodId(myGoodId);
			goodCopyStatus.setSuccess(success ? 1 : 0);
			goodCopyStatus.setStatus(status);
			finalDB.save(goodCopyStatus);
		}
	}
	
	public static GoodCopyStatus getGoodCopyStatus(Context context, String appkey, String goodId) {
		FinalDb finalDB = DataBaseUtil.getFinalDB(context);
		// myGoodId is not part of this filter, so several rows can match; the first one returned
		// is used, and null means there is no row.
		List<GoodCopyStatus> list = finalDB.findAllByWhere(GoodCopyStatus.class, "appkey = \"" + escape(appkey) + "\" and goodId=\"" + escape(goodId) + "\"");
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
    public static void remove(Context context, String appkey, String myGoodId){
        FinalDb finalDB = DataBaseUtil.getFinalDB(context);
        // Deletes every row with this appkey and myGoodId, whatever its goodId.
        finalDB.deleteByWhere(GoodCopyStatus.class, "appkey = \"" + escape(appkey) + "\" and myGoodId=\"" + escape(myGoodId) + "\"");
    }
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAppkey() {
		return appkey;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public String getGoodId() {
		return goodId;
	}
	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}
	public int getSuccess() {
		return success;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    public String getMyGoodId() {
        return myGoodId;
    }

    public void setMyGoodId(String myGoodId) {
        this.myGoodId = myGoodId;
    }
}
