/*
 * Renders a RecyclerView where an optional banner carousel row at position 0 is followed by one
 * row per product. Product rows are bound by a ProductItemRenderer, and the holder type extends
 * the renderer's ViewHolder so one class serves both row kinds. The banner row shares currentPage
 * with its page listener, its tap detector and a 5-second auto-advance Timer, which
 * onDetachedFromRecyclerView cancels. setData refills both lists and rebinds every row.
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

import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.adapter2.ProductItemRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductHomeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<NewBanner> banners;
    private List<Product> products;
    private ProductItemRenderer productHelper;
    /**
     * Raw page index of the endless banner pager. It is shared by the page listener, the timer and
     * the tap handler, and it is wrapped modulo the banner count only when a tap is handled.
     */
    private int currentPage;
    /**
     * At most one timer is kept, because each banner bind cancels the old one first.
     */
    private Timer autoScrollTimer;
    /**
     * Set to 100 when a product holder is created and passed to the renderer.
     */
    private int imageSize;

    /**
     * Null lists become empty ArrayLists, and non-null ones are kept by reference. The renderer
     * receives this adapter and a flag from ProductCartManager.isFastCartTypeEnabled with type 2.
     */
    public ProductHomeAdapter(Context context, List<NewBanner> banners, List<Product> products) {
        this.context = context;
        if (banners != null) {
            this.banners = banners;
        } else {
            this.banners = new ArrayList<>();
        }
        if (products != null) {
            this.products = products;
        } else {
            this.products = new ArrayList<>();
        }
        productHelper = new ProductItemRenderer(context, this, ProductCartManager.isFastCartTypeEnabled(context, 2));
    }

    @Override
    public int getItemCount() {
        return banners == null
                || banners.size() == 0 ? products.size() : products.size() + 1;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.mproduct_item_type_model_banner, parent, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.mproduct_item_product_small_one_for_type, parent, false);
                imageSize = 100;
                productHelper.setImageWidth(imageSize);
                break;
        }
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BannerViewHolder) holder, position);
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

    public void bindItem(final BannerViewHolder holder, int position) {
        final int viewType = getItemViewType(position);

        // With banners, position 1 maps to products.get(0); without banners, positions map
        // directly.
        final int offset = (banners != null && banners.size() > 0) ? 1 : 0;

        switch (viewType) {
            case 0:
                // A fresh HomeBannerPagerAdapter on each bind picks up the current banners. Its
                // count is 0 when the list is empty.
                HomeBannerPagerAdapter pagerAdapter = new HomeBannerPagerAdapter(context, banners);
                holder.bannerPager.setAdapter(pagerAdapter);
                // One indicator dot per banner, reset to the first. The indicator is hidden when
                // there is only one banner.
                holder.indicator.setCount(banners.size());
                holder.indicator.setCurrentPosition(0);
                if (banners.size() > 1) {
                    holder.indicator.setVisibility(View.VISIBLE);
                } else {
                    holder.indicator.setVisibility(View.GONE);
                }
                // Clearing first keeps rebinds from stacking listeners on the same pager.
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
                // Only confirmed single taps navigate, so swiping does not open a banner.
                final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        Logger.debug("banner onSingleTapConfirmed");
                        // Wraps the pager position, for example currentPage 8 with 3 banners
                        // selects banner 2.
                        int pos = currentPage;
                        if (banners.size() > 0) {
                            pos %= banners.size();
                        }

                        NewBanner banner = banners.get(pos);
                        // Type 1 opens ProductAllTypeActivity when its category jump is 1, and
                        // otherwise routes a category URL. Type 2 opens product details, type 3 a
                        // web page, and type 4 an implicit goto intent with the shop id. Other
                        // types are ignored, but the tap is still consumed.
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
                            // The intent is started only when some activity resolves it, which
                            // avoids a crash when nothing handles it.
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                            }
                        }
                        return true;
                    }
                });
                // Returning false keeps the pager's own swipe handling working, while the detector
                // only observes.
                holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        return false;
                    }
                });

                // Cancels any earlier timer so repeated binds do not advance the pager multiple
                // times per interval.
                if (autoScrollTimer != null) {
                    autoScrollTimer.cancel();
                }
                autoScrollTimer = new Timer();
                // The first tick comes after 5000 ms and then every 5000 ms. The work is posted to
                // the pager because TimerTask runs off the UI thread.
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
                final Product product = products.get(position - offset);

                // The renderer receives the adapter position, not the product index.
                productHelper.bindProduct(holder, product, position);
                break;
        }
    }

    /**
     * Non-null lists are copied into the existing list objects, and null installs a new empty
     * list. notifyDataSetChanged rebinds everything, recreating the banner pager adapter and its
     * timer.
     */
    public void setData(List<NewBanner> newBanners, List<Product> newProducts) {
        if (newBanners != null) {
            banners.clear();
            banners.addAll(newBanners);
        } else {
            banners = new ArrayList<>();
        }

        if (newProducts != null) {
            products.clear();
            products.addAll(newProducts);
        } else {
            products = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Both lookups run no matter which layout was inflated, and bindItem uses these fields only
     * for the banner row.
     */
    class BannerViewHolder extends ProductItemRenderer.ViewHolder {
        public ViewPager bannerPager;
        public Indicator indicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerPager = (ViewPager) itemView.findViewById(R.id.head_view_pager);
            indicator = (Indicator) itemView.findViewById(R.id.head_indicator_layout);
        }
    }
}
