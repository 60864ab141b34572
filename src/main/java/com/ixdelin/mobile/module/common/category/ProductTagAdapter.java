/*
 * Fills a grid with the tag names of one tag group and lets the user switch each tag on or off.
 * Each click flips the selected flag on the tag object itself and redraws every cell, so any
 * number of tags can be selected at the same time. The colours and background of a cell follow
 * that flag on each bind. The context used for colours is taken from the parent when a holder is
 * created.
 */
package com.ixdelin.mobile.module.common.category;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.TagGroup;

import java.util.List;

/**
 * 单个标签分组对应的productTag列表（tag name）
 */
public class ProductTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tag objects shared with the list they came from, so selection flags written here stay on
     * those objects after this adapter is dropped.
     */
    private List<TagGroup.ProductTagEntity> tags;
    /**
     * Set in onCreateTagViewHolder; bindTag depends on it, which works because RecyclerView
     * creates a holder before binding one.
     */
    private Context context;

    ProductTagAdapter(List<TagGroup.ProductTagEntity> productTagEntities) {
        tags = productTagEntities;
    }

    /**
     * 自定义ViewHolder
     */
    static class ProductTagViewHolder extends RecyclerView.ViewHolder {

        TextView itemText;
        View itemView;

        public ProductTagViewHolder(View view) {
            super(view);
            itemView = view;
            itemText = (TextView) view.findViewById(R.id.item_tag_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateTagViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void bindTag(ProductTagViewHolder holder, int position) {
        final TagGroup.ProductTagEntity tagEntity = tags.get(position);
        holder.itemText.setText(tagEntity.getName());
        // Both branches set text colour and background, so a recycled cell never keeps the look of
        // the tag it showed before.
        if (tagEntity.isSelected()) {
            holder.itemText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.itemText.setBackgroundResource(R.drawable.btn_frame_high_light);
        } else {
            holder.itemText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.itemText.setBackgroundColor(context.getResources().getColor(R.color.r_color_assist_5));
        }

        holder.itemText.setTag(position);
        holder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain toggle: a second click on the same tag clears it again.
                if (tagEntity.isSelected()) {
                    tagEntity.setSelected(false);
                } else {
                    tagEntity.setSelected(true);
                }
                // Redraws every cell, not only the clicked one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((ProductTagViewHolder) holder, position);
    }

    public ProductTagViewHolder onCreateTagViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mcommon_item_filter_tag_group_tag,
                parent, false);
        return new ProductTagViewHolder(view);
    }
}
