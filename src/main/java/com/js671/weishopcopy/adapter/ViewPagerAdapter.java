/*
 * Shows a fixed list of views as pager pages, adding each view to the container when its page is
 * created and removing it when the page is destroyed.
 */
package com.js671.weishopcopy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {

        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(views.get(position % views.size()));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(views.get(position % views.size()));
        return views.get(position % views.size());
    }
}
