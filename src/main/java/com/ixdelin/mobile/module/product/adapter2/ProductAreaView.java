/*
 * Binds one product area into a pre-inflated view: a header, either image or text as chosen by a
 * resource flag, and a RecyclerView. The list's layout, spacing and optional fixed height depend
 * on the area's show type and area key. bind is the entry point and must run first, because it
 * sets the context, root view and area that every other method and the item decoration read. An
 * instance can be bound again to other views or areas. Its fixed-height flag and its one-shot
 * scroll flags carry over across binds. An area with no products hides the whole root view.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.FooterViews;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.ProductAreaNames;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductListFromHomeActivity;
import com.ixdelin.mobile.module.product.adapter.ProductAreaAdapter;
import com.ixdelin.mobile.module.product.models.ProductArea;
import com.squareup.picasso.Picasso;

public class ProductAreaView {
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private ProductArea area;
    /**
     * When true, the list height is set from computeViewHeight. Call setFixedHeight before bind
     * for it to take effect.
     */
    private boolean fixedHeight;
    /**
     * Created once per instance and reused, so setupRecyclerView can tell whether a decoration is
     * already present.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private boolean compact;

    public ProductAreaView(boolean compact) {
        this.compact = compact;
        // Reads the area at layout time, so spacing follows whichever area was bound last. Every
        // item gets a 1px bottom gap. For show type 2, the right and bottom gaps are 2px instead.
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 0;
                outRect.bottom = 1;
                outRect.top = 0;
                outRect.right = 0;
                if (area.getShowType() == 2) {
                    outRect.right = 2;
                    outRect.bottom = 2;
                }
            }
        };
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The list takes no focus and does not take part in nested scrolling.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The check uses the total decoration count, so any existing decoration, including this
        // one from an earlier bind, prevents a second add.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        // Types 1 and 3 are vertical lists, type 2 is a two-column grid or a horizontal strip, and
        // type 4 is a horizontal list without the decoration. Any other value keeps the current
        // layout manager.
        switch (area.getShowType()) {
            case 1:
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                break;

            case 2:
                // Panic and group areas with more than two products become a horizontal strip.
                // With two or fewer, they fall back to the two-column grid.
                if ("home_area_panic".equals(area.getRecommendArea()) ||
                        "home_area_group".equals(area.getRecommendArea())) {
                    if (area.getProducts().size() > 2) {
                        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        // The centring scroll runs at most once per instance for each of the two
                        // areas, because the flags are only ever set to true.
                        if (!panicScrolled && "home_area_panic".equals(area.getRecommendArea())) {
                            panicScrolled = true;
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Centres the first three 160dp cards. At 3px per dp the cards
                                    // span 1440px, so on a 1080px screen the offset is
                                    // (1440-1080)/2 = 180. Scrolling item 0 to -180 puts the
                                    // middle card's centre at 540px, the centre of the screen.
                                    int offset = (PriceDisplay.dpToPx(context, 160) * 3 - PriceDisplay.getScreenWidth(context)) / 2;
                                    Logger.debug("offset " + offset);
                                    layoutManager.scrollToPositionWithOffset(0, -offset);
                                }
                            }, 200);
                        }

                        if (!groupScrolled && "home_area_group".equals(area.getRecommendArea())) {
                            groupScrolled = true;
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int offset = (PriceDisplay.dpToPx(context, 160) * 3 - PriceDisplay.getScreenWidth(context)) / 2;
                                    Logger.debug("offset " + offset);
                                    layoutManager.scrollToPositionWithOffset(0, -offset);
                                }
                            }, 200);
                        }
                    } else {
                        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false));
                    }
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false));
                }
                break;

            case 3:
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                break;

            case 4:
                // Type 4 removes the shared decoration so its items have no gaps. A later bind of
                // another type on this view adds it back, because the count is then zero.
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                break;
        }

        // computeViewHeight returns 0 for type 4 and for unknown types, so a fixed height there
        // collapses the list.
        if (fixedHeight) {
            recyclerView.getLayoutParams().height = computeViewHeight();
        }

        ProductAreaAdapter adapter = new ProductAreaAdapter(area, compact);

        // Bottom areas get a footer wrapped around the adapter. With a fixed height, 40dp is added
        // to the computed height, replacing the value set above.
        if (isBottomArea()) {
            recyclerView.setAdapter(FooterViews.createFooterAdapter(context, adapter));

            if (fixedHeight) {
                recyclerView.getLayoutParams().height = computeViewHeight()
                        + PriceDisplay.dpToPx(context, 40);
            }
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * These six area keys get the footer adapter in setupRecyclerView and always use the text
     * header in setupHeader.
     */
    private boolean isBottomArea() {
        if ("home_bottom".equals(area.getRecommendArea()) ||
                "order_over".equals(area.getRecommendArea()) ||
                "order_submit".equals(area.getRecommendArea()) ||
                "group_detail".equals(area.getRecommendArea()) ||
                "search_result".equals(area.getRecommendArea()) ||
                "shop_cart".equals(area.getRecommendArea())) {
            return true;
        } else {
            return false;
        }
    }

    private void setupHeader() {
        View headLayout = rootView.findViewById(R.id.head_layout);
        View headLayoutForPic = rootView.findViewById(R.id.head_layout_for_pic);
        // The image header is used only when the integer resource product_home_head_type is 1 and
        // the area is not a bottom area. Exactly one of the two header layouts is left visible.
        if (context.getResources().getInteger(R.integer.product_home_head_type) == 1 &&
                !isBottomArea()) {
            headLayout.setVisibility(View.GONE);
            headLayoutForPic.setVisibility(View.VISIBLE);
            setupImageHeader();
        } else {
            headLayout.setVisibility(View.VISIBLE);
            headLayoutForPic.setVisibility(View.GONE);
            setupTextHeader();
        }
    }

    private void setupTextHeader() {
        View headLayout = rootView.findViewById(R.id.head_layout);

        TextView left = (TextView) rootView.findViewById(R.id.left);
        View middleLayout = rootView.findViewById(R.id.middle_layout);
        TextView middle = (TextView) rootView.findViewById(R.id.middle);
        TextView right = (TextView) rootView.findViewById(R.id.right);
        ImageView bgImage = (ImageView) rootView.findViewById(R.id.bg_image);

        // Starts from the localized name for the area key, which the alias replaces whenever the
        // alias is non-empty.
        String title = ProductAreaNames.getHomeAreaName(context, area.getRecommendArea());
        if (!TextUtils.isEmpty(area.getAlias())) {
            title = area.getAlias();
        }

        // The area key must be non-null here, because a switch on a null string throws
        // NullPointerException.
        switch (area.getRecommendArea()) {
            // The four numbered areas show a centred title, a more icon and, when a background URL
            // is set, a tappable banner loaded at height 120.
            case "home_area_01":
            case "home_area_02":
            case "home_area_03":
            case "home_area_04":
                left.setVisibility(View.GONE);
                middleLayout.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);

                headLayout.setBackgroundResource(R.color.bg_main);

                middle.setText(title);

                right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_home_more, 0);

                if (TextUtils.isEmpty(area.getBackground())) {
                    bgImage.setVisibility(View.GONE);
                } else {
                    bgImage.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, area.getBackground(), -1, 120))
                            .placeholder(R.drawable.def_item_details)
                            .into(bgImage);
                }

                break;

            // The panic and group headers differ only in text colour and leading icon. Both hide
            // the banner and show the right arrow.
            case "home_area_panic":
                left.setVisibility(View.VISIBLE);
                middleLayout.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);

                headLayout.setBackgroundResource(R.color.white);

                left.setText(title);
                left.setTextColor(context.getResources().getColor(R.color.color_product_area_panic));
                left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_snap, 0, 0, 0);

                right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0);
                break;

            case "home_area_group":
                left.setVisibility(View.VISIBLE);
                middleLayout.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);

                headLayout.setBackgroundResource(R.color.white);

                left.setText(title);
                left.setTextColor(context.getResources().getColor(R.color.color_product_area_group));
                left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_spell, 0, 0, 0);

                right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0);
                break;

            // Any other area shows only the centred title, with no more link and no banner.
            default:
                left.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                middleLayout.setVisibility(View.VISIBLE);
                right.setVisibility(View.GONE);

                headLayout.setBackgroundResource(R.color.bg_main);

                middle.setText(title);
                break;
        }

        // The title is captured at setup, but the listener reads the area field at click time. A
        // later bind therefore changes the background and key it sends but not the title.
        final String finalTitle = title;
        View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductListFromHomeActivity.class);
                intent.putExtra("title", finalTitle);
                intent.putExtra("bg_url", area.getBackground());
                intent.putExtra("area_key", area.getRecommendArea());
                context.startActivity(intent);
            }
        };
        right.setOnClickListener(moreClickListener);
        bgImage.setOnClickListener(moreClickListener);
    }

    /**
     * Image variant of the header. Only the numbered areas can show a banner, and the header image
     * comes from the alias URL at height 50. The more icon and the banner open the same product
     * list, with the same extras as the text header.
     */
    private void setupImageHeader() {
        ImageView headImage = (ImageView) rootView.findViewById(R.id.head_image);
        ImageView moreImage = (ImageView) rootView.findViewById(R.id.head_more);
        ImageView bgImage = (ImageView) rootView.findViewById(R.id.bg_image);

        String title = ProductAreaNames.getHomeAreaName(context, area.getRecommendArea());
        if (!TextUtils.isEmpty(area.getAlias())) {
            title = area.getAlias();
        }

        switch (area.getRecommendArea()) {
            case "home_area_01":
            case "home_area_02":
            case "home_area_03":
            case "home_area_04":
                if (TextUtils.isEmpty(area.getBackground())) {
                    bgImage.setVisibility(View.GONE);
                } else {
                    bgImage.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, area.getBackground(), -1, 120))
                            .placeholder(R.drawable.def_item_details)
                            .into(bgImage);
                }
                break;

            case "home_area_panic":
                bgImage.setVisibility(View.GONE);
                break;

            case "home_area_group":
                bgImage.setVisibility(View.GONE);
                break;

            default:
                bgImage.setVisibility(View.GONE);
                break;
        }

        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, area.getAliasUrl(), -1, 50))
                .placeholder(R.drawable.bg_home_module)
                .into(headImage);

        final String finalTitle = title;
        View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductListFromHomeActivity.class);
                intent.putExtra("title", finalTitle);
                intent.putExtra("bg_url", area.getBackground());
                intent.putExtra("area_key", area.getRecommendArea());
                context.startActivity(intent);
            }
        };
        moreImage.setOnClickListener(moreClickListener);
        bgImage.setOnClickListener(moreClickListener);
    }

    /**
     * Returns the list height in px, built from dp sizes per product. Type 1 uses 120dp per
     * product and type 3 uses 221dp. Type 2 uses a fixed 250dp for the panic and group strips and
     * otherwise 266dp per grid row. For example, 5 grid products round up to 3 rows, giving 798dp.
     */
    private int computeViewHeight() {
        int height = 0;
        switch (area.getShowType()) {
            case 1:
                height = area.getProducts().size() * 120;
                break;

            case 2:
                if ("home_area_panic".equals(area.getRecommendArea()) ||
                        "home_area_group".equals(area.getRecommendArea())) {
                    height = 250;
                } else {
                    if (area.getProducts().size() % 2 == 0) {
                        height = ((area.getProducts().size() / 2) * 266);
                    } else {
                        height = ((area.getProducts().size() / 2) + 1) * 266;
                    }
                }
                break;

            case 3:
                height = area.getProducts().size() * 221;
                break;
        }
        Logger.debug("getViewHeight height : " + height);
        return PriceDisplay.dpToPx(context, height);
    }

    /**
     * One-shot flags for the initial strip scroll. They are set on first use and kept for the life
     * of the instance.
     */
    private boolean panicScrolled;
    private boolean groupScrolled;

    public ProductAreaView setFixedHeight(boolean fixedHeight) {
        this.fixedHeight = fixedHeight;
        return this;
    }

    /**
     * Stores the view's context, the root view and the area for the other methods. The header and
     * list are built only when the area has products, and a null product list counts as empty.
     */
    public void bind(View rootView, ProductArea productArea) {
        this.context = rootView.getContext();
        this.rootView = rootView;
        this.area = productArea;

        if (this.area.getProducts() != null && !this.area.getProducts().isEmpty()) {
            rootView.setVisibility(View.VISIBLE);
            setupHeader();
            setupRecyclerView();
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
