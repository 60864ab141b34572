package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

/**
 * Stand-in for bignerdranch expandable-recycler-view's Parent (the served library is built on
 * android.support's RecyclerView, which this AndroidX build can't take): an item with children.
 */
public interface Parent<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();
}
