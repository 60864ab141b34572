/*
 * Loads one product by the "id" extra, fills the detail screen, then fires separate requests for
 * the other page sections. The product field is null until loadProduct succeeds, and showProduct
 * and loadParts run only after it is set because both read it. Each section request fills its own
 * view when it returns, in any order. A failed section is only logged, so the rest of the page
 * still shows, while a failed product load is shown to the user. refreshCart updates the cart
 * badge on resume and after a purchase, and the media adapter's video follows resume, pause and
 * destroy.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.CartReloader;
import com.ixdelin.mobile.module.product.adapter.CommentAdapter;
import com.ixdelin.mobile.module.product.adapter.ProductMediaPagerAdapter;
import com.ixdelin.mobile.module.product.adapter.TermsAdapter;
import com.ixdelin.mobile.module.product.adapter.VipDiscountAdapter;
import com.ixdelin.mobile.module.product.adapter.VoucherAdapter;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.PackageProducts;
import com.ixdelin.mobile.module.product.models.TermsInfo;
import com.ixdelin.mobile.module.product.models.VipDiscount;
import com.ixdelin.mobile.module.product.packages.adapters.PackageSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A product ("id"): its pictures and video, price, stock and sales, the vouchers to receive,
 * member discounts, packages, comments and terms; and a button that puts it in the cart (through
 * the attribute dialog, which can also buy it at once, when it has attributes).
 */
public class ProductDetailActivity extends BaseActivity {

