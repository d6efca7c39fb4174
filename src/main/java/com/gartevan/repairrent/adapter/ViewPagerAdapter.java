/*
 * Shows a fixed list of prebuilt views as ViewPager pages. A view is added to the container when
 * its page is created and removed when the page is destroyed, and each view serves as its own page
 * key.
 */
package com.gartevan.repairrent.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器
 */

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the view itself as the key, which isViewFromObject then matches by identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
