/*
 * Abstract base fragment: onCreateView inflates the layout given by getLayoutId and injects
 * annotated fields; onActivityCreated then caches the activity and root view and calls initViews.
 * Subclasses can therefore rely on injected views and activity inside initViews. onResume and
 * onPause report the page start and end to Umeng analytics.
 */
package com.js671.weishopcopy.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;

/**
 * @Description: 基本的Fragment
 */
public abstract class BaseFragment extends Fragment{    
	
    /**
     * Null until onActivityCreated runs, so a subclass that reads it from a setter called earlier
     * gets null.
     */
    public Activity activity;
    protected View rootView;

    /** 加载布局 */
    protected abstract int getLayoutId();

    /** 加载控件 */
    public abstract void initViews();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        // Injection must come after inflation, because the @ViewInject fields are looked up in the
        // inflated view v.
        FinalActivity.initInjectedView(this, v);
        return v;
    }
 
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // getView returns the view that onCreateView returned, so rootView and the injected fields
        // refer to the same tree.
        rootView = getView();
        initViews();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name, so each subclass is tracked on its
        // own, and the start here pairs with the end in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
 
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
