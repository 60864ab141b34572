/*
 * Holds one voucher's data. Its value is either an amount or a discount, chosen by voucherType. It
 * can carry a manJian threshold with manJianMoney, a list of periods when it applies, and the two
 * flags received and get. Only those two flags have setters, so callers can change them on a
 * voucher in place.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class Voucher {

    private String objectId;
    private String name;
    /** 0: a money amount (faceValue, in cents); other types: a discount (discountStr). */
    private int voucherType;
    private long faceValue;
    private String discountStr;
    private boolean manJian;
    private long manJianMoney;
    /**
     * received and get are separate flags, each with its own setter, and nothing in this class
     * ties one to the other.
     */
    private boolean received;
    private boolean get;
    /**
     * getEffectiveTimes hands out this list itself, not a copy, so a caller's changes to it show
     * in the voucher.
     */
    private List<EffectiveTime> effectiveTimes;
    private int useType;

    /**
     * One period, given by its begin and end values.
     */
    public static class EffectiveTime {
        private long begin;
        private long end;

        public long getBegin() {
            return begin;
        }

        public long getEnd() {
            return end;
        }
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public int getVoucherType() {
        return voucherType;
    }

    public long getFaceValue() {
        return faceValue;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public boolean isManJian() {
        return manJian;
    }

    public long getManJianMoney() {
        return manJianMoney;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public void setGet(boolean get) {
        this.get = get;
    }

    public List<EffectiveTime> getEffectiveTimes() {
        return effectiveTimes;
    }

    public int getUseType() {
        return useType;
    }

    public boolean isGet() {
        return get;
    }
}
