package com.js671.weishopcopy.adapter.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 这种adapter只支持一个数据源
 * 
 *
 * @param <T> 需要用户指定 数据源的类型
 */
public abstract class OneDataSourceAdapter<T> extends BaseAdapter {
	
	/**
	 * The list object is never replaced, so getDataSource hands out this same live list. Changes
	 * made through it do not notify the view, so call notifyDataSetChanged afterwards.
	 */
	private List<T> dataSource = new ArrayList<T>();
	
	/***
	 * 加入一个对象到数据源
	 * @param entity 待加入的对象
	 */
    @SuppressWarnings("unused")
    public void addData(T entity) {
        dataSource.add(entity);
        notifyDataSetChanged();
    }

    /***
     * 加入一个对象到数据源
     * @param index 加入到指定索引的位置
     * @param entity 待加入的对象
     */
    @SuppressWarnings("unused")
    public void addData(int index, T entity) {
    	// An index outside 0..size() throws IndexOutOfBoundsException before any notification is
    	// sent.
    	dataSource.add(index, entity);
        notifyDataSetChanged();
    }
    
    /***
     * 加入多个对象到数据源
     * @param entity 待加入的对象集合
     */
    @SuppressWarnings("unused")
    public void addData(List<T> entity) {
    	dataSource.addAll(entity);
        notifyDataSetChanged();
    }
    
    /***
     * 加入多个对象到数据源
     * @param index 加入到指定索引的位置
     * @param entity 待加入的对象集合
     */
    @SuppressWarnings("unused")
    public void addData(int index, List<T> entity) {
    	dataSource.addAll(index, entity);
        notifyDataSetChanged();
    }
    
    /***
     * 从数据源中删除指定索引的对象
     * @param index 待删除的索引
     */
    @SuppressWarnings("unused")
    public void remove(int index) {
    	// The index must be within 0..size()-1.
    	dataSource.remove(index);
        notifyDataSetChanged();
    }
    
    /***
     * 清除数据源
     */
    @SuppressWarnings("unused")
    public void clear() {
    	dataSource.clear();
    	notifyDataSetChanged();
    }
    
    /***
     * 获取数据源
     * @return 数据源
     */
    @SuppressWarnings("unused")
    public List<T> getDataSource() {
    	return this.dataSource;
    }

}
