package com.ixdelin.mobile.module.account.models;

/**
 * A top-up (type 0), spending (type 1) or refund of a prepaid card; prices in cents.
 */
public class PrePayCardChargeInfo {

    private long updatedAt;
    /**
     * Says which price holds the amount: rechargePrice for a top-up, consumePrice for spending,
     * refundPrice for a refund.
     */
    private int type;
    private int status;
    private long rechargePrice;
    private long consumePrice;
    private long refundPrice;

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public long getRechargePrice() {
        return rechargePrice;
    }

    public long getConsumePrice() {
        return consumePrice;
    }

    public long getRefundPrice() {
        return refundPrice;
    }
}
