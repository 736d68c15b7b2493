/*
 * Holds one coupon's name, the two doubles coupon and discount, four strings and the int is_use,
 * and can be flattened into an Android Parcel. writeToParcel and the protected Parcel constructor
 * must list the fields in the same order with the same types, and CREATOR links that constructor
 * to Android's unparcelling. No value is computed or checked here; the class only stores what its
 * setters or the Parcel give it.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间券. coupon 为金额, 为 0 时按 discount 折扣.
 */
public class RoomCoupon implements Parcelable {
    private String name;
    private double coupon;
    private double discount;
    /**
     * start_time, end_time and use_time are plain strings; nothing in this class parses or
     * compares them.
     */
    private String start_time;
    private String end_time;
    private String use_time;
    private String remark;
    private int is_use;

    /**
     * Needed because the Parcel constructor removes the implicit default one; it lets callers
     * build an empty coupon and fill it through the setters.
     */
    public RoomCoupon() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCoupon() {
        return coupon;
    }

    public void setCoupon(double coupon) {
        this.coupon = coupon;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the raw int; nothing in this class gives its values a meaning, so any check on it is
     * up to callers.
     */
    public int getIs_use() {
        return is_use;
    }

    public void setIs_use(int is_use) {
        this.is_use = is_use;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, the two doubles, the four strings, then is_use.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeDouble(this.coupon);
        dest.writeDouble(this.discount);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.use_time);
        dest.writeString(this.remark);
        dest.writeInt(this.is_use);
    }

    /**
     * Reads back in write order: coupon is read before discount, so swapping those two readDouble
     * calls would swap the values silently.
     */
    protected RoomCoupon(Parcel in) {
        this.name = in.readString();
        this.coupon = in.readDouble();
        this.discount = in.readDouble();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.use_time = in.readString();
        this.remark = in.readString();
        this.is_use = in.readInt();
    }

    /**
     * Must remain a public static final field named CREATOR for Android to unparcel a RoomCoupon.
     */
    public static final Creator<RoomCoupon> CREATOR = new Creator<RoomCoupon>() {
        @Override
        public RoomCoupon createFromParcel(Parcel source) {
            return new RoomCoupon(source);
        }

        @Override
        public RoomCoupon[] newArray(int size) {
            return new RoomCoupon[size];
        }
    };
}
