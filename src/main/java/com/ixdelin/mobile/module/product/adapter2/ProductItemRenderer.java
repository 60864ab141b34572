/*
 * Fills RecyclerView item views with product data in one of several layouts: a top product, a
 * bottom product, or a list item that uses either the promotion ("old") layout or the configurable
 * ("custom") layout. bindItem picks the list layout by checking for an active panic-buy promotion
 * (type 0) or group promotion (types 1 and 2). bindOldLayout then shows promotion prices,
 * countdowns and group avatars. bindCustomLayout reads resource flags to decide which price extras
 * and which quick-cart control to show. Quick-cart taps load the product by id and pass it to a
 * new ProductCartManager, and countdown-end listeners change the Product and ask the shared
 * adapter to rebind.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.CircleTransform;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.common.util.SpannableUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductItemRenderer {

    /**
     * Used for resources, image loading and starting ProductDetailActivity; when it is a
     * SearchActivity, taps on rows bound with fromSearch go to it instead.
     */
    private Context context;
    /**
     * Notified by countdown-end and cart callbacks so that affected rows are bound again in their
     * new state.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Width passed to ImageUrls.buildResizedImageUrl for product images; it stays 0 until
     * setImageWidth is called.
     */
    private int imageWidth;
    /**
     * Set from a resource in the constructor; the quick cart appears only when both this and
     * fastCartEnabled are true.
     */
    private boolean showFastCart = false;
    private boolean fastCartEnabled = false;
    /**
     * When true, product images use the wide picture, if there is one, with a requested height of
     * 150 instead of the cover icon with height 0.
     */
    private boolean wideImage = false;
    /**
     * Used here only to read how many of a product are already in the cart; each cart change is
     * made by a fresh ProductCartManager created in the fetch callbacks.
     */
    private ProductCartManager cartHelper;

    /**
     * Stays -1 unless the account store returns an Integer for level/id; any value of 0 or less
     * lets bindOldLayout show marketing labels for type-3 promotions.
     */
    private int userLevel = -1;

    /**
     * Busy flags shared by every row of this renderer: while one is set, quick-cart taps of that
     * kind on any row are dropped.
     */
    private boolean fetchingCart = false;
    private boolean fetchingCallback = false;

    /**
     * Reads the quick-cart resource (1 means on) and the user level once. Account changes after
     * construction do not reach userLevel.
     */
    public ProductItemRenderer(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.adapter = adapter;
        showFastCart = context.getResources().getInteger(R.integer.show_fast_cart) == 1;
        this.cartHelper = new ProductCartManager(context);
        Object level = AccountStore.getInstance().getNestedValue(context, "level", "id");
        if (level instanceof Integer) {
            this.userLevel = (int) level;
        }
    }

    /**
     * Same setup as the two-argument constructor, but also sets whether quick cart is enabled for
     * this list.
     */
    public ProductItemRenderer(Context context, RecyclerView.Adapter adapter, boolean fastCartEnabled) {
        this(context, adapter);
        this.fastCartEnabled = fastCartEnabled;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Binds the top slot's image, title, click-through and price. The price uses the same
     * promotion checks as bindItem. An active panic or group promotion shows its own price and
     * returns early, so only the regular-price path runs maskPriceIfNotLoggedIn.
     */
    public void bindTopProduct(ViewHolder holder, final Product product) {
        // If the wide picture is missing or wideImage is off, the cover icon is loaded at
        // imageWidth with height 0. Both loads use def_item as placeholder and error image.
        if (wideImage && !TextUtils.isEmpty(product.getWidePic())) {
            Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, product.getWidePic(), imageWidth, 150))
                    .placeholder(R.drawable.def_item)
                    .error(R.drawable.def_item)
                    .into(holder.productImage);
        } else {
            Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, product.getCoverIcon(), imageWidth, 0))
                    .placeholder(R.drawable.def_item)
                    .error(R.drawable.def_item)
                    .into(holder.productImage);
        }
        holder.titleText.setText(product.getTitle());
        // The whole top block opens the detail screen and passes the product id as the "id" extra.
        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", product.getId());
                context.startActivity(intent);
            }
        });
        if (product.isPanicSwitch()) {
            switch (product.getPromotionType()) {
                case 0:
                    // A panic sale counts as active when its status is not 2 and the device clock
                    // is still before panicEnd. For example, with status 1 and panicEnd one hour
                    // ahead, the panic price is shown.
                    if (2 != product.getPanicStatus() && System.currentTimeMillis() < product.getPanicEnd()) {
                        holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(product.getPanicPrice())));
                        PriceDisplay.applyPriceSpans(holder.priceText);
                        return;
                    }
                    break;
                case 1:
                case 2:
                    // Group promotions are compared with the server time carried by the Product,
                    // not the device clock. A groupEnd later than serverTime shows the group
                    // price.
                    if (product.getServerTime() < product.getGroupEnd()) {
                        holder.priceText.setText(String.format(context.getString(R.string.product_price),
                                PriceDisplay.toYuan(product.getGroupPrice())));
                        PriceDisplay.applyPriceSpans(holder.priceText);
                        return;
                    }
                    break;
            }
        }

        // Neither promotion applies, because the switch is off, the type is 3 or another value, or
        // the promotion has ended. The member-level price is then worked out from the price map
        // and base price, and hidden when the user is not logged in.
        long showPrice = PriceUtils.calculateLevelPrice(context, product.getMemberPriceMap(), product.getPrice());
        holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(showPrice)));
        PriceDisplay.applyPriceSpans(holder.priceText);
        PriceDisplay.maskPriceIfNotLoggedIn(holder.priceText);
    }

    /**
     * Binds a list row that did not come from search, so tapping it always opens the detail
     * screen.
     */
    public void bindProduct(ViewHolder holder, Product product, int pos) {
        bindItem(holder, product, false, pos);
    }

    /**
     * Chooses between the two row layouts. The row uses the promotion layout only when the panic
     * or group condition below holds; in every other case it uses the custom layout. For example,
     * type 0 with status 2 goes to the custom layout even though the switch is on.
     */
    public void bindItem(ViewHolder holder, final Product product, final boolean fromSearch, int pos) {
        boolean isOld = false;
        if (product.isPanicSwitch()) {
            // The panic check uses the device clock, the same test the price code uses.
            if (product.getPromotionType() == 0 && 2 != product.getPanicStatus() && System.currentTimeMillis() < product.getPanicEnd()) {
                isOld = true;
            }
            // The group check uses product.getServerTime(), matching the group-price test.
            if ((product.getPromotionType() == 1 || product.getPromotionType() == 2) && product.getServerTime() < product.getGroupEnd()) {
                isOld = true;
            }
        }

        // Both layouts live in one holder, so one is always hidden to avoid stale content showing
        // from a recycled view.
        if (isOld) {
            holder.oldLayout.setVisibility(View.VISIBLE);
            holder.customLayout.setVisibility(View.GONE);
            bindOldLayout(holder, product, fromSearch);
        } else {
            holder.oldLayout.setVisibility(View.GONE);
            holder.customLayout.setVisibility(View.VISIBLE);
            bindCustomLayout(holder, product, fromSearch, pos);
        }
    }

    /**
     * Binds the second product of a paired row. A null product hides the bottom block completely,
     * which covers a pair whose second item is missing.
     */
    public void bindBottomProduct(ViewHolder holder, final Product product) {
        if (product == null) {
            holder.bottomLayout.setVisibility(View.GONE);
        } else {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            if (wideImage && !TextUtils.isEmpty(product.getWidePic())) {
                Picasso.with(context)
                        .load(ImageUrls.buildResizedImageUrl(context, product.getWidePic(), imageWidth, 150))
                        .placeholder(R.drawable.def_item)
                        .error(R.drawable.def_item)
                        .into(holder.productImage2);
            } else {
                Picasso.with(context)
                        .load(ImageUrls.buildResizedImageUrl(context, product.getCoverIcon(), imageWidth, 0))
                        .placeholder(R.drawable.def_item)
                        .error(R.drawable.def_item)
                        .into(holder.productImage2);
            }
            holder.titleText2.setText(product.getTitle());
            // Opens the detail screen for this bottom product, mirroring the top block.
            holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    context.startActivity(intent);
                }
            });
            // Same price priority as bindTopProduct, written to the *2 views: panic price, then
            // group price, then masked member price.
            if (product.isPanicSwitch()) {
                switch (product.getPromotionType()) {
                    case 0:
                        if (2 != product.getPanicStatus() && System.currentTimeMillis() < product.getPanicEnd()) {
                            holder.priceText2.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(product.getPanicPrice())));
                            PriceDisplay.applyPriceSpans(holder.priceText2);
                            return;
                        }
                        break;
                    case 1:
                    case 2:
                        if (product.getServerTime() < product.getGroupEnd()) {
                            holder.priceText2.setText(String.format(context.getString(R.string.product_price),
                                    PriceDisplay.toYuan(product.getGroupPrice())));
                            PriceDisplay.applyPriceSpans(holder.priceText2);
                            return;
                        }
                        break;
                }
            }
            long showPrice = PriceUtils.calculateLevelPrice(context, product.getMemberPriceMap(), product.getPrice());
            holder.priceText2.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(showPrice)));
            PriceDisplay.applyPriceSpans(holder.priceText2);
            PriceDisplay.maskPriceIfNotLoggedIn(holder.priceText2);
        }
    }

    /**
     * Binds the promotion layout: the image, title and click, a subscript badge, marketing labels,
     * and then either the promotion price with its timer or group info, or the regular price,
     * sales count and quick cart.
     */
    private void bindOldLayout(final ViewHolder holder, final Product product, final boolean fromSearch) {
        if (wideImage && !TextUtils.isEmpty(product.getWidePic())) {
            Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, product.getWidePic(), imageWidth, 150))
                    .placeholder(R.drawable.def_item)
                    .error(R.drawable.def_item)
                    .into(holder.productImage);
        } else {
            Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, product.getCoverIcon(), imageWidth, 0))
                    .placeholder(R.drawable.def_item)
                    .error(R.drawable.def_item)
                    .into(holder.productImage);
        }
        holder.titleText.setText(product.getTitle());
        // Reads fromSearch and the context type when tapped, not when bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromSearch && context instanceof SearchActivity) {
                    ((SearchActivity) context).onProductSelected(product);
                } else {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    context.startActivity(intent);
                }

            }
        });

        // The holder may be recycled from a promotion row that hid these views, so they are shown
        // again first; the active promotion branches below hide them again.
        holder.sellCountText.setVisibility(View.VISIBLE);
        if (holder.sellCartLayout != null) {
            holder.sellCartLayout.setVisibility(View.VISIBLE);
        }
        holder.subscriptLabel.setVisibility(View.VISIBLE);
        // Subscript codes 1 to 5 each map to a label string and a background colour; any other
        // code hides the badge.
        switch (product.getSubscript()) {
            case 1:
                holder.subscriptLabel.setText(R.string.product_subscript_hot);
                holder.subscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;
            case 2:
                holder.subscriptLabel.setText(R.string.product_subscript_panic);
                holder.subscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;
            case 3:
                holder.subscriptLabel.setText(R.string.product_subscript_recommend);
                holder.subscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;
            case 4:
                holder.subscriptLabel.setText(R.string.product_subscript_special);
                holder.subscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;
            case 5:
                holder.subscriptLabel.setText(R.string.product_prepare_stock);
                holder.subscriptLabel.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                break;
            default:
                holder.subscriptLabel.setVisibility(View.GONE);
                break;
        }

        // Marketing labels appear only for a switched-on type-3 promotion, and only if at least
        // one of these holds: distribution profits are hidden by resource, benefits are below 1,
        // or userLevel is 0 or less. For example, with profits shown, benefits 5 and level 2, the
        // container is cleared by passing 0.
        if (product.isPanicSwitch() && product.getPromotionType() == 3 &&
                (context.getResources().getInteger(R.integer.show_distribution_profits) == 0 ||
                        product.getDistributionBenefits() < 1 || userLevel <= 0)) {
            addActiveLabels(holder.activeContainer, product.getMarketingType());
        } else {
            addActiveLabels(holder.activeContainer, 0);
        }

        if (product.isPanicSwitch()) {
            switch (product.getPromotionType()) {
                case 0:
                    if (2 != product.getPanicStatus() && System.currentTimeMillis() < product.getPanicEnd()) {
                        // Sales count and the cart area give way to the promotion timer while a
                        // panic sale runs.
                        holder.sellCountText.setVisibility(View.GONE);
                        if (holder.sellCartLayout != null) {
                            holder.sellCartLayout.setVisibility(View.GONE);
                        }
                        holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(product.getPanicPrice())));
                        PriceDisplay.applyPriceSpans(holder.priceText);
                        holder.timerLayout.setVisibility(View.VISIBLE);
                        holder.groupLayout.setVisibility(View.GONE);
                        holder.limitBuyText.setVisibility(View.VISIBLE);
                        // Before panicBegin the timer counts down to the start; after it, the
                        // timer counts down to panicEnd.
                        if (System.currentTimeMillis() < product.getPanicBegin()) {
                            holder.limitBuyText.setText(R.string.pro_product_adapter_will_start);
                            // When more than 24 hours remain, a whole-day count is shown instead
                            // of a live countdown. For example, 36 hours gives 1.5, and Math.ceil
                            // rounds it up to 2 days.
                            if (product.getPanicBegin() - System.currentTimeMillis() > 1000 * 60 * 60 * 24) {
                                int day = (int) Math.ceil((product.getPanicBegin() - System.currentTimeMillis()) / ((double) (1000 * 60 * 60 * 24)));
                                String text = String.format(context.getString(R.string.pro_product_adapter_wait_start_by_day), day);
                                // Colours the first place the day number appears in the formatted
                                // text, so a digit earlier in the string with the same value would
                                // get the colour instead.
                                int pos = text.indexOf(String.valueOf(day));
                                holder.timerLabel.setText(SpannableUtils.spanColor(context, text, R.color.panic_color, pos, String.valueOf(day).length() + pos));
                                holder.countdownView.setVisibility(View.GONE);
                            } else {
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_start);
                                holder.countdownView.setVisibility(View.VISIBLE);
                                // Under a day, the countdown runs for the remaining milliseconds
                                // measured by the device clock at bind time.
                                holder.countdownView.start(product.getPanicBegin() - System.currentTimeMillis());
                                holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        // When the start countdown ends, the status is set to 1
                                        // and every row rebinds. Because the clock is now past
                                        // panicBegin, the row then shows the end countdown.
                                        product.setPanicStatus(1);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            holder.limitBuyText.setText(R.string.pro_product_adapter_limit_buy);
                            if (product.getPanicEnd() - System.currentTimeMillis() > 1000 * 60 * 60 * 24) {
                                int day = (int) Math.ceil((product.getPanicEnd() - System.currentTimeMillis()) / ((double) (1000 * 60 * 60 * 24)));
                                String text = String.format(context.getString(R.string.pro_product_adapter_wait_end_by_day), day);
                                int pos = text.indexOf(String.valueOf(day));
                                holder.timerLabel.setText(SpannableUtils.spanColor(context, text, R.color.panic_color, pos, String.valueOf(day).length() + pos));
                                holder.countdownView.setVisibility(View.GONE);
                            } else {
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_end);
                                holder.countdownView.setVisibility(View.VISIBLE);
                                holder.countdownView.start(product.getPanicEnd() - System.currentTimeMillis());
                                holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        // Status 2 makes the panic checks in bindItem and here
                                        // fail, so the next bind treats the sale as over and shows
                                        // the regular price.
                                        product.setPanicStatus(2);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                        // Returning here skips the regular-price, sales-count and quick-cart setup
                        // at the end of the method.
                        return;
                    }
                    break;
                case 1:
                case 2:
                    // The group promotion is still running by server time; its layout replaces the
                    // sales count and cart.
                    if (product.getServerTime() < product.getGroupEnd()) {
                        holder.sellCountText.setVisibility(View.GONE);
                        if (holder.sellCartLayout != null) {
                            holder.sellCartLayout.setVisibility(View.GONE);
                        }
                        holder.priceText.setText(String.format(context.getString(R.string.product_price),
                                PriceDisplay.toYuan(product.getGroupPrice())));
                        PriceDisplay.applyPriceSpans(holder.priceText);
                        holder.limitBuyText.setVisibility(View.GONE);
                        // The group has already begun, so the group block shows up to two member
                        // avatars and a go button instead of the timer.
                        if (product.getGroupBegin() < product.getServerTime()) {
                            holder.timerLayout.setVisibility(View.GONE);
                            holder.groupLayout.setVisibility(View.VISIBLE);

                            // Both avatars are hidden first so a recycled holder does not keep
                            // avatars from another product when the member list is null or short.
                            holder.groupMember1.setVisibility(View.GONE);
                            holder.groupMember2.setVisibility(View.GONE);
                            if (product.getGroupMems() != null) {
                                if (product.getGroupMems().size() > 0) {
                                    holder.groupMember1.setVisibility(View.VISIBLE);
                                    Picasso.with(context)
                                            .load(ImageUrls.buildResizedImageUrl(context, product.getGroupMems().get(0).getIcon(), 40, 40))
                                            .placeholder(R.drawable.ic_user)
                                            .transform(new CircleTransform())
                                            .into(holder.groupMember1);
                                }
                                if (product.getGroupMems().size() > 1) {
                                    holder.groupMember2.setVisibility(View.VISIBLE);
                                    Picasso.with(context)
                                            .load(ImageUrls.buildResizedImageUrl(context, product.getGroupMems().get(1).getIcon(), 40, 40))
                                            .placeholder(R.drawable.ic_user)
                                            .transform(new CircleTransform())
                                            .into(holder.groupMember2);
                                }
                            }

                            // The go button opens the detail screen, just like a tap on the row.
                            holder.groupGoButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ProductDetailActivity.class);
                                    intent.putExtra("id", product.getId());
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            holder.timerLayout.setVisibility(View.VISIBLE);
                            holder.groupLayout.setVisibility(View.GONE);

                            // Not yet begun: more than a day until groupBegin shows a day count
                            // rounded up, and less shows a live countdown. Both use the product's
                            // serverTime, which stays fixed while the countdown runs.
                            if (product.getGroupBegin() - product.getServerTime() > 1000 * 60 * 60 * 24) {
                                int day = (int) Math.ceil((product.getGroupBegin() - product.getServerTime()) / ((double) (1000 * 60 * 60 * 24)));
                                String text = String.format(context.getString(R.string.pro_product_adapter_wait_start_group_by_day), day);
                                int pos = text.indexOf(String.valueOf(day));
                                holder.timerLabel.setText(SpannableUtils.spanColor(context, text, R.color.text_color_high_light, pos, String.valueOf(day).length() + pos));
                                holder.countdownView.setVisibility(View.GONE);
                            } else {
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_group_start);
                                holder.countdownView.setVisibility(View.VISIBLE);
                                holder.countdownView.start(product.getGroupBegin() - product.getServerTime());
                                holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        // Moves groupBegin one second before serverTime so that
                                        // groupBegin < serverTime holds on the rebind and the
                                        // group block appears. For example, serverTime 10000 sets
                                        // groupBegin to 9000.
                                        product.setGroupBegin(product.getServerTime() - 1000);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                        return;
                    }
                    break;
            }
        }

        // Regular path: member-level price, masked if the user is not logged in, plus the share
        // earning for the product's distribution benefits.
        long showPrice = PriceUtils.calculateLevelPrice(context, product.getMemberPriceMap(), product.getPrice());
        holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(showPrice)));
        PriceDisplay.applyPriceSpans(holder.priceText);
        PriceDisplay.maskPriceIfNotLoggedIn(holder.priceText);
        PriceDisplay.showShareEarning(holder.earningText, product.getDistributionBenefits());
        // The timer, group block and limit label are hidden explicitly because a recycled holder
        // may still show them from a promotion row.
        holder.timerLayout.setVisibility(View.GONE);
        holder.groupLayout.setVisibility(View.GONE);
        holder.limitBuyText.setVisibility(View.GONE);
        // The displayed sales count is the base count plus the actual count, formatted by
        // PriceDisplay.formatCount.
        holder.sellCountText.setText(String.format(context.getString(R.string.product_sell_count),
                PriceDisplay.formatCount(product.getBaseSaleCount() + product.getSaleCount())));

        // Some item layouts have no quick-cart icon, so findViewById left this field null and the
        // whole block is skipped. viewCart is assumed present whenever the icon is.
        if (holder.fastCartIcon != null) {
            if (!(showFastCart && fastCartEnabled)) {
                holder.fastCartIcon.setVisibility(View.GONE);
                holder.viewCart.setVisibility(View.GONE);
            } else {
                // One listener serves both the icon and viewCart; it passes no listener, so the
                // product goes through setProduct.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchProductForCart(product.getId(), null);
                    }
                };
                holder.fastCartIcon.setOnClickListener(listener);
                holder.viewCart.setOnClickListener(listener);
                holder.fastCartIcon.setVisibility(View.VISIBLE);
                holder.viewCart.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the configurable layout. Resource flags decide the tags, the view shown after the
     * price, the original price, the point deduction, the comment line and the quick-cart style.
     * Views are hidden or shown on every bind so that recycled holders start clean.
     */
    private void bindCustomLayout(final ViewHolder holder, final Product product, final boolean fromSearch, final int pos) {

        if (wideImage && !TextUtils.isEmpty(product.getWidePic())) {
            Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, product.getWidePic(), imageWidth, 150))
                    .placeholder(R.drawable.def_item)
                    .error(R.drawable.def_item)
                    .into(holder.customImage);
        } else {
            Picasso.with(context)
                    .load(ImageUrls.buildResizedImageUrl(context, product.getCoverIcon(), imageWidth, 0))
                    .placeholder(R.drawable.def_item)
                    .error(R.drawable.def_item)
                    .into(holder.customImage);
        }
        holder.customTitle.setText(product.getTitle());

        // Tags show only when the showProductTag resource is on; addTags also hides the container
        // when the list is null or empty.
        if (!context.getResources().getBoolean(R.bool.showProductTag)) {
            holder.customTagLayout.setVisibility(View.GONE);
        } else {
            addTags(holder.customTagLayout, product.getTag());
        }

        // showPrice is the member-level price and is reused below as the base for the point
        // deduction.
        long showPrice = PriceUtils.calculateLevelPrice(context, product.getMemberPriceMap(), product.getPrice());
        holder.customPrice.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(showPrice)));
        PriceDisplay.applyPriceSpans(holder.customPrice);
        PriceDisplay.maskPriceIfNotLoggedIn(holder.customPrice);
        // All three views after the price are hidden first; the afterPrice switch then reveals at
        // most one of them.
        holder.customEarning.setVisibility(View.GONE);
        holder.customUnit.setVisibility(View.GONE);
        holder.customActiveContainer.setVisibility(View.GONE);

        // afterPrice resource: 1 shows marketing labels, but only for a switched-on type-3
        // promotion; 2 shows the share earning; 3 shows the unit; anything else leaves all three
        // hidden.
        switch (context.getResources().getInteger(R.integer.afterPrice)) {
            case 1:
                holder.customActiveContainer.setVisibility(View.VISIBLE);
                if (product.isPanicSwitch() && product.getPromotionType() == 3) {
                    addActiveLabels(holder.customActiveContainer, product.getMarketingType());
                } else {
                    addActiveLabels(holder.customActiveContainer, 0);
                }
                break;
            case 2:
                PriceDisplay.showShareEarning(holder.customEarning, product.getDistributionBenefits());
                break;
            case 3:
                holder.customUnit.setVisibility(View.VISIBLE);
                // Shows the unit after a separator; for example, unit "kg" becomes " / kg".
                holder.customUnit.setText(String.valueOf(" / " + product.getUnit()));
            default:
        }

        if (context.getResources().getBoolean(R.bool.showOriginPrice)) {
            holder.customOriginalPrice.setVisibility(View.VISIBLE);
            holder.customOriginalPrice.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(product.getOriginalPrice())));
            // Adds the strike-through flag to the existing paint flags so other flags are kept.
            holder.customOriginalPrice.setPaintFlags(holder.customOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            PriceDisplay.applyPriceSpans(holder.customOriginalPrice);
        } else {
            holder.customOriginalPrice.setVisibility(View.GONE);
        }

        // The deduction line needs the showPointDeduction resource, the product's exchange permit
        // and a scale above 0.
        if (context.getResources().getBoolean(R.bool.showPointDeduction) && product.isIntegralExchangePermit() && product.getIntegralExchangeScale() > 0) {
            holder.customPrivilege.setVisibility(View.VISIBLE);
            // Long arithmetic truncates the deduction before formatting. For example, showPrice
            // 2599 with scale 20 gives 51980 / 100 = 519, then toYuan formats it.
            holder.customPrivilege.setText(String.format(context.getString(R.string.product_item_custom_deduction), PriceDisplay.toYuan(showPrice * product.getIntegralExchangeScale() / 100)));
            PriceDisplay.replaceYuanInView(holder.customPrivilege);
        } else {
            holder.customPrivilege.setVisibility(View.GONE);
        }

        if (context.getResources().getInteger(R.integer.showCommentStyle) == 1) {
            holder.customComment.setVisibility(View.VISIBLE);
            // The good-comment ratio is turned into a truncated percent; for example, 0.956
            // becomes 95, shown as "95%".
            int goodScale = (int) (product.getGoodScale() * 100);
            holder.customComment.setText(String.format(context.getString(R.string.product_item_custom_comment), product.getCommentNum(), goodScale + "%"));
        } else {
            holder.customComment.setVisibility(View.GONE);
        }

        holder.customSellCount.setText(String.format(context.getString(R.string.product_sell_count), PriceDisplay.formatCount(product.getBaseSaleCount() + product.getSaleCount())));
        // Same tap rule as the old layout: search rows go to SearchActivity, and all other rows
        // open the detail screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromSearch && context instanceof SearchActivity) {
                    ((SearchActivity) context).onProductSelected(product);
                } else {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", product.getId());
                    context.startActivity(intent);
                }

            }
        });
        holder.customSubscript.setVisibility(View.VISIBLE);
        // Same subscript mapping as the old layout, applied to the custom badge.
        switch (product.getSubscript()) {
            case 1:
                holder.customSubscript.setText(R.string.product_subscript_hot);
                holder.customSubscript.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;
            case 2:
                holder.customSubscript.setText(R.string.product_subscript_panic);
                holder.customSubscript.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;
            case 3:
                holder.customSubscript.setText(R.string.product_subscript_recommend);
                holder.customSubscript.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;
            case 4:
                holder.customSubscript.setText(R.string.product_subscript_special);
                holder.customSubscript.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;
            case 5:
                holder.customSubscript.setText(R.string.product_prepare_stock);
                holder.customSubscript.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                break;
            default:
                holder.customSubscript.setVisibility(View.GONE);
                break;
        }

        holder.customCountLayout.setVisibility(View.GONE);
        // Quick cart is off unless both the resource flag and fastCartEnabled are true.
        if (!(showFastCart && fastCartEnabled)) {
            holder.customFastCart.setVisibility(View.GONE);
            holder.customCountLayout.setVisibility(View.GONE);
        } else {
            // quickCartStyle 0 shows a single cart icon; any other value shows a plus/minus
            // stepper with the current cart count.
            if (context.getResources().getInteger(R.integer.quickCartStyle) == 0) {
                holder.customCountLayout.setVisibility(View.GONE);
                if (holder.customFastCart != null) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchProductForCart(product.getId(), null);
                        }
                    };
                    holder.customFastCart.setOnClickListener(listener);
                    holder.customFastCart.setVisibility(View.VISIBLE);
                }
            } else {
                holder.customFastCart.setVisibility(View.GONE);
                holder.customCountLayout.setVisibility(View.VISIBLE);

                // Integer.valueOf throws NumberFormatException if the product id is not a decimal
                // integer. A count of 0 hides the minus button and the number, leaving only plus.
                int count = cartHelper.countInCart(Integer.valueOf(product.getId()));
                if (count > 0) {
                    holder.countMinus.setVisibility(View.VISIBLE);
                    holder.countNumber.setVisibility(View.VISIBLE);
                    holder.countNumber.setText(String.valueOf(count));
                } else {
                    holder.countMinus.setVisibility(View.GONE);
                    holder.countNumber.setVisibility(View.GONE);
                }

                // The bound position is stored on the button and read back in the callback, so
                // notifyItemChanged refreshes the position this view was last bound to.
                holder.countAdd.setTag(pos);
                holder.countAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Adding goes through setProductWithListener; onPurchased rebinds the row
                        // so the new count shows.
                        fetchProductForCart(product.getId(), new ProductCartManager.OnPurchaseListener() {
                            @Override
                            public void onPurchased() {
                                adapter.notifyItemChanged((Integer) v.getTag());
                            }
                        });

                    }
                });
                holder.countMinus.setTag(pos);
                holder.countMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Removing loads a fresh product and calls minusFromCart; onCartChanged
                        // rebinds the row.
                        fetchProductForCallback(product.getId(), new ProductCartManager.OnCartChangedListener() {
                            @Override
                            public void onCartChanged() {
                                adapter.notifyItemChanged((Integer) v.getTag());
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Turns a marketing-type bit mask into label views. 0, or any call for a non-type-3 product,
     * just empties the container.
     */
    private void addActiveLabels(LinearLayout container, int marketingType) {
        container.removeAllViews();
        if (marketingType == 0) {
            return;
        }

        // The mask is written in binary and padded to four digits. For example, 5 gives "101" and
        // then "0101", which yields the discount and gift labels. With more than four binary
        // digits, only the leftmost four are read.
        String result = Integer.toBinaryString(marketingType);
        int length = result.length();
        if (length < 4) {
            for (int i = 0; i < 4 - length; i++) {
                result = "0" + result;
            }
        }
        container.removeAllViews();
        ArrayList<String> labels = new ArrayList<>();
        // Digit 0 means full reduction, digit 1 discount, digit 2 voucher and digit 3 gift, each
        // counted from the left of the padded string.
        if (result.substring(0, 1).equals("1")) {
            labels.add(context.getString(R.string.active_item_label_full_reduction));
        }
        if (result.substring(1, 2).equals("1")) {
            labels.add(context.getString(R.string.active_item_label_discount));
        }
        if (result.substring(2, 3).equals("1")) {
            labels.add(context.getString(R.string.active_label_voucher));
        }
        if (result.substring(3, 4).equals("1")) {
            labels.add(context.getString(R.string.active_label_gift));
        }

        for (String label : labels) {
            // Inflated without attaching so the layout params come from the container, then added
            // explicitly in label order.
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.mcommon_view_active, container, false);
            textView.setText(label);
            container.addView(textView);
        }
    }

    /**
     * Rebuilds the tag row from scratch on each bind: it is hidden for a null or empty list, and
     * otherwise holds one styled label per tag in list order.
     */
    private void addTags(LinearLayout container, List<String> tags) {
        container.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            for (String tag : tags) {
                // Reuses the active-label layout but overrides its text colour and background so
                // tags look different from marketing labels.
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.mcommon_view_active, container, false);
                textView.setText(tag);
                textView.setTextColor(context.getResources().getColor(R.color.r_color_minor));
                textView.setBackgroundResource(R.drawable.bg_tag_custom);
                container.addView(textView);
            }
        }
    }

    /**
     * Loads the latest product by id before changing the cart, and ignores new calls while
     * fetchingCart is set. With a null listener the product goes through setProduct; otherwise it
     * goes through setProductWithListener.
     */
    private void fetchProductForCart(final String productId, final ProductCartManager.OnPurchaseListener listener) {
        if (!fetchingCart) {
            fetchingCart = true;
            ProductApiClient.getInstance().loadProduct(productId, new ProductApiClient.ResultCallback<Product>() {
                @Override
                public void onSuccess(Product product) {
                    ProductCartManager productItemHelper = new ProductCartManager(context);
                    if (listener == null) {
                        productItemHelper.setProduct(product);
                    } else {
                        productItemHelper.setProductWithListener(product, listener);
                    }
                    // The busy flag is cleared one second after success, which drops quick repeat
                    // taps on any row. new Handler() uses the calling thread's Looper, so
                    // onSuccess must run on a Looper thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchingCart = false;
                        }
                    }, 1000);
                }

                @Override
                public void onFail(Throwable t) {
                    // On failure the flag is cleared at once so the user can tap again.
                    fetchingCart = false;
                }
            });
        }
    }

    /**
     * Works like fetchProductForCart but for removing items, with its own busy flag, so adding and
     * removing do not block each other. A null listener still sets and clears the flag without
     * changing the cart.
     */
    private void fetchProductForCallback(final String productId, final ProductCartManager.OnCartChangedListener listener) {
        if (!fetchingCallback) {
            fetchingCallback = true;
            ProductApiClient.getInstance().loadProduct(productId, new ProductApiClient.ResultCallback<Product>() {
                @Override
                public void onSuccess(Product product) {
                    ProductCartManager productItemHelper = new ProductCartManager(context);
                    if (listener != null) {
                        productItemHelper.minusFromCart(product, listener);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchingCallback = false;
                        }
                    }, 1000);
                }

                @Override
                public void onFail(Throwable t) {
                    fetchingCallback = false;
                }
            });
        }
    }

    /**
     * Takes effect only on rows bound after this call; rows already bound keep their quick-cart
     * state until they rebind.
     */
    public void setFastCartEnabled(boolean enabled) {
        this.fastCartEnabled = enabled;
    }

    /**
     * Takes effect only when rows are next bound, since every product-image load reads this flag
     * then.
     */
    public void setWideImage(boolean wideImage) {
        this.wideImage = wideImage;
    }

    /**
     * Looks up every view for the old, custom, top and bottom layouts at once. findViewById
     * returns null for ids missing from the inflated layout, so optional views such as
     * sellCartLayout, fastCartIcon and customFastCart may be null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * A public field with the same name as RecyclerView.ViewHolder's own itemView, set to the
         * same view in the constructor.
         */
        public View itemView;
        //旧样式
        View oldLayout;
        ImageView productImage;
        TextView subscriptLabel;
        TextView titleText;
        TextView priceText;
        TextView earningText;
        TextView sellCountText;
        RelativeLayout sellCartLayout;
        ImageView fastCartIcon;
        TextView limitBuyText;
        LinearLayout timerLayout;
        LinearLayout activeContainer;
        TextView timerLabel;
        CountdownView countdownView;
        View groupLayout;
        ImageView groupMember1;
        ImageView groupMember2;
        TextView groupGoButton;
        View viewCart;

        /**
         * Views for the second product of a paired row, bound by bindBottomProduct.
         */
        ImageView productImage2;
        TextView titleText2;
        TextView priceText2;

        /**
         * Clickable root of the top product block, bound by bindTopProduct.
         */
        View topLayout;

        /**
         * Root of the bottom product block, hidden when there is no second product.
         */
        View bottomLayout;

        //自定义样式
        View customLayout;
        ImageView customImage;
        TextView customSubscript;
        TextView customTitle;
        LinearLayout customTagLayout;
        TextView customPrice;
        TextView customEarning;
        TextView customUnit;
        LinearLayout customActiveContainer;
        TextView customOriginalPrice;
        TextView customPrivilege;
        TextView customComment;
        TextView customSellCount;
        ImageView customFastCart;
        /**
         * Container for the plus/minus stepper used when quickCartStyle is not 0.
         */
        View customCountLayout;
        TextView countNumber;
        ImageButton countMinus;
        ImageButton countAdd;

        /**
         * Every lookup happens once here, so binding only updates views and never searches the
         * view tree.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            oldLayout = itemView.findViewById(R.id.layout_old);
            customLayout = itemView.findViewById(R.id.layout_custom);

            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            subscriptLabel = (TextView) itemView.findViewById(R.id.product_label);
            titleText = (TextView) itemView.findViewById(R.id.product_title);
            priceText = (TextView) itemView.findViewById(R.id.product_price);
            earningText = (TextView) itemView.findViewById(R.id.product_earning);
            sellCountText = (TextView) itemView.findViewById(R.id.product_sell_count);
            sellCartLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sell_cart);
            fastCartIcon = (ImageView) itemView.findViewById(R.id.iv_fast_cart);
            limitBuyText = (TextView) itemView.findViewById(R.id.limit_buy);
            timerLayout = (LinearLayout) itemView.findViewById(R.id.timer_layout);
            activeContainer = (LinearLayout) itemView.findViewById(R.id.active_container);
            timerLabel = (TextView) itemView.findViewById(R.id.timer_label);
            countdownView = (CountdownView) itemView.findViewById(R.id.timer_countdown);
            groupLayout = itemView.findViewById(R.id.group_layout);
            groupMember1 = (ImageView) itemView.findViewById(R.id.group_member1);
            groupMember2 = (ImageView) itemView.findViewById(R.id.group_member2);
            groupGoButton = (TextView) itemView.findViewById(R.id.group_purchase_go);
            viewCart = itemView.findViewById(R.id.view_cart);

            productImage2 = (ImageView) itemView.findViewById(R.id.product_image2);
            titleText2 = (TextView) itemView.findViewById(R.id.product_title2);
            priceText2 = (TextView) itemView.findViewById(R.id.product_price2);

            topLayout = itemView.findViewById(R.id.product_top);
            bottomLayout = itemView.findViewById(R.id.product_bottom);

            customImage = (ImageView) itemView.findViewById(R.id.product_image_custom);
            customSubscript = (TextView) itemView.findViewById(R.id.product_label_custom);
            customTitle = (TextView) itemView.findViewById(R.id.product_title_custom);
            customTagLayout = (LinearLayout) itemView.findViewById(R.id.tag_layout_custom);
            customPrice = (TextView) itemView.findViewById(R.id.product_price_custom);
            customEarning = (TextView) itemView.findViewById(R.id.product_earning_custom);
            customUnit = (TextView) itemView.findViewById(R.id.product_unit_custom);
            customActiveContainer = (LinearLayout) itemView.findViewById(R.id.active_container_custom);
            customOriginalPrice = (TextView) itemView.findViewById(R.id.product_original_price_custom);
            customPrivilege = (TextView) itemView.findViewById(R.id.product_privilege_custom);
            customComment = (TextView) itemView.findViewById(R.id.product_comment_custom);
            customSellCount = (TextView) itemView.findViewById(R.id.product_sell_count_custom);
            customFastCart = (ImageView) itemView.findViewById(R.id.iv_fast_cart_custom);
            customCountLayout = itemView.findViewById(R.id.product_count_layout);
            countNumber = (TextView) itemView.findViewById(R.id.product_count_number);
            countMinus = (ImageButton) itemView.findViewById(R.id.product_count_minus);
            countAdd = (ImageButton) itemView.findViewById(R.id.product_count_add);
        }
    }

}
