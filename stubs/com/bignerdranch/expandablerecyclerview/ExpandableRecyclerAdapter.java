package com.bignerdranch.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for bignerdranch expandable-recycler-view's ExpandableRecyclerAdapter: shows the parents
 * as rows and, under each expanded parent, its children.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private final List<P> parents;
    private final boolean[] expanded;
    /** Each row: {parent index, child index or -1 for the parent itself}. */
    private final List<int[]> rows = new ArrayList<>();

    public ExpandableRecyclerAdapter(List<P> parentList) {
        parents = parentList;
        expanded = new boolean[parentList.size()];
        for (int i = 0; i < parentList.size(); i++) {
            expanded[i] = parentList.get(i).isInitiallyExpanded();
        }
        buildRows();
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    public void expandParent(int parentPosition) {
        if (!expanded[parentPosition]) {
            expanded[parentPosition] = true;
            buildRows();
            // Each expand or collapse redraws every row in this stub, with no insert or remove
            // animation, unlike the library, which notifies only the range of child rows inserted
            // or removed.
            notifyDataSetChanged();
        }
    }

    public void collapseParent(int parentPosition) {
        if (expanded[parentPosition]) {
            expanded[parentPosition] = false;
            buildRows();
            notifyDataSetChanged();
        }
    }

    void expandAt(int flatPosition) {
        expandParent(rows.get(flatPosition)[0]);
    }

    void collapseAt(int flatPosition) {
        collapseParent(rows.get(flatPosition)[0]);
    }

    private void buildRows() {
        rows.clear();
        for (int i = 0; i < parents.size(); i++) {
            rows.add(new int[]{i, -1});
            List<C> children = parents.get(i).getChildList();
            if (expanded[i] && children != null) {
                for (int j = 0; j < children.size(); j++) {
                    rows.add(new int[]{i, j});
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.adapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        P parent = parents.get(row[0]);
        if (row[1] < 0) {
            ((PVH) holder).setExpanded(expanded[row[0]]);
            onBindParentViewHolder((PVH) holder, row[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getChildList().get(row[1]));
        }
    }
}
