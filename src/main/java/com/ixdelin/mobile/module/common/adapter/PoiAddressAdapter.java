/*
 * Lists POI search results in a RecyclerView and returns the tapped one to the calling activity as
 * an Address. The constructor filters the given list in place, and the first remaining row carries
 * a "current" tag. A tap builds the Address from the title, the city plus snippet, the area code
 * and the coordinates, sets it as the RESULT_OK data under "address", and finishes the activity.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Address;

import java.util.ArrayList;
import java.util.List;

public class PoiAddressAdapter extends RecyclerView.Adapter{
    private Activity activity;
    /**
     * When the caller passes a list, it is this same object, so the removals in the constructor
     * also change the caller's list.
     */
    private List<PoiItem> items;

    public PoiAddressAdapter(Activity activity, List<PoiItem> items) {
        this.activity = activity;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        // Drop POIs without an area code
        for (int i = 0; i < this.items.size(); i++) {
            if (TextUtils.isEmpty(this.items.get(i).getAdCode())) {
                this.items.remove(i);
                // Stepping back after a removal rechecks index i, which now holds the next
                // element; for example, codes [empty, empty, "110101"] leave only the third item.
                i--;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PoiAddressHolder createAddressHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.mcommon_item_address_poi, parent, false);
        return new PoiAddressHolder(view);
    }

    public void bindAddress(PoiAddressHolder holder, int position) {
        final PoiItem poiItem = items.get(position);
        // Only position 0 shows the current tag, so the tag goes to whichever POI comes first
        // after filtering.
        if (position == 0) {
            holder.currentTag.setVisibility(View.VISIBLE);
        } else {
            holder.currentTag.setVisibility(View.GONE);
        }
        holder.nameText.setText(poiItem.getTitle());
        // City name and snippet are joined with no separator, and the click handler stores the
        // same joined text as the street.
        holder.detailText.setText(poiItem.getCityName() + poiItem.getSnippet());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Address address = new Address();
                address.setBuilding(poiItem.getTitle());
                address.setStreet(poiItem.getCityName() + poiItem.getSnippet());
                if(!TextUtils.isEmpty(poiItem.getAdCode())) {
                    // The area code is parsed with Integer.valueOf, and coordinates are copied
                    // only when the item has a point.
                    address.setZoneCode(Integer.valueOf(poiItem.getAdCode()));
                }
                if (poiItem.getLatLonPoint() != null) {
                    address.setLatitude(poiItem.getLatLonPoint().getLatitude());
                    address.setLongitude(poiItem.getLatLonPoint().getLongitude());
                }

                Intent intent = new Intent();
                intent.putExtra("address", address);
                activity.setResult(Activity.RESULT_OK ,intent);
                activity.finish();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is not used.
        return createAddressHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAddress((PoiAddressHolder) holder,position);
    }

    public static class PoiAddressHolder extends RecyclerView.ViewHolder {
        View root;
        TextView currentTag;
        TextView nameText;
        TextView detailText;

        public PoiAddressHolder(View itemView) {
            super(itemView);
            root = itemView;
            currentTag = (TextView) itemView.findViewById(R.id.address_current);
            nameText = (TextView) itemView.findViewById(R.id.address_name);
            detailText = (TextView) itemView.findViewById(R.id.address_detail);
        }
    }
}
