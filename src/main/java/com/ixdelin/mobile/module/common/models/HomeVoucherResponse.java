/*
 * A titled block of vouchers with its module type and a keepShowSwitch flag, exposed read-only
 * through getters.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class HomeVoucherResponse {

    private String title;
    /** 2: platform vouchers; other types: the shop's. */
    private int moduleType;
    private boolean keepShowSwitch;
    private List<Voucher> vouchers;

    public String getTitle() {
        return title;
    }

    public int getModuleType() {
        return moduleType;
    }

    public boolean isKeepShowSwitch() {
        return keepShowSwitch;
    }

    public List<Voucher> getVouchers() {
        // Returned unchanged, so it is null when no list was set.
        return vouchers;
    }
}
