/*
 * Pages a ViewPager through a fixed list of prebuilt GridViews, each view serving as its own page
 * key. instantiateItem adds the view to the container and returns it, destroyItem removes it, and
 * isViewFromObject compares the two by identity.
 */
package com.ixdelin.mobile.module.product.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class GridPagerAdapter extends PagerAdapter {

    private List<GridView> views;

    public GridPagerAdapter(List<GridView> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
