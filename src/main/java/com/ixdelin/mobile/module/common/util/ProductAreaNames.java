/*
 * Maps a home-page product area key to its default display name from string resources; any
 * unrecognised key gets the recommend name.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import com.ixdelin.mobile.module.common.R;


public class ProductAreaNames {

    public static String getHomeAreaName(Context context, String areaKey) {

        String name = null;
        // A switch on a String throws NullPointerException when areaKey is null, so callers must
        // pass a non-null key.
        switch (areaKey) {
            case "home_area_01" :
                name = context.getString(R.string.product_area_01_default_name);
                break;
            case "home_area_02" :
                name = context.getString(R.string.product_area_02_default_name);
                break;
            case "home_area_03" :
                name = context.getString(R.string.product_area_03_default_name);
                break;
            case "home_area_04" :
                name = context.getString(R.string.product_area_04_default_name);
                break;
            case "home_area_panic" :
                name = context.getString(R.string.product_area_panic_default_name);
                break;
            case "home_area_group" :
                name = context.getString(R.string.product_area_group_default_name);
                break;
            default:
                name = context.getString(R.string.product_area_recommend_default_name);
                break;
        }

        return name;
    }
}
