/*
 * One row of a category page. The row type is fixed when it is built, and only the payload for
 * that type is expected to be set; the getters return null for every payload left unset.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * One row of a category page: 0 banners, 1 child categories, 2 a product, 3/4 a category header, 5/6 footers, 7 a gap.
 */
public class MultiplyItem {

    private int itemType;
    private List<NewBanner> bannerList;
    private List<SecondCategory> children;
    private Product product;
    private SecondCategory secondCategory;

    /**
     * itemType has no setter, so a row keeps its type for life; its payload is added afterwards
     * through a setter.
     */
    public MultiplyItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public List<NewBanner> getBannerList() {
        return bannerList;
    }

    public List<SecondCategory> getChildren() {
        return children;
    }

    public Product getProduct() {
        return product;
    }

    public SecondCategory getSecondCategory() {
        return secondCategory;
    }

    public void setBannerList(List<NewBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public void setChildren(List<SecondCategory> children) {
        this.children = children;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setSecondCategory(SecondCategory secondCategory) {
        this.secondCategory = secondCategory;
    }
}
