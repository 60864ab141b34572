/*
 * Shows one after-sale application passed in as "service_progress". Its numeric progress is mapped
 * to a state label, its number, bill, creation time and reason are formatted, one product row is
 * added per item, and its pictures go to a read-only grid. The toolbar title comes from titleRes,
 * so a subclass can reuse the whole screen under another title by overriding that one method.
 * Everything is read once in onCreate, and nothing reloads later.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.ReadOnlyPicAdapter;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.TimeUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An after-sale application ("service_progress"): its state, number, order, items, reason and
 * pictures (ReadOnlyPicAdapter).
 */
public class AfterSaleProgressDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_after_sale_progress);
        setUpToolbar(titleRes());
        // Precondition: the extra must be present, because it is dereferenced right away.
        SaleServiceProgress progress = (SaleServiceProgress) getIntent().getSerializableExtra("service_progress");
        // Progress 2 shows the unpass label and 3 shows the pass label. Any other value, such as 0
        // or 1, falls through to the waiting label.
        int state = progress.getApplyProgress() == 2 ? R.string.ac_activity_after_sale_progress_type_unpass
                : progress.getApplyProgress() == 3 ? R.string.ac_activity_after_sale_progress_type_pass
                : R.string.ac_activity_after_sale_progress_type_wait;
        ((TextView) findViewById(R.id.progress_state)).setText(state);
        ((TextView) findViewById(R.id.progress_apply_num)).setText(String.format(getString(R.string.ac_activity_after_sale_progress_apply_num),
                progress.getApplyNumber()));
        ((TextView) findViewById(R.id.progress_bill_num)).setText(String.format(getString(R.string.ac_activity_my_order_no), progress.getBillNum()));
        ((TextView) findViewById(R.id.progress_time)).setText(String.format(getString(R.string.ac_activity_after_sale_progress_apply_time),
                TimeUtils.formatDate(progress.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        ((TextView) findViewById(R.id.progress_reason)).setText(progress.getReason());

        // When the item list is null or empty, the single product info is wrapped as a one-element
        // list, so an application about one product still shows a row.
        List<Item> items = progress.getItems() != null && !progress.getItems().isEmpty() ? progress.getItems()
                : Collections.singletonList(progress.getProductInfo());
        LinearLayout products = findViewById(R.id.progress_products);
        for (Item item : items) {
            // The row is inflated with the parent but not attached, so it gets the container's
            // layout params and is then added explicitly with addView.
            View row = LayoutInflater.from(this).inflate(R.layout.maccount_item_after_sale_apply_product, products, false);
            Picasso.with(this).load(ImageUrls.buildResizedImageUrl(this, item.getCoverIcon(), 60, 60)).placeholder(R.mipmap.def_item)
                    .into((ImageView) row.findViewById(R.id.item_sale_product_icon));
            ((TextView) row.findViewById(R.id.item_sale_product_title)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.item_sale_product_no)).setText(String.format(getString(R.string.ac_activity_my_order_product_no), item.getCount()));
            // The row layout's after-sale button makes no sense on a progress view, so it is
            // hidden.
            row.findViewById(R.id.sale_btn).setVisibility(View.GONE);
            products.addView(row);
        }
        GridView grid = findViewById(R.id.progress_pics);
        // A null picture list is replaced by an empty one, so the adapter always receives a list.
        grid.setAdapter(new ReadOnlyPicAdapter(this, progress.getPictures() == null ? new ArrayList<String>() : progress.getPictures(), grid));
    }

    /**
     * Called from onCreate before any content is filled. Subclasses override it to change only the
     * toolbar title.
     */
    protected int titleRes() {
        return R.string.maccount_service_progress_title;
    }
}
