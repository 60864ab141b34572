/*
 * Shows a two-level category list in which first-level rows either expand to show their
 * second-level rows or, when they have none, can be picked themselves. It builds on
 * ExpandableRecyclerAdapter, which creates and binds the rows through the overrides and hands each
 * row to one of two view holders. Selection is kept as flags on the model objects in the caller's
 * list, not in the adapter. A click clears every flag, marks the clicked item, redraws the whole
 * list and reports the item to the listener with level 1 or 2.
 */
package com.ixdelin.mobile.module.common.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.FirstCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.util.List;

public class CategoryAdapter extends ExpandableRecyclerAdapter {

    /**
     * The same list given to the superclass; clearSelection walks it, so the flags it resets are
     * the ones the holders read when binding.
     */
    private List<FirstCategory> categories;
    private LayoutInflater inflater;
    private CategoryClickListener clickListener;
    private Context context;

    public CategoryAdapter(Context context, List<FirstCategory> groups) {
        super(groups);
        this.context = context;
        categories = groups;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        return onCreateFirstViewHolder(parent, viewType);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder viewHolder, int position, int childPosition,
                  Object child) {

        // These casts hold because onCreateChildViewHolder and onCreateParentViewHolder only ever
        // build these two holder types.
        bindSecondCategory((SecondCategoryViewHolder) viewHolder, position, childPosition, (SecondCategory) child);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder holder, int position, Parent group) {
        bindFirstCategory((FirstCategoryViewHolder) holder, position, (FirstCategory) group);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return onCreateSecondViewHolder(parent, viewType);
    }

    /**
     * The level argument is 1 for a first-level category without children and 2 for a second-level
     * one.
     */
    public interface CategoryClickListener {
        void onCategoryClick(int categoryId, String CategoryName, int categoryPosition, int level);
    }

    public CategoryAdapter.FirstCategoryViewHolder onCreateFirstViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mcommon_item_head_first_category, parent, false);
        return new FirstCategoryViewHolder(view);
    }

    public CategoryAdapter.SecondCategoryViewHolder onCreateSecondViewHolder(ViewGroup parent,
                                                                             int viewType) {
        View view = inflater.inflate(R.layout.mcommon_item_head_second_category, parent, false);
        return new SecondCategoryViewHolder(view);
    }

    public void bindFirstCategory(FirstCategoryViewHolder holder, int position, FirstCategory group) {
        holder.bind(group, position);
    }

    public void bindSecondCategory(SecondCategoryViewHolder holder, int position, int childPosition,
                                   SecondCategory item) {
        holder.bind(item, position);
    }

    public void setClickListener(CategoryClickListener listener) {
        clickListener = listener;
    }

    /**
     * Only expands the parent at that adapter index; no selection flag is changed.
     */
    public void setSelectedPosition(int position) {
        expandParent(position);
    }

    /**
     * Resets the flag on every first- and second-level item, skipping null child lists, so that
     * after a click at most one item in the tree is marked.
     */
    private void clearSelection() {
        for (FirstCategory firstCategory : categories) {
            firstCategory.setSelected(false);
            if (firstCategory.getSecondary() != null) {
                for (SecondCategory secondCategory : firstCategory.getSecondary()) {
                    secondCategory.setSelected(false);
                }
            }
        }
    }

    /**
     * Row for a first-level category; it acts as a pickable item or as an expandable header,
     * depending on whether it has children.
     */
    public class FirstCategoryViewHolder extends ParentViewHolder {
        private View itemView;
        private TextView titleView;
        private TextView checkView;
        private final ImageView arrowView;

        public FirstCategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.first_category_name);
            checkView = (TextView) itemView.findViewById(R.id.first_category_yes);
            arrowView = (ImageView) itemView.findViewById(R.id.first_category_arrow);
        }

        public void bind(final FirstCategory group, final int position) {
            titleView.setText(group.getTitle());
            // The default colour is set on every bind because holders are recycled; without it a
            // row last drawn as selected would keep the highlight colour.
            titleView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            // A null or empty child list makes the row pickable: the arrow is hidden and the check
            // mark follows the item's own flag.
            if (group.getSecondary() == null || group.getSecondary().isEmpty()) {
                arrowView.setVisibility(View.GONE);
                if (group.isSelected()) {
                    checkView.setVisibility(View.VISIBLE);
                    titleView.setTextColor(context.getResources().getColor(R.color.text_color_control));
                } else {
                    checkView.setVisibility(View.GONE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearSelection();
                        group.setSelected(true);
                        // The whole list is redrawn because the item cleared by clearSelection may
                        // sit in any row.
                        CategoryAdapter.this.notifyDataSetChanged();
                        if (clickListener != null) {
                            clickListener.onCategoryClick(group.getId(), group.getTitle(), position, 1);
                        }
                    }
                });
            } else {
                checkView.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
                // Rows with children pass the click to ParentViewHolder's own handling, which
                // expands or collapses the row instead of selecting it.
                itemView.setOnClickListener(this);
            }
        }

        /**
         * Sets the arrow's resting angle without animation: 180 degrees when expanded, 0 when
         * collapsed.
         */
        @Override
        @SuppressLint("NewApi")
        public void setExpanded(boolean isExpanded) {
            super.setExpanded(isExpanded);
            // View.setRotation exists only from API 11, so older devices keep the arrow unrotated;
            // the lint suppression covers this call.
            if (Build.VERSION.SDK_INT >= 11) {
                if (isExpanded)
                    arrowView.setRotation(180);
                else
                    arrowView.setRotation(0);
            }
        }

        /**
         * On a toggle the arrow is animated around its centre, from 180 to 0 when expanding and
         * from -180 to 0 when collapsing, over 200 ms.
         */
        @Override
        public void onExpansionToggled(boolean expand) {
            super.onExpansionToggled(expand);
            if (Build.VERSION.SDK_INT >= 11) {
                final RotateAnimation arrow_anim;
                if (expand) {
                    arrow_anim = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    arrow_anim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                }

                arrow_anim.setDuration(200);
                // Without fill-after the arrow would jump back to its pre-animation look once the
                // 200 ms end.
                arrow_anim.setFillAfter(true);
                arrowView.startAnimation(arrow_anim);
            }
        }
    }

    /**
     * Row for a second-level category; it is always pickable.
     */
    public class SecondCategoryViewHolder extends ChildViewHolder {
        private View itemView;
        private TextView nameView;
        private TextView checkView;

        public SecondCategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.second_category_name);
            checkView = (TextView) itemView.findViewById(R.id.second_category_yes);
        }

        public void bind(final SecondCategory category, final int position) {
            nameView.setText(category.getName());
            nameView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            if (category.isSelected()) {
                checkView.setVisibility(View.VISIBLE);
                nameView.setTextColor(context.getResources().getColor(R.color.text_color_control));
            } else {
                checkView.setVisibility(View.GONE);
            }

            // The click does the same work as a first-level leaf click: clear all flags, mark this
            // one, redraw, then report it with level 2.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection();
                    category.setSelected(true);
                    CategoryAdapter.this.notifyDataSetChanged();
                    if (clickListener != null) {
                        clickListener.onCategoryClick(category.getId(), category.getName(), position, 2);
                    }
                }
            });
        }
    }
}
