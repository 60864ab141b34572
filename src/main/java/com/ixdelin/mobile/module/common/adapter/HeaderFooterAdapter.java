/*
 * Wraps another RecyclerView adapter and adds an optional header row at position 0 and an optional
 * footer row at the last position, moving inner positions up by one when a header exists.
 * getItemViewType reserves -1 for the header and -2 for the footer. onCreateViewHolder returns the
 * stored views for those two types and hands every other type to the wrapped adapter.
 * onBindViewHolder maps the remaining positions back to inner positions. onAttachedToRecyclerView
 * records the layout manager, which both the grid span lookup and the staggered-grid layout params
 * depend on.
 */
package com.ixdelin.mobile.module.common.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter extends WrapperAdapter {
    /**
     * Header view; null means there is no header row, which removes it from the count and from
     * position 0.
     */
    private View headerView;
    private View footerView;
    /**
     * Set only in onAttachedToRecyclerView; while it is null, onCreateViewHolder gives header and
     * footer plain full-width params.
     */
    private RecyclerView.LayoutManager layoutManager;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    // Header and footer span the full width of a grid
    private void adjustSpanSize(RecyclerView.LayoutManager layoutManager) {
        // Wraps the grid's existing lookup instead of replacing it, so inner rows keep their
        // spans; for example, with span count 3 the header returns 3, while any other position is
        // passed to the old lookup unchanged. Other layout managers keep their spans as they are.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeader = hasHeader() && position == 0;
                    // getItemCount includes both extra rows, so with 4 inner items plus a header
                    // and a footer the count is 6 and the footer sits at position 5.
                    boolean isFooter = hasFooter() && position == getItemCount() - 1;
                    if (isHeader || isFooter) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return spanSizeLookup.getSpanSize(position);
                    }
                }
            });
        }
    }

    private boolean hasHeader() {
        return (headerView != null);
    }

    private boolean hasFooter() {
        return (footerView != null);
    }

    @Override
    public int getItemCount() {
        // Each extra row that is present adds one, so an empty inner adapter with only a footer
        // gives a count of 1.
        return super.getItemCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Inner rows move back by one when a header exists, so adapter position 1 binds inner
        // position 0.
        if (!(getItemViewType(position) == -1 || getItemViewType(position) == -2)) {
            int recyclerPosition = hasHeader() ? position - 1 : position;
            super.onBindViewHolder(holder, recyclerPosition);
        } else if (position == 0 && getItemViewType(position) == -2) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.layoutManager = recyclerView.getLayoutManager();
        adjustSpanSize(layoutManager);
    }

    public void setFooter(View footer) {
        footerView = footer;
        getInnerAdapter().notifyDataSetChanged();
    }

    // -1 marks the header, -2 the footer
    @Override
    public int getItemViewType(int position) {
        // The header is checked first, so position 0 reports -1 whenever a header exists. Inner
        // view types are read at the shifted position.
        return (hasHeader() && position == 0) ? -1 : (hasFooter() && position == getItemCount() - 1) ? -2 : super.getItemViewType(hasHeader() ? position - 1 : position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View customView = null;
        if (viewType == -1) {
            customView = headerView;
        } else if (viewType == -2) {
            customView = footerView;
        }
        if (customView != null) {
            // In a staggered grid, full span stretches the extra row across all columns. It keeps
            // the view's existing width and height when it has params, and otherwise uses full
            // width with content height.
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams baseLayoutParams = customView.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams newLayoutParams;
                if (baseLayoutParams != null) {
                    newLayoutParams = new StaggeredGridLayoutManager.LayoutParams(baseLayoutParams.width, baseLayoutParams.height);
                } else {
                    newLayoutParams = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                newLayoutParams.setFullSpan(true);

                customView.setLayoutParams(newLayoutParams);
            } else {
                // Any other layout manager gets fresh full-width, content-height params, which
                // replace the view's previous params.
                customView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The same stored view becomes the item view of every holder created for its type.
            return new RecyclerView.ViewHolder(customView) {
            };
        }
        // Every type other than -1 and -2, and either reserved type whose view is null, is created
        // by the wrapped adapter.
        return super.onCreateViewHolder(parent, viewType);
    }
}
