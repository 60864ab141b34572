/*
 * Callback that receives a list position and an int type when something changes.
 */
package com.ixdelin.mobile.module.product.callback;

public interface ProductCallback {
    void onChange(int position, int type);
}
