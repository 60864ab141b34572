package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.ixdelin.mobile.module.common.util.Logger;

/**
 * Hears of the product type chosen in the category tab; the app only traces it.
 */
public class CategoryHelper {

    public static void onCategorySelected(Context context, String typeId, String title, boolean recommend,
                                          boolean banner, int source) {
        // Only logs; the arguments have no other effect here.
        Logger.debug("category selected: " + typeId + " " + title + " recommend=" + recommend + " banner=" + banner + " source=" + source);
    }
}
