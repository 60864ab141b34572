package com.ixdelin.mobile.module.common.listener;

/**
 * A row of a list was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
