/*
 * Mutable request holder for one freight group, filled through setters before it is sent. Its
 * items are Item objects, and only Item can cross an Android Parcel; the outer class is just
 * Cloneable. clone() gives a shallow copy, so one group's switches, voucher or delivery point can
 * be changed for a single request without touching the source object. Item's parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.ixdelin.mobile.module.product.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One freight group of an order about to be placed, as sent for reckoning: its items, how it is
 * delivered (express code, pickup point), the voucher and which of points, balance and prepaid
 * card pay part of it.
 */
public class ReqOrderFee implements Cloneable {

    /**
     * Every clone holds this same list object, so adding or removing items through one copy
     * changes all of them.
     */
    private ArrayList<Item> items;
    private int express;
    /**
     * zoneCode has a setter but no getter here, so callers only ever write it.
     */
    private int zoneCode;
    private String voucherId;
    private String deliveryPointId;
    private String deliveryPointName;
    /**
     * The three switches are independent flags; each says whether that payment source is applied
     * to this group.
     */
    private boolean integralSwitch;
    private boolean balanceSwitch;
    private boolean prepayCardSwitch;

    /**
     * Item is Parcelable so an item list can be handed between Android components; the framework
     * uses the CREATOR field below to rebuild it.
     */
    public static class Item implements Parcelable {
        private String productId;
        private int count;
        private String customAttrKey;
        private boolean panic;
        private int groupId;
        private String specialOfferId;
        private int specialOfferType;
        private boolean gift;
        private int giftId;
        private boolean masterProduct;

        public Item() {
        }

        /**
         * Reads in the same order writeToParcel writes: productId, count, customAttrKey, panic,
         * groupId, specialOfferId, specialOfferType, gift, giftId, masterProduct. Changing one
         * side without the other shifts every later field.
         */
        protected Item(Parcel in) {
            productId = in.readString();
            count = in.readInt();
            customAttrKey = in.readString();
            // Booleans travel as a single byte, 1 for true and 0 for false; any non-zero byte
            // reads back as true.
            panic = in.readByte() != 0;
            groupId = in.readInt();
            specialOfferId = in.readString();
            specialOfferType = in.readInt();
            gift = in.readByte() != 0;
            giftId = in.readInt();
            masterProduct = in.readByte() != 0;
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                // newArray only allocates; the slots stay null until the framework fills them.
                return new Item[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productId);
            dest.writeInt(count);
            dest.writeString(customAttrKey);
            // Written as a byte so it matches readByte in the parcel constructor.
            dest.writeByte((byte) (panic ? 1 : 0));
            dest.writeInt(groupId);
            dest.writeString(specialOfferId);
            dest.writeInt(specialOfferType);
            dest.writeByte((byte) (gift ? 1 : 0));
            dest.writeInt(giftId);
            dest.writeByte((byte) (masterProduct ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCustomAttrKey(String customAttrKey) {
            this.customAttrKey = customAttrKey;
        }

        public void setPanic(boolean panic) {
            this.panic = panic;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setSpecialOfferId(String specialOfferId) {
            this.specialOfferId = specialOfferId;
        }

        public int getSpecialOfferType() {
            return specialOfferType;
        }

        public void setSpecialOfferType(int specialOfferType) {
            this.specialOfferType = specialOfferType;
        }

        public void setGift(boolean gift) {
            this.gift = gift;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public void setMasterProduct(boolean masterProduct) {
            this.masterProduct = masterProduct;
        }
    }

    /** A copy that can be changed for one request; the items are shared. */
    @Override
    public ReqOrderFee clone() {
        try {
            return (ReqOrderFee) super.clone();
        } catch (CloneNotSupportedException e) {
            // ReqOrderFee implements Cloneable, so Object.clone cannot throw here; the checked
            // exception is only rethrown unchecked to satisfy the compiler.
            throw new AssertionError(e);
        }
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public int getExpress() {
        return express;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public void setZoneCode(int zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getDeliveryPointId() {
        return deliveryPointId;
    }

    public void setDeliveryPointId(String deliveryPointId) {
        this.deliveryPointId = deliveryPointId;
    }

    public String getDeliveryPointName() {
        return deliveryPointName;
    }

    public void setDeliveryPointName(String deliveryPointName) {
        this.deliveryPointName = deliveryPointName;
    }

    public boolean isIntegralSwitch() {
        return integralSwitch;
    }

    public void setIntegralSwitch(boolean integralSwitch) {
        this.integralSwitch = integralSwitch;
    }

    public boolean isBalanceSwitch() {
        return balanceSwitch;
    }

    public void setBalanceSwitch(boolean balanceSwitch) {
        this.balanceSwitch = balanceSwitch;
    }

    public boolean isPrepayCardSwitch() {
        return prepayCardSwitch;
    }

    public void setPrepayCardSwitch(boolean prepayCardSwitch) {
        this.prepayCardSwitch = prepayCardSwitch;
    }
}
