/*
 * Drives a mixed category page in which each MultiplyItem picks its own row layout by its item
 * type: 0 a swipeable banner carousel, 1 a three-column grid of subcategories, 2 a product row, 3
 * and 4 section headers, 5 and 6 footer text, and 7 a blank gap. The item type doubles as the
 * RecyclerView view type, so createHolder, the holder constructor and bindHolder must all switch
 * on the same numbers. The banner row keeps state in the adapter: the current page index and a
 * single Timer that auto-advances the pager until a rebind or detachment cancels it. Taps on
 * banners and header links open activities or category URLs through UrlRouter2.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.MultiplyItem;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.adapter2.ProductItemRenderer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductMultiTypeAdapter extends RecyclerView.Adapter<ProductMultiTypeAdapter.ProductMultiViewHolder> {

    private List<MultiplyItem> items;
    private Context context;
    private ProductItemRenderer productHelper;
    /**
     * Starts at 75 and becomes 100 once a product-row holder has been created.
     */
    private int imageSize = 75;

    public ProductMultiTypeAdapter(Context context, List<MultiplyItem> items) {
        this.context = context;
        this.items = items;

        // One renderer is shared by all product rows, and the fast-cart flag is read once here
        // with argument 2.
        productHelper = new ProductItemRenderer(this.context,
                this,
                ProductCartManager.isFastCartTypeEnabled(this.context, 2));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public ProductMultiViewHolder createHolder(final ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = null;
        // Types 3 and 4 share the header layout, and 5 and 6 share the footer layout; only the
        // bind step tells each pair apart.
        switch (viewType) {
            case 0:
                rootView = layoutInflater.inflate(R.layout.mproduct_item_prodcut_category_banner, parent, false);
                break;
            case 1:
                rootView = layoutInflater.inflate(R.layout.mproduct_item_third_category_view, parent, false);
                break;
            case 2:
                rootView = layoutInflater.inflate(R.layout.mproduct_item_product_small_one_for_type, parent, false);
                // The renderer's image width is set here, before any product row is bound, because
                // a product holder must exist before it can be bound.
                imageSize = 100;
                productHelper.setImageWidth(imageSize);
                break;
            case 3:
            case 4:
                rootView = layoutInflater.inflate(R.layout.mproduct_item_product_category_header, parent, false);
                break;
            case 5:
            case 6:
                rootView = layoutInflater.inflate(R.layout.mcommon_recyclerview_footer, parent, false);
                break;
            case 7:
                rootView = layoutInflater.inflate(R.layout.mcommon_view_gap, parent, false);
                break;
        }
        return new ProductMultiViewHolder(rootView, viewType);
    }

    @Override
    public void onBindViewHolder(ProductMultiViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    /**
     * Written when a page is selected and on each timer tick, and read by the banner tap handler.
     */
    private int currentPage;

    /**
     * At most one timer is kept at a time: binding a banner row cancels the previous one, and
     * detaching the adapter cancels the current one.
     */
    private Timer bannerTimer;

    public void bindHolder(final ProductMultiViewHolder holder, final int position) {
        MultiplyItem item = items.get(position);
        switch (item.getItemType()) {
            case 0:
                final List<NewBanner> bannerList = item.getBannerList();

                // A new pager adapter is made on each bind, so the pager starts again at its first
                // page, and the indicator is reset to match.
                CategoryBannerPagerAdapter headViewPagerAdapter = new CategoryBannerPagerAdapter(context, bannerList);
                holder.bannerPager.setAdapter(headViewPagerAdapter);
                holder.bannerIndicator.setCount(bannerList.size());
                holder.bannerIndicator.setCurrentPosition(0);

                // The indicator is shown only when there are at least two banners.
                if (bannerList.size() > 1) {
                    holder.bannerIndicator.setVisibility(View.VISIBLE);
                } else {
                    holder.bannerIndicator.setVisibility(View.GONE);

                }
                // Clearing first stops listeners from earlier binds of this recycled holder from
                // piling up.
                holder.bannerPager.clearOnPageChangeListeners();
                holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Both swipes and timer moves land here, which keeps currentPage in step
                        // with the page shown.
                        currentPage = position;
                        holder.bannerIndicator.setCurrentPosition(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                final GestureDetector mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        Logger.log("banner onSingleTapConfirmed");
                        // currentPage can grow past the banner count, so it is reduced modulo the
                        // list size; e.g. currentPage 7 with 3 banners opens banner 1.
                        int position = currentPage;
                        if (bannerList.size() > 0) {
                            position = position % bannerList.size();
                        }
                        NewBanner banner = bannerList.get(position);
                        // The banner type selects the target: 1 a category, 2 a product detail
                        // page, 3 a web page, 4 a shop page. Other types do nothing, but the tap
                        // is still consumed.
                        if (1 == banner.getBannerTypes()) {
                            // A category with jump 1 opens the all-types screen titled with the
                            // banner name; any other value routes a category URL ending in the
                            // category id.
                            if (banner.getCategory().getJump() == 1) {
                                Intent intent = new Intent(context, ProductAllTypeActivity.class);
                                intent.putExtra("title", banner.getBannerName());
                                context.startActivity(intent);
                            } else {
                                String url = "https://".concat("www.shop.example").concat("/product/category/").concat(banner.getCategory().getId());
                                UrlRouter2.handleUrl(context, new String[]{url, banner.getBannerName()});
                            }
                        } else if (2 == banner.getBannerTypes()) {
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("id", banner.getProduct().getId());
                            context.startActivity(intent);
                        } else if (3 == banner.getBannerTypes()) {
                            UrlRouter2.openWebPage(context, banner.getCustom().getUrlStr(), banner.getBannerName());
                        } else if (4 == banner.getBannerTypes()) {
                            // The shop page is reached by an implicit intent whose URI scheme is
                            // the app_id string resource. It is started only when some activity
                            // resolves it, so a missing handler is silently ignored.
                            Intent shopIntent = new Intent();
                            String scheme_ = context.getString(R.string.app_id);
                            Uri data = Uri.parse(scheme_ + "://module.business.shop");
                            shopIntent.setData(data);
                            shopIntent.setAction("ixdelin.action.goto");
                            shopIntent.putExtra("id", banner.getShop().getId());
                            if (shopIntent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(shopIntent);
                            }

                        }

                        return true;
                    }

                });

                holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mDetector.onTouchEvent(event);
                        // Returning false lets the ViewPager still handle the event for swiping,
                        // while the detector only watches for confirmed single taps.
                        return false;
                    }
                });
                if (bannerTimer != null) {
                    bannerTimer.cancel();
                }
                // advance the banner every five seconds
                bannerTimer = new Timer();
                bannerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer ticks run on the Timer's background thread, so the page change is
                        // posted to the pager's UI thread.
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
                List<SecondCategory> categories = item.getChildren();
                // The holder constructor installs an adapter for grid rows, so a rebind normally
                // just swaps in the new category list.
                RecyclerView.Adapter adapter = holder.recyclerView.getAdapter();
                if (adapter == null) {
                    SecondCategoryAdapter secondCategoryAdapter = new SecondCategoryAdapter(context, categories);
                    holder.recyclerView.setAdapter(secondCategoryAdapter);
                } else {
                    ((SecondCategoryAdapter) adapter).setCategories(categories);
                }
                break;
            case 2:
                Product product = item.getProduct();
                // The adapter position, not a product index, is passed to the renderer.
                productHelper.bindProduct(holder, product, position);
                break;

            case 3:
                SecondCategory secondCategory = item.getSecondCategory();
                holder.titleView.setText(secondCategory.getName());
                holder.moreView.setVisibility(View.GONE);
                break;
            case 4:
                SecondCategory headerCategory = item.getSecondCategory();
                holder.titleView.setText(headerCategory.getName());
                // The more link appears only when the category holds more than three products;
                // type 3 headers never show it.
                if (headerCategory.getProdCount() > 3) {
                    holder.moreView.setVisibility(View.VISIBLE);
                } else {
                    holder.moreView.setVisibility(View.GONE);
                }
                break;
            case 5:
                // Type 5 and type 6 rows differ only in the string resource they show; type 7 gap
                // rows need no binding.
                holder.footerView.setText(R.string.toast_no_more);
                break;
            case 6:
                holder.footerView.setText(R.string.load_more_end_text_product);
                break;
        }

    }





    /**
     * Inner rather than static so its click handlers can read the adapter's items and context.
     * Only the views belonging to the given type are looked up, and the rest stay null.
     */
    class ProductMultiViewHolder extends ProductItemRenderer.ViewHolder {

        public View rootView;

        public ViewPager bannerPager;
        public Indicator bannerIndicator;

        public RecyclerView recyclerView;
        public TextView footerView;
        public TextView titleView;
        public TextView moreView;


        public ProductMultiViewHolder(View itemView, int type) {
            super(itemView);
            this.rootView = itemView;
            switch (type) {
                case 0:
                    bannerPager = (ViewPager) itemView.findViewById(R.id.head_view_pager);
                    bannerIndicator = (Indicator) itemView.findViewById(R.id.head_indicator_layout);
                    break;
                case 1:
                    recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            // spacing between the three columns of the grid
                            int itemPosition = parent.getChildAdapterPosition(view);
                            // Shifting by one makes the first column 1 mod 3. Position 0 gets
                            // right 10, position 1 gets 5 on each side, and position 2 gets left
                            // 10, so every column receives 10 pixels of horizontal offset in
                            // total.
                            itemPosition += 1;
                            if (itemPosition % 3 == 0) {
                                outRect.left = 10;
                                outRect.right = 0;
                            } else if (itemPosition % 3 == 1) {
                                outRect.left = 0;
                                outRect.right = 10;
                            } else {
                                outRect.left = 5;
                                outRect.right = 5;
                            }
                            outRect.top = 0;
                            outRect.bottom = 0;
                        }
                    });

                    // The grid starts with no categories, which SecondCategoryAdapter counts as an
                    // empty list, until bindHolder supplies them.
                    SecondCategoryAdapter secondCategoryAdapter = new SecondCategoryAdapter(context, null);
                    recyclerView.setAdapter(secondCategoryAdapter);
                    break;
                case 2:
                    break;

                case 3:
                case 4:
                    titleView = (TextView) itemView.findViewById(R.id.head_name);
                    moreView = (TextView) itemView.findViewById(R.id.head_more);
                    moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, so the item looked up is the one
                            // under this header now, even after the list has shifted.
                            int position = getAdapterPosition();
                            MultiplyItem item = items.get(position);
                            SecondCategory category = item.getSecondCategory();
                            String url = "https://".concat("www.shop.example").concat("/product/category/").concat(String.valueOf(category.getId()));

                            UrlRouter2.handleUrl(context, url);
                        }
                    });
                    break;
                case 5:
                case 6:
                    footerView = (TextView) itemView.findViewById(R.id.load_more_footer);
                    break;
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Stops auto-advance so the timer no longer posts page changes once the adapter leaves its
        // RecyclerView.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type, matching the cases of createHolder.
        MultiplyItem item = items.get(position);
        return item.getItemType();
    }

    @Override
    public ProductMultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
