/*
 * A voucher the member holds, exposed through getters only, so nothing in this class changes it
 * after it is built. It implements Serializable, and so does the nested VoucherEffectiveTime,
 * because Java serialization must write every object the voucher reaches, including each entry of
 * voucherEffectiveTimes; a list of those would otherwise fail with NotSerializableException.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.List;

/**
 * A voucher the member holds. Status: 1 used, 2 usable, 3 expired, 4 given away; amounts in cents;
 * voucherType 0 takes an amount off, others a discount (discountStr).
 */
public class MemberVoucher implements Serializable {

    private String voucherId;
    private String voucherName;
    private int voucherType;
    /**
     * Counts when voucherType is 0: a face value of 500 takes 500 cents, that is 5.00, off.
     */
    private int voucherFaceValue;
    private String discountStr;
    /**
     * Kept as a plain int, so a code outside 1 to 4 is stored as given and no check happens here.
     */
    private int status;
    private boolean manJian;
    private int manJianMoney;
    private int voucherUseType;
    private boolean shareType;
    private int giveItemType;
    private int giveSource;
    private int mallType;
    private String givingCode;
    private List<VoucherEffectiveTime> voucherEffectiveTimes;

    public String getVoucherId() {
        return voucherId;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public int getVoucherType() {
        return voucherType;
    }

    public int getVoucherFaceValue() {
        return voucherFaceValue;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public int getStatus() {
        return status;
    }

    public boolean isManJian() {
        return manJian;
    }

    public int getManJianMoney() {
        return manJianMoney;
    }

    public int getVoucherUseType() {
        return voucherUseType;
    }

    public boolean isShareType() {
        return shareType;
    }

    public int getGiveItemType() {
        return giveItemType;
    }

    public int getGiveSource() {
        return giveSource;
    }

    public int getMallType() {
        return mallType;
    }

    public String getGivingCode() {
        return givingCode;
    }

    public List<VoucherEffectiveTime> getVoucherEffectiveTimes() {
        // Returns the live list, which may be null or empty; each entry is one usable span.
        return voucherEffectiveTimes;
    }

    /** A span the voucher can be used in, in milliseconds. */
    public static class VoucherEffectiveTime implements Serializable {

        private long begin;
        private long end;

        public long getBegin() {
            return begin;
        }

        public long getEnd() {
            return end;
        }
    }
}
