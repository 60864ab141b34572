/*
 * A home page area that carries the banners shown in it.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.NewBanner;
import java.util.List;

public class BannerArea extends Area {

    private List<NewBanner> banners;

    public List<NewBanner> getBanners() {
        return banners;
    }
}
