/*
 * A RecyclerView adapter listing pickup points with name, address and service time, marking the
 * one whose object id equals selectedId with a tinted check icon and a highlighted title. A row
 * tap is passed to the OnPointClickListener; a tap on the distance area opens StoreMapActivity for
 * that point. Coordinates of (0, 0) count as an unknown location: the image and distance are
 * hidden and the map is not opened. context and checkedIcon are set in buildViewHolder, so
 * bindPoint depends on at least one holder having been created first.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.StoreMapActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.DeliveryPoint;

import java.util.List;

public class DeliveryPointAdapter extends RecyclerView.Adapter<DeliveryPointAdapter.DeliveryPointViewHolder> {

    private Context context;
    private List<DeliveryPoint> points;
    private Drawable checkedIcon;
    /**
     * Object id of the selected point; while null, no row is marked.
     */
    private String selectedId;
    private OnPointClickListener listener;

    public DeliveryPointAdapter(List<DeliveryPoint> points, OnPointClickListener listener) {
        this.points = points;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    @Override
    public DeliveryPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DeliveryPointViewHolder holder, int position) {
        bindPoint(holder, position);
    }

    public DeliveryPointViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent here because the constructor takes none.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_self_fetch_point, parent, false);
        checkedIcon = context.getResources().getDrawable(R.mipmap.ic_pay_selected);
        // mutate gives this drawable its own state, so the colour filter does not tint other
        // drawables loaded from the same resource.
        checkedIcon.mutate();
        checkedIcon.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
        return new DeliveryPointViewHolder(itemView);
    }

    public void bindPoint(DeliveryPointViewHolder viewHolder, int position) {
        final DeliveryPoint point = points.get(position);
        viewHolder.title.setText(point.getName());
        String address = String.format(context.getString(R.string.activity_delivery_point_address), point.getAddress())
                .replace("_0", "");
        String time = String.format(context.getString(R.string.activity_delivery_point_time), point.getServerTime());
        viewHolder.address.setText(address);
        viewHolder.time.setText(time);
        // equals is called on the point's id, so a null selectedId simply matches no row.
        if (point.getObjectId().equals(selectedId)) {
            viewHolder.checkbox.setImageDrawable(checkedIcon);
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else {
            viewHolder.checkbox.setImageResource(R.mipmap.ic_pay_normal);
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.r_color_major));
        }
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPointClick(point);
                }
            }
        });
        // The map intent below sends the address as displayed, that is, after the "_0" removal.
        final DeliveryPointViewHolder holder = viewHolder;
        viewHolder.distanceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A point opens the map if either coordinate is non-zero.
                if (point.getLatitude() != 0 || point.getLongitude() != 0) {
                    Intent intent = new Intent(context, StoreMapActivity.class);
                    intent.putExtra("intent_key_not_need_guide", true);
                    intent.putExtra("intent_key_name", point.getName());
                    intent.putExtra("intent_key_address", holder.address.getText().toString());
                    intent.putExtra("intent_key_latitude", point.getLatitude());
                    intent.putExtra("intent_key_longitude", point.getLongitude());
                    context.startActivity(intent);
                }
            }
        });
        if (point.getLatitude() == 0 && point.getLongitude() == 0) {
            viewHolder.pointImage.setVisibility(View.GONE);
            viewHolder.distance.setVisibility(View.GONE);
        } else {
            viewHolder.pointImage.setVisibility(View.VISIBLE);
            if (point.getDistance() != 0) {
                // A distance of 0 hides the label even when the point has coordinates.
                viewHolder.distance.setVisibility(View.VISIBLE);
                viewHolder.distance.setText(String.format(context.getString(R.string.bbc_main_page_mall_item_distance), point.getDistance()));
            } else {
                viewHolder.distance.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does not refresh the list; the caller must notify the adapter for the new mark to show.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public interface OnPointClickListener {

        void onPointClick(DeliveryPoint point);
    }

    public static class DeliveryPointViewHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView checkbox;
        ImageView pointImage;
        View distanceArea;
        TextView distance;
        TextView title;
        TextView address;
        TextView time;

        public DeliveryPointViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            checkbox = (ImageView) itemView.findViewById(R.id.promotion_checkbox);
            pointImage = (ImageView) itemView.findViewById(R.id.image);
            distanceArea = itemView.findViewById(R.id.distance_area);
            distance = (TextView) itemView.findViewById(R.id.distance);
            title = (TextView) itemView.findViewById(R.id.title);
            address = (TextView) itemView.findViewById(R.id.address);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
