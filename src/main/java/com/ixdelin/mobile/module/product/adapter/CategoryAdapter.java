/*
 * Renders a RecyclerView where an optional banner carousel row sits at position 0, followed by one
 * row per second-level category. getItemViewType picks type 0 only for that first row when banners
 * exist, onCreateViewHolder inflates the matching layout, and bindItem maps later positions to
 * category indexes with an offset of 1. The banner row shares currentPage between its page
 * listener, its tap detector and a Timer that advances the pager every 5 seconds, and
 * onDetachedFromRecyclerView cancels that Timer. setData refills both lists and forces a full
 * rebind, so the banner row appears or disappears with the banner count.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<NewBanner> banners;
    private List<SecondCategory> categories;
    /**
     * Raw page index of the endless banner pager, not a banner index. It is written by the page
     * listener and the timer and read by the tap handler, so it can grow well past banners.size().
     */
    private int currentPage;
    /**
     * Holds at most one live timer, because binding the banner row cancels the previous one before
     * scheduling a new one.
     */
    private Timer autoScrollTimer;
    /**
     * Width and height passed when building the resized URL for each category icon.
     */
    private int imageSize = 75;

    /**
     * Null lists become empty ArrayLists, so later size() calls need no null checks. Non-null
     * lists are stored by reference, so setData's clear and addAll also change the caller's list
     * objects.
     */
    public CategoryAdapter(Context context, List<NewBanner> banners, List<SecondCategory> categories) {
        this.context = context;
        if (banners != null) {
            this.banners = banners;
        } else {
            this.banners = new ArrayList<>();
        }
        if (categories != null) {
            this.categories = categories;
        } else {
            this.categories = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return banners == null
                || banners.size() == 0 ? categories.size() : categories.size() + 1;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.mproduct_item_type_model_banner, parent, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.mproduct_item_second_category, parent, false);
                break;
        }
        return new CategoryViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CategoryViewHolder) holder, position);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return banners == null || banners.size() == 0 || position != 0 ? 1 : 0;
    }

    public void bindItem(final CategoryViewHolder holder, int position) {
        final int viewType = getItemViewType(position);

        // Shifts positions past the banner row. With banners, position 3 reads categories.get(2);
        // without banners, it reads categories.get(3).
        final int offset = (banners != null && banners.size() > 0) ? 1 : 0;

        switch (viewType) {
            case 0:
                // A fresh pager adapter is created on each bind, so the pager always reflects the
                // current banners list.
                CategoryBannerPagerAdapter pagerAdapter = new CategoryBannerPagerAdapter(context, banners);
                holder.bannerPager.setAdapter(pagerAdapter);
                // The indicator gets one dot per banner and restarts at the first dot. It is
                // hidden when there is only one banner.
                holder.indicator.setCount(banners.size());
                holder.indicator.setCurrentPosition(0);
                if (banners.size() > 1) {
                    holder.indicator.setVisibility(View.VISIBLE);
                } else {
                    holder.indicator.setVisibility(View.GONE);
                }
                // Clearing first keeps rebinds of the same holder from stacking listeners that
                // would each update currentPage and the indicator.
                holder.bannerPager.clearOnPageChangeListeners();
                holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;
                        holder.indicator.setCurrentPosition(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Only confirmed single taps open a banner, so swipes between pages do not trigger
                // navigation.
                final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        Logger.debug("banner onSingleTapConfirmed");
                        // The pager position is wrapped to a banner index. For example,
                        // currentPage 7 with 3 banners selects banner 1.
                        int pos = currentPage;
                        if (banners.size() > 0) {
                            pos %= banners.size();
                        }

                        NewBanner banner = banners.get(pos);
                        // Type 1 is a category: jump 1 opens ProductAllTypeActivity titled with
                        // the banner name, and any other jump routes a category URL built from the
                        // category id. Type 2 opens product details by id, type 3 opens the custom
                        // URL as a web page, and type 4 fires an implicit goto intent carrying the
                        // shop id. Any other type does nothing, but the tap is still consumed.
                        if (banner.getBannerTypes() == 1) {
                            if (banner.getCategory().getJump() == 1) {
                                Intent intent = new Intent(context, ProductAllTypeActivity.class);
                                intent.putExtra("title", banner.getBannerName());
                                context.startActivity(intent);
                            } else {
                                UrlRouter2.handleUrl(context, new String[]{
                                        "https://".concat("www.shop.example").concat("/product/category/").concat(banner.getCategory().getId())
                                        , banner.getBannerName()});
                            }
                        } else if (banner.getBannerTypes() == 2) {
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("id", banner.getProduct().getId());
                            context.startActivity(intent);
                        } else if (banner.getBannerTypes() == 3) {
                            UrlRouter2.openWebPage(context, banner.getCustom().getUrlStr(), banner.getBannerName());
                        } else if (banner.getBannerTypes() == 4) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.shop"));
                            intent.setAction("ixdelin.action.goto");
                            intent.putExtra("id", banner.getShop().getId());
                            // The intent is started only if some activity resolves it, which
                            // avoids an ActivityNotFoundException when no activity handles the
                            // goto action.
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                            }
                        }
                        return true;
                    }
                });
                // Returning false lets the pager still handle the event and swipe, while the
                // detector only watches it for taps.
                holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        return false;
                    }
                });

                // Cancelling the previous timer stops repeated binds from running several timers
                // that would advance the pager several times per interval.
                if (autoScrollTimer != null) {
                    autoScrollTimer.cancel();
                }
                autoScrollTimer = new Timer();
                // The first tick comes after 5000 ms and then every 5000 ms. TimerTask runs on the
                // Timer's own thread, so the page change is posted to the pager's UI thread. The
                // endless page count lets currentPage keep increasing.
                autoScrollTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        holder.bannerPager.post(new Runnable() {
                            @Override
                            public void run() {
                                currentPage++;
                                holder.bannerPager.setCurrentItem(currentPage);
                            }
                        });
                    }
                }, 5000, 5000);
                break;
            case 1:
                final SecondCategory category = categories.get(position - offset);
                // Picasso shows the def_item placeholder until the resized icon loads.
                Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, category.getIcon(), imageSize, imageSize)).placeholder(R.drawable.def_item).into(holder.categoryIcon);
                holder.categoryName.setText(category.getName());
                // Tapping a category routes to a category URL built from the category id.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter2.handleUrl(context, "https://".concat("www.shop.example").concat("/product/category/").concat(String.valueOf(category.getId())));
                    }
                });
                break;
        }
    }

    /**
     * A non-null new list is copied into the existing list object, while null swaps in a fresh
     * empty list. notifyDataSetChanged then rebinds every row, which rebuilds the banner pager
     * adapter and restarts its timer.
     */
    public void setData(List<NewBanner> newBanners, List<SecondCategory> newCategories) {
        if (newBanners != null) {
            banners.clear();
            banners.addAll(newBanners);
        } else {
            banners = new ArrayList<>();
        }

        if (newCategories != null) {
            categories.clear();
            categories.addAll(newCategories);
        } else {
            categories = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Only the views for the given viewType are looked up and the others stay null, so bindItem
     * must touch only the fields that match getItemViewType for that position.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ViewPager bannerPager;
        public Indicator indicator;

        public ImageView categoryIcon;
        public TextView categoryName;

        public CategoryViewHolder(View itemView, int viewType) {
            super(itemView);
            rootView = itemView;
            switch (viewType) {
                case 0:
                    bannerPager = (ViewPager) rootView.findViewById(R.id.head_view_pager);
                    indicator = (Indicator) rootView.findViewById(R.id.head_indicator_layout);
                    break;
                case 1:
                    categoryIcon = (ImageView) itemView.findViewById(R.id.category_icon);
                    categoryName = (TextView) itemView.findViewById(R.id.category_name);
                    break;
            }

        }
    }
}
