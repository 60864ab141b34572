package com.ixdelin.mobile.module.common.listener;

/**
 * Told when the "buy" of a list's row is tapped.
 */
public interface OnBuyClickListener {
    void onBuyClick(int position);
}
