/*
 * Maps product categories to their names in the same order. A null list returns null, and an empty
 * list returns an empty list.
 */
package com.ixdelin.mobile.module.product.adapter2;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
public class ProductCategories {
    public static List<String> getCategoryNames(List<Product.Category> categories) {
        List<String> categoryList = null;
        if (null != categories) {
            categoryList = new ArrayList<String>();
            for (Product.Category category : categories) {
                categoryList.add(category.getName());
            }
        }
        return categoryList;
    }
}
