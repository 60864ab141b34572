/*
 * Shows recommended CMS categories in a drag list as plain title rows, and tapping a row hands its
 * CmsType to the listener given at construction. Dragging stays off for every holder. Each row's
 * item is stored as the item view's tag so that the click handler can read it back.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.common.widget.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class RecommendCategoryAdapter extends DragItemAdapter<CmsType, RecommendCategoryAdapter.RecommendViewHolder> {

    private boolean dragEnabled = false;

    private OnRecommendItemClickListener itemClickListener;
    private int itemLayout = R.id.item_layout;

    public RecommendCategoryAdapter(ArrayList<CmsType> typeArrayList, OnRecommendItemClickListener itemClickListener) {
        super();

        setItemList(typeArrayList);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcms_item_category_recommend, parent, false);
        return new RecommendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecommendViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        String title = itemList.get(position).getName();
        holder.titleView.setText(title);
        // onItemClicked casts this tag back to CmsType, so it is set on every bind, recycled
        // holders included.
        holder.itemView.setTag(itemList.get(position));
    }


    @Override
    public long getItemId(int position) {
        // The hash code of the category id serves as the stable item id, the same rule the user's
        // category list uses.
        return itemList.get(position).getId().hashCode();
    }

    class RecommendViewHolder extends DragItemAdapter.ViewHolder {

        TextView titleView;

        RecommendViewHolder(View v) {
            // Passes the fixed item_layout id and drag-disabled flag to the base holder.
            super(v, itemLayout, dragEnabled);
            titleView = v.findViewById(R.id.text);
        }

        @Override
        public void onItemClicked(View view) {
            CmsType cmsType = (CmsType) view.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(cmsType);
            }
        }


        @Override
        public boolean onItemLongClicked(View v) {
            return true;
        }

    }

    public interface OnRecommendItemClickListener {
        void onItemClick(CmsType cmsType);
    }
}
