/*
 * Shows the user's chosen CMS categories in a drag list, highlights the selected one and, while
 * edit mode is on, shows a delete button on each row. Every bound row carries its CmsType as a
 * view tag, and the click and delete handlers read the item back from that tag for the listeners
 * given at construction. When SessionState's index flag is set, the first row is greyed unless
 * selected and has no delete button.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.cms.pay.SessionState;
import com.ixdelin.mobile.module.common.widget.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class MyCategoryAdapter extends DragItemAdapter<CmsType, MyCategoryAdapter.MyCategoryViewHolder> {

    /**
     * Changed only through setEditMode, which rebinds every row.
     */
    private boolean editMode;
    private boolean dragEnabled = false;

    private Context context;
    private OnDeleteListener deleteListener;
    private OnItemClickListener itemClickListener;
    /**
     * This resource id and dragEnabled are handed to the base holder; nothing in this class
     * changes either one.
     */
    private int itemLayout = R.id.item_layout;

    public MyCategoryAdapter(ArrayList<CmsType> typeArrayList, OnDeleteListener deleteListener, OnItemClickListener itemClickListener) {
        super();

        setItemList(typeArrayList);
        this.deleteListener = deleteListener;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MyCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the color lookups in onBindViewHolder; RecyclerView always creates a holder
        // before binding it.
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcms_item_category_my, parent, false);
        return new MyCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyCategoryViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        CmsType cmsType = itemList.get(position);
        holder.titleView.setText(cmsType.getName());
        // Highlights only outside edit mode; in edit mode every title uses the normal color.
        if (cmsType.isSelected() && !editMode) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.r_color_major));
        }

        holder.rootView.setTag(cmsType);
        holder.deleteButton.setTag(cmsType);
        if (editMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, and it reads the item from the button's tag instead
        // of capturing the position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmsType cmsType = (CmsType) v.getTag();
                if (deleteListener != null) {
                    deleteListener.onDelete(cmsType);
                }
            }
        });
        // Runs after the general styling, so for the first row it overrides both the color and the
        // delete button.
        if (SessionState.isShowIndex() && position == 0) {
            if (!cmsType.isSelected()) holder.titleView.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Uses the hash code of the category id as the stable id, so a row keeps its id when items
        // move.
        return itemList.get(position).getId().hashCode();
    }

    class MyCategoryViewHolder extends DragItemAdapter.ViewHolder {

        View rootView;
        TextView titleView;
        ImageButton deleteButton;


        MyCategoryViewHolder(View v) {
            super(v, itemLayout, dragEnabled);
            rootView = v;
            titleView = v.findViewById(R.id.text);
            deleteButton = v.findViewById(R.id.delete);
        }

        @Override
        public void onItemClicked(View view) {
            // Relies on the CmsType tag set during binding; a click does nothing when no listener
            // was given.
            CmsType cmsType = (CmsType) view.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(cmsType);
            }
        }

        @Override
        public boolean onItemLongClicked(View v) {
            // Returning true consumes the long press.
            return true;
        }


    }

    public interface OnItemClickListener {
        void onItemClick(CmsType cmsType);
    }

    public interface OnDeleteListener {
        void onDelete(CmsType cmsType);
    }
}
