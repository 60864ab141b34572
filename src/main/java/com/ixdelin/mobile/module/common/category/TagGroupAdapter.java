/*
 * Lists tag groups, each row showing the group's name above a nested three-column grid of its
 * tags. Every bind builds a fresh ProductTagAdapter with either all of the group's tags or, while
 * collapsed, at most the first 15. Groups with more than 15 tags show a toggle with an up or down
 * arrow. The expanded state is kept on the TagGroup object, and a toggle click flips it and
 * rebinds just that row. The arrow drawables are loaded when a holder is created and reused when
 * binding.
 */
package com.ixdelin.mobile.module.common.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.TagGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签分组列表，每组展示其productTag
 */
public class TagGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TagGroup> groups;
    private Context context;
    /**
     * Loaded with their bounds set in onCreateTagGroupViewHolder, since setCompoundDrawables draws
     * a drawable only within its bounds.
     */
    private Drawable arrowUp;
    private Drawable arrowDown;

    public TagGroupAdapter(List<TagGroup> tagGroups) {
        groups = tagGroups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateTagGroupViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void bindTagGroup(TagGroupViewHolder holder, int position) {
        final TagGroup group = groups.get(position);
        // A group missing its entity or its tag list returns before any view is touched, so the
        // row keeps whatever content it had.
        if (group.getTagGroupEntity() == null | group.getProductTagEntities() == null) {
            return;
        }
        holder.labelText.setText(group.getTagGroupEntity().getName());
        // Example: 16 tags show the toggle, 15 tags hide it.
        if (group.getProductTagEntities().size() > 15) {
            holder.detailText.setVisibility(View.VISIBLE);
        } else {
            holder.detailText.setVisibility(View.GONE);
        }
        // The row position is stored on the toggle so the listener reads it at click time.
        holder.detailText.setTag(position);
        holder.detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.isExpanded()) {
                    group.setExpanded(false);
                } else {
                    group.setExpanded(true);
                }
                // Rebinds only this row, which rebuilds its grid with the full or the trimmed
                // list.
                notifyItemChanged((Integer) v.getTag());
            }
        });
        // A new list each bind, but it holds the same tag objects, so flags set in the grid
        // survive expanding, collapsing and rebinding.
        ArrayList<TagGroup.ProductTagEntity> productTagEntities = new ArrayList<>();
        if (group.isExpanded()) {
            holder.detailText.setCompoundDrawables(null, null, arrowUp, null);
            productTagEntities.addAll(group.getProductTagEntities());
        } else {
            holder.detailText.setCompoundDrawables(null, null, arrowDown, null);
            // Collapsed trimming: 40 tags give subList(0, 15), the first 15; 12 tags are all kept.
            if (group.getProductTagEntities().size() >= 15) {
                productTagEntities.addAll(group.getProductTagEntities().subList(0, 15));
            } else {
                productTagEntities.addAll(group.getProductTagEntities());
            }
        }
        // A new adapter and a three-column GridLayoutManager are set on every bind.
        ProductTagAdapter productTagAdapter = new ProductTagAdapter(productTagEntities);
        holder.tagRecyclerView.setAdapter(productTagAdapter);
        holder.tagRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTagGroup((TagGroupViewHolder) holder, position);
    }

    public TagGroupViewHolder onCreateTagGroupViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        arrowDown = context.getResources().getDrawable(R.mipmap.ic_v_down);
        arrowUp = context.getResources().getDrawable(R.mipmap.ic_v_up);
        // Without bounds the drawables would have zero size and no arrow would be drawn next to
        // the toggle text.
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());

        View view = LayoutInflater.from(context).inflate(R.layout.mcommon_item_filter_tag_group,
                parent, false);
        return new TagGroupViewHolder(view);
    }

    static class TagGroupViewHolder extends RecyclerView.ViewHolder {
        TextView labelText;
        TextView detailText;
        RecyclerView tagRecyclerView;
        View itemView;

        public TagGroupViewHolder(View view) {
            super(view);
            itemView = view;
            labelText = (TextView) view.findViewById(R.id.item_tag_category_label);
            detailText = (TextView) view.findViewById(R.id.item_tag_category_name);
            tagRecyclerView = (RecyclerView) view.findViewById(R.id.item_tag_recycler_view);
        }
    }
}
