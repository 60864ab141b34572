/*
 * Supplies banner images to a ViewPager as an endless-looking carousel. Whenever banners exist,
 * the page count is huge and each page position wraps onto the list by modulo. Each page is a new
 * center-cropped ImageView that Picasso fills asynchronously, and it is removed again when the
 * pager discards it.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.cms.models.CmsBanner;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<CmsBanner> banners;

    public BannerPagerAdapter(Context context, List<CmsBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the large pager position onto the list: position 7 with 3 banners shows banner 1.
        // getCount returns 0 for an empty list, so this modulo never runs with a zero divisor.
        position = position % banners.size();
        ImageView v = new ImageView(context);
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String imageUrl = banners.get(position).getBannerImageUrl();
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, imageUrl, -1, 160)).into(v);
        container.addView(v);
        return v;
    }

    @Override
    public int getCount() {
        return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager rebuild its pages after notifyDataSetChanged rather than keep stale
        // ones.
        return POSITION_NONE;
    }

}
