/*
 * Plain holder of nine int counters, each named after a feature, with a getter and a setter per
 * field and no logic; ResultLimits.LimitsAndUsed keeps three of these objects, for limits, used
 * and share.
 */
package com.js671.weishopcopy.entity;

public class Limits {
	/**
	 * Every counter is a primitive int, so a value that is never set reads as 0 rather than null,
	 * and a Limits object cannot tell a zero count from a missing one.
	 */
	private int batch_delete;
	private int copy_in;
	private int copy_out;
	private int modify_price;
	private int seckill;
	private int taobao2vdian;
	private int tmall2vdian;
	private int shareout;
	private int alibaba2vdian;
	
	public int getBatch_delete() {
		return batch_delete;
	}
	public void setBatch_delete(int batch_delete) {
		this.batch_delete = batch_delete;
	}
	public int getCopy_in() {
		return copy_in;
	}
	public void setCopy_in(int copy_in) {
		this.copy_in = copy_in;
	}
	public int getCopy_out() {
		return copy_out;
	}
	public void setCopy_out(int copy_out) {
		this.copy_out = copy_out;
	}
	public int getModify_price() {
		return modify_price;
	}
	public void setModify_price(int modify_price) {
		this.modify_price = modify_price;
	}
	public int getSeckill() {
		return seckill;
	}
	public void setSeckill(int seckill) {
		this.seckill = seckill;
	}
	public int getTaobao2vdian() {
		return taobao2vdian;
	}
	public void setTaobao2vdian(int taobao2vdian) {
		this.taobao2vdian = taobao2vdian;
	}
	public int getTmall2vdian() {
		return tmall2vdian;
	}
	public void setTmall2vdian(int tmall2vdian) {
		this.tmall2vdian = tmall2vdian;
	}
	public int getShareout() {
		return shareout;
	}
	public void setShareout(int shareout) {
		this.shareout = shareout;
	}
	public int getAlibaba2vdian() {
		return alibaba2vdian;
	}
	public void setAlibaba2vdian(int alibaba2vdian) {
		this.alibaba2vdian = alibaba2vdian;
	}
	
	
}
