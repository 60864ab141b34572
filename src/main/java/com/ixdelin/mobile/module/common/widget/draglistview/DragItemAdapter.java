package com.ixdelin.mobile.module.common.widget.draglistview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * DragListView's adapter: a RecyclerView adapter over a list of items (itemList, stable ids from
 * getItemId) whose rows report taps and long presses. Rows name their drag handle and whether a
 * long press drags; a list that drags (the category manager's) does it with ItemTouchHelper.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> itemList;

    public DragItemAdapter() {
        // Stable ids require each subclass's getItemId to give every item its own id that stays
        // the same.
        setHasStableIds(true);
    }

    public void setItemList(List<T> itemList) {
        // The list is kept as given, so later changes to it need a notify from whoever makes them.
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no list set yet, the adapter is treated as empty.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // the subclasses bind the item; nothing of the adapter's own to show
    }

    /** A row: its view, the id of its drag handle and whether a long press on the handle drags. */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(view);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press. The default false lets the click
                    // follow on release.
                    return onItemLongClicked(view);
                }
            });
        }

        public void onItemClicked(View view) {
        }

        public boolean onItemLongClicked(View view) {
            return false;
        }
    }
}
