/*
 * Single-method callback that receives a ProductType when a type is clicked.
 */
package com.ixdelin.mobile.module.product.callback;

import com.ixdelin.mobile.module.common.models.ProductType;

public interface ProductTypeListener {

    void onTypeClick(ProductType productType);
}
