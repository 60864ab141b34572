/*
 * Lists after-sale applications in a RecyclerView, one row per SaleServiceProgress, with no header
 * row. Each row shows the application and bill numbers, a state text chosen from the apply
 * progress code, one representative product and the application time. Tapping a row opens one of
 * two progress screens, chosen by whether the item id is -1, and passes the whole progress object.
 * The context is captured in createHolder and is then used by binding and click handling.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.AfterSaleProgressDetailActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleRefundProgressActivity;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.util.TimeUtils;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.models.Item;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AfterSaleProgressAdapter extends RecyclerView.Adapter {

    /**
     * Set from the parent view in createHolder and needed by bindHolder for strings, image loading
     * and starting activities.
     */
    private Context context;
    /**
     * Held by reference; each position maps directly to the same index.
     */
    private List<SaleServiceProgress> progresses;

    public AfterSaleProgressAdapter(List<SaleServiceProgress> progresses) {
        this.progresses = progresses;
    }

    @Override
    public int getItemCount() {
        return progresses.size();
    }


    public ProgressViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View customView = LayoutInflater.from(context).inflate(R.layout.maccount_item_after_sale_progress, parent, false);
        return new ProgressViewHolder(customView);
    }

    public void bindHolder(ProgressViewHolder holder, int position) {
        final SaleServiceProgress progress = progresses.get(position);
        holder.applyNumberText.setText(String.format(context.getString(R.string.ac_activity_after_sale_progress_apply_num), progress.getApplyNumber()));
        holder.billNoText.setText(String.format(context.getString(R.string.ac_activity_my_order_no), progress.getBillNum()));
        // Progress 1 and 4 share the waiting text. Any value other than 1 to 4 leaves the state
        // text the view already has.
        switch (progress.getApplyProgress()) {
            case 1:
            case 4:
                holder.stateText.setText(R.string.ac_activity_after_sale_progress_type_wait);
                break;
            case 2:
                holder.stateText.setText(R.string.ac_activity_after_sale_progress_type_unpass);
                break;
            case 3:
                holder.stateText.setText(R.string.ac_activity_after_sale_progress_type_pass);
                break;
        }

        // The first listed item represents the row. When the items list is null or empty, the
        // progress's own product info is used and count stays 0, so the count label is hidden.
        List<Item> items = progress.getItems();
        Item showItem;
        int count = 0;
        if (items != null && items.size() > 0) {
            showItem = items.get(0);
            count = items.size();
        } else {
            showItem = progress.getProductInfo();
        }
        // The label appears only for more than one item. For example, 3 items show items.get(0)
        // with a count label of 3, while a single item shows no label.
        if (count > 1) {
            holder.productCountText.setVisibility(View.VISIBLE);
            holder.productCountText.setText(String.format(context.getString(R.string.text_product_size), count));
        } else {
            holder.productCountText.setVisibility(View.GONE);
        }

        // Loads a 60 by 60 image URL built by ImageUrls for the representative item, with the
        // default placeholder until it arrives.
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, showItem.getCoverIcon(), 60, 60)).placeholder(R.mipmap.def_item).into(holder.productIcon);
        holder.productTitleText.setText(showItem.getTitle());
        holder.applyTimeText.setText(String.format(context.getString(R.string.ac_activity_after_sale_progress_apply_time), TimeUtils.formatDate(progress.getCreatedAt(),"yyyy-MM-dd HH:mm:ss")));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item id of -1 opens the refund progress screen and any other id opens the
                // per-item progress detail screen. Both receive the progress under the same extra
                // key.
                if (progress.getItemId() == -1) {
                    Intent intent = new Intent(context, AfterSaleRefundProgressActivity.class);
                    intent.putExtra("service_progress", progress);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AfterSaleProgressDetailActivity.class);
                    intent.putExtra("service_progress", progress);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ProgressViewHolder)holder, position);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView applyNumberText;
        public TextView billNoText;
        public TextView productCountText;
        public TextView stateText;
        public ImageView productIcon;
        public TextView productTitleText;
        public TextView applyTimeText;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            applyNumberText = (TextView) itemView.findViewById(R.id.item_sale_no);
            billNoText = (TextView) itemView.findViewById(R.id.item_order_no);
            productCountText = (TextView) itemView.findViewById(R.id.product_label);
            stateText = (TextView) itemView.findViewById(R.id.item_sale_state);
            productIcon = (ImageView) itemView.findViewById(R.id.item_sale_product_icon);
            productTitleText = (TextView) itemView.findViewById(R.id.item_sale_product_title);
            // The application time goes into the view with id item_sale_product_no.
            applyTimeText = (TextView) itemView.findViewById(R.id.item_sale_product_no);
        }
    }
}
