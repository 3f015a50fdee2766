package com.js671.weishopcopy.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.v;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.c.a.b_2;

import net.tsz.afinal.FinalActivity;

/**
 * @Description: 基本的Fragment
 */
public abstract class BaseFragment extends v{    
	
    public Activity activity;
    protected View rootView;

    /** 加载布局 */
    protected abstract int getLayoutId();

    /** 加载控件 */
    public abstract void initViews();

    @Override
    public void a(Activity activity) {
        super.a(activity);
    }
    
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }
    
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false: the view is returned here, not added to container.
        View v = inflater.inflate(getLayoutId(), container, false);
        // Fills the @ViewInject fields, such as listView in ArticleListFragment, from this view
        // before it is returned.
        FinalActivity.initInjectedView(this, v);
        return v;
    }
 
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Set before initViews, because subclasses use activity there, as ArticleListFragment
        // does.
        activity = h();
        rootView = n();
        initViews();
    }
    
    @Override
    public void o() {
        super.o();
        // getClass() gives the runtime subclass's name, not BaseFragment.
        b_2.a(getClass().getSimpleName());
    }
 
    @Override
    public void p() {
        super.p();
        b_2.b(getClass().getSimpleName());
    }
}
