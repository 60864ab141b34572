package com.ixdelin.mobile.module.common.models;

/**
 * A member's favourite: a product or a reservation, with its price in cents; not validate when
 * it can no longer be had.
 */
public class Favor {

    private String title;
    private boolean validate;
    /**
     * A long, so large sums in cents do not overflow an int.
     */
    private long price;
    private String pic;

    public String getTitle() {
        return title;
    }

    public boolean isValidate() {
        return validate;
    }

    public long getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }
}
