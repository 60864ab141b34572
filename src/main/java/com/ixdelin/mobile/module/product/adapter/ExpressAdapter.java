/*
 * A RecyclerView adapter for the tracking entries of a shipment, drawn as a vertical timeline.
 * getItemViewType asks TimelineView for a type based on the position and the item count, and each
 * holder applies that type to its TimelineView once at creation, so rows that need a different
 * timeline shape are not recycled into one another. Binding sets the status text and time and
 * highlights the entry at position 0.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.ExpressInfo.ExpressItem;
import com.ixdelin.mobile.module.product.widget.TimelineView;

import java.util.List;

public class ExpressAdapter extends RecyclerView.Adapter<ExpressAdapter.ExpressViewHolder> {

    private List<ExpressItem> items;
    private Context context;

    public ExpressAdapter(List<ExpressItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ExpressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ExpressViewHolder holder, int position) {
        bindExpressItem(holder, position);
    }

    public ExpressViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.morder_item_express, parent, false);
        // The view type is fixed into the holder's timeline here, which is why getItemViewType
        // must depend on position.
        ExpressViewHolder holder = new ExpressViewHolder(itemView, viewType);
        itemView.setTag(holder);
        return holder;
    }

    // The newest entry (position 0) is highlighted
    public void bindExpressItem(ExpressViewHolder viewHolder, int position) {
        ExpressItem item = items.get(position);
        // The first entry gets the primary text colour and the highlighted marker; the rest get
        // the normal marker.
        if (position == 0) {
            viewHolder.status.setTextColor(context.getResources().getColor(R.color.color_primary));
            viewHolder.timeline.setMarker(context.getResources().getDrawable(R.drawable.marker_highlight));
        } else {
            viewHolder.timeline.setMarker(context.getResources().getDrawable(R.drawable.marker_normal));
        }
        viewHolder.status.setText(item.getContext());
        viewHolder.time.setText(item.getTime());
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the item count as well, so adding or removing entries can change the
        // type of existing rows.
        return TimelineView.getViewType(position, getItemCount());
    }

    public static class ExpressViewHolder extends RecyclerView.ViewHolder {

        private TextView time;
        private TextView status;
        private TimelineView timeline;

        public ExpressViewHolder(View itemView, int viewType) {
            super(itemView);
            timeline = (TimelineView) itemView.findViewById(R.id.express_icon);
            timeline.applyViewType(viewType);
            time = (TextView) itemView.findViewById(R.id.express_time);
            status = (TextView) itemView.findViewById(R.id.express_status);
        }
    }
}
