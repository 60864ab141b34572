package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Product;
import java.util.List;

/**
 * A package of products sold together; price is what the package takes off the master product's price.
 */
public class PackageProducts {

    private String objectId;
    private String name;
    private long price;
    private long originalPrice;
    private List<Product> products;
    /**
     * expanded is the only field with a setter. The rest are only read.
     */
    private boolean expanded;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public List<Product> getProducts() {
        return products;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