    /**
     * Null until the product load succeeds; the cart button and the group rows' buttons pass it to
     * ProductCartManager.
     */
    private Product product;
    /**
     * Null until showProduct runs; the lifecycle methods check for null because onResume can come
     * before the load returns.
     */
    private ProductMediaPagerAdapter mediaAdapter;
    private Button cartBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_product_detail);
        setUpToolbar();
        cartBadge = findViewById(R.id.cart_num);
        findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProductDetailActivity.this, CartActivity.class));
            }
        });
        findViewById(R.id.add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the product has loaded do nothing.
                if (product != null) {
                    new ProductCartManager(ProductDetailActivity.this).setProductWithListener(product,
                            new ProductCartManager.OnPurchaseListener() {
                                @Override
                                public void onPurchased() {
                                    // After a purchase through the manager, the cart is reloaded
                                    // and the badge rebound.
                                    refreshCart();
                                }
                            });
                }
            }
        });
        // Kept final so the callbacks can use it; loadParts is given this extra rather than a
        // value read from the loaded product.
        final String id = getIntent().getStringExtra("id");
        ProductApiClient.getInstance().loadProduct(id, new ProductApiClient.ResultCallback<Product>() {
            @Override
            public void onSuccess(Product result) {
                // Must be set before showProduct and loadParts, which both read it.
                product = result;
                showProduct();
                loadParts(id);
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(ProductDetailActivity.this, e);
            }
        });
    }

    private void showProduct() {
        ((TextView) findViewById(R.id.title)).setText(product.getTitle());
        ((TextView) findViewById(R.id.product_title)).setText(product.getTitle());
        TextView price = findViewById(R.id.product_price);
        // The shown price comes from PriceUtils, which uses the product's member price map and
        // base price; the result is then converted by PriceDisplay.toYuan and put into the
        // product_price format string.
        price.setText(String.format(getString(R.string.product_price),
                PriceDisplay.toYuan(PriceUtils.calculateLevelPrice(this, product.getMemberPriceMap(), product.getPrice()))));
        PriceDisplay.applyPriceSpans(price);
        PriceDisplay.maskPriceIfNotLoggedIn(price);
        TextView stock = findViewById(R.id.product_stock);
        // The stock line is shown only when stock control equals 1. A stock of 0 shows the
        // out-of-stock text instead of a count; any other stock control value hides the line.
        if (product.getStockControl() == 1) {
            stock.setText(product.getStock() == 0 ? getString(R.string.product_no_stock)
                    : String.format(getString(R.string.activity_product_detail_stock), product.getStock()));
            PriceDisplay.replaceProductUnitInView(stock, product.getUnit());
        } else {
            stock.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.product_sell_count)).setText(String.format(getString(R.string.product_sell_count),
                PriceDisplay.formatCount(product.getSaleCount() + product.getBaseSaleCount())));
        ViewPager pager = findViewById(R.id.view_pager);
        // Null picture or video lists become empty lists so the adapter never receives null;
        // pictures are copied into a new list while a non-null video list is passed as it is.
        List<String> pictures = product.getIcons() == null ? new ArrayList<String>() : new ArrayList<>(product.getIcons());
        List<Product.ProductVideo> videos = product.getProductVideos() == null ? new ArrayList<Product.ProductVideo>() : product.getProductVideos();
        mediaAdapter = new ProductMediaPagerAdapter(this, pictures, videos);
        pager.setAdapter(mediaAdapter);
    }

    /**
     * Prepares a section's RecyclerView: vertical layout, and nested scrolling off so the list
     * does not scroll on its own inside the page. It installs a new layout manager each time it is
     * called.
     */
    private RecyclerView list(int id) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setNestedScrollingEnabled(false);
        return list;
    }

    /** A group-buy product's new group to start, then its open groups, each to join or to open. */
    private void showGroups(List<GroupPurchase> groups) {
        LinearLayout list = findViewById(R.id.group_list);
        // The first row starts a new group at the product's group price; its button passes group
        // id -1.
        groupRow(list, String.format(getString(R.string.pro_group_new), PriceDisplay.toYuan(product.getGroupPrice())), R.string.pro_group_start, -1);
        for (final GroupPurchase group : groups) {
            // The leader shown is the first partaker's nickname, or empty text when the group has
            // no partakers.
            String leader = group.getPartakers().isEmpty() ? "" : group.getPartakers().get(0).getMemberNick();
            // The number in the text is the places left, e.g. a 5-person group with 3 members
            // shows 2. The group id must parse as a decimal int, or parseInt throws and the
            // remaining rows are not added.
            View row = groupRow(list, String.format(getString(R.string.pro_group_open),
                    leader, group.getGroupPerson() - group.getCurrentPerson()), R.string.pro_group_go, Integer.parseInt(group.getId()));
            // Tapping the row outside its button opens the group's page; the button itself buys
            // through ProductCartManager.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ProductDetailActivity.this, GroupPurchaseActivity.class)
                            .putExtra("group_id", group.getId()));
                }
            });
        }
    }

    /** A row of the group list: its text, and its button buying in the group through buy now. */
    private View groupRow(LinearLayout list, String title, int action, final int groupId) {
        // Inflated with the list as parent for layout parameters but not attached; it is added
        // explicitly below.
        View row = getLayoutInflater().inflate(R.layout.mproduct_item_open_group, list, false);
        ((TextView) row.findViewById(R.id.group_title)).setText(title);
        TextView button = row.findViewById(R.id.group_join);
        button.setText(action);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 from the new-group row and the parsed group id from the others; the
                // product is read when tapped.
                new ProductCartManager(ProductDetailActivity.this).buyInGroup(product, groupId);
            }
        });
        list.addView(row);
        return row;
    }

    /** The terms, vouchers, member discounts, packages and comments, each from its own call. */
    private void loadParts(String id) {
        // The group list is requested only for promotion types 1 and 2; for other types the group
        // section gets no rows.
        if (product.getPromotionType() == 1 || product.getPromotionType() == 2) {
            ProductApiClient.getInstance().getGroups(id, new ProductApiClient.ResultCallback<List<GroupPurchase>>() {
                @Override
                public void onSuccess(List<GroupPurchase> groups) {
                    showGroups(groups);
                }

                @Override
                public void onFail(Throwable e) {
                    // Failure is only logged; the group section stays empty.
                    Logger.log("groups: " + e.getMessage());
                }
            });
        }
        ProductApiClient.getInstance().getTerms(id, new ProductApiClient.ResultCallback<List<TermsInfo>>() {
            @Override
            public void onSuccess(List<TermsInfo> terms) {
                list(R.id.terms_list).setAdapter(new TermsAdapter(ProductDetailActivity.this, terms));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.log("terms: " + e.getMessage());
            }
        });
        ProductApiClient.getInstance().getProductVouchers(id, new ProductApiClient.ResultCallback<List<Voucher>>() {
            @Override
            public void onSuccess(List<Voucher> vouchers) {
                // The section list gets its adapter only on success, so a failed call leaves it
                // without rows.
                list(R.id.voucher_list).setAdapter(new VoucherAdapter(vouchers));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.log("product vouchers: " + e.getMessage());
            }
        });
        ProductApiClient.getInstance().getVipDiscounts(id, new ProductApiClient.ResultCallback<List<VipDiscount>>() {
            @Override
            public void onSuccess(List<VipDiscount> discounts) {
                // The discounts are copied into a new ArrayList before being given to the adapter.
                list(R.id.vip_discount_list).setAdapter(new VipDiscountAdapter(new ArrayList<>(discounts)));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.log("vip discounts: " + e.getMessage());
            }
        });
        ProductApiClient.getInstance().getPackages(id, new ProductApiClient.ResultCallback<List<PackageProducts>>() {
            @Override
            public void onSuccess(List<PackageProducts> packages) {
                // The false argument is passed to PackageSimpleAdapter as it is; its meaning is
                // decided by that adapter.
                list(R.id.package_list).setAdapter(new PackageSimpleAdapter(packages, false));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.log("packages: " + e.getMessage());
            }
        });
        // Requests only the first 3 comments (skip 0, limit 3), while the count text shows the
        // total count from the reply.
        ProductApiClient.getInstance().getComments(id, 0, 3, new ProductApiClient.ResultCallback<MaxResponse<Comment>>() {
            @Override
            public void onSuccess(MaxResponse<Comment> comments) {
                ((TextView) findViewById(R.id.comment_count)).setText(String.format(getString(R.string.pro_comment_count), comments.getCount()));
                list(R.id.comment_list).setAdapter(new CommentAdapter(ProductDetailActivity.this, comments.getResults()));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.log("comments: " + e.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the cart screen shows the current count.
        refreshCart();
        if (mediaAdapter != null) {
            mediaAdapter.resumeVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaAdapter != null) {
            mediaAdapter.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        // Video is released before super.onDestroy; the null check covers a screen closed before
        // the product loaded.
        if (mediaAdapter != null) {
            mediaAdapter.releaseVideo();
        }
        super.onDestroy();
    }

    /** The cart changed: its badge shows the new count. */
    public void refreshCart() {
        CartReloader.reload(this, new Runnable() {
            @Override
            public void run() {
                // Runs after CartReloader has reloaded the cart, so the badge reads the new
                // contents.
                new ProductCartManager(ProductDetailActivity.this).bindCartBadge(cartBadge);
            }
        });
    }
}
