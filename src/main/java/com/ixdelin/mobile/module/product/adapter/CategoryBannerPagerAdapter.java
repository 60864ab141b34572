/*
 * Supplies one ImageView page per position for a banner ViewPager and presents the banner list as
 * an effectively endless loop. instantiateItem wraps each position with a modulo to choose a
 * banner, loads its image with Picasso and adds the view, destroyItem removes it again, and
 * isViewFromObject matches them because the view itself is the page key.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.product.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryBannerPagerAdapter extends PagerAdapter {

    private List<NewBanner> banners;
    private Context context;

    public CategoryBannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount () {
        // Effectively endless so the banner pages loop
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as changed after notifyDataSetChanged, so
        // the pages are recreated.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the endless position onto the list. For example, position 5 with 3 banners shows
        // banner 2.
        int pos = position;
        pos %= banners.size();
        final ImageView poster = new ImageView(context);
        poster.setScaleType(ImageView.ScaleType.FIT_XY);

        String urlStr = banners.get(pos).getBannerImageUrl();
        // The image is requested through ImageUrls with fixed resize arguments, and def_item is
        // shown until it loads.
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, urlStr, -99, 100)).placeholder(R.drawable.def_item).into(poster);
        container.addView(poster);
        return poster;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
