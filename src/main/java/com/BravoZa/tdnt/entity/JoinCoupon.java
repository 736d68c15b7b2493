/*
 * Holds one join voucher (name, coupon value, discount and end time) and can be passed through
 * Android Parcels. Me keeps a list of these.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加盟优惠券.
 */
public class JoinCoupon implements Parcelable {
    private String name;
    private double coupon;
    private double discount;
    private String end_time;

    /**
     * Leaves the strings null and both doubles at 0.0, ready for the setters.
     */
    public JoinCoupon() {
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

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, coupon, discount and end_time in that order. The two doubles use
        // writeDouble because they are primitives and can never be null.
        dest.writeString(this.name);
        dest.writeDouble(this.coupon);
        dest.writeDouble(this.discount);
        dest.writeString(this.end_time);
    }

    /**
     * Reads back in exactly the write order. Swapping the two readDouble calls would exchange
     * coupon and discount without any error, because both are doubles.
     */
    protected JoinCoupon(Parcel in) {
        this.name = in.readString();
        this.coupon = in.readDouble();
        this.discount = in.readDouble();
        this.end_time = in.readString();
    }

    /**
     * The platform finds this public static CREATOR field to rebuild instances and arrays.
     */
    public static final Creator<JoinCoupon> CREATOR = new Creator<JoinCoupon>() {
        @Override
        public JoinCoupon createFromParcel(Parcel source) {
            return new JoinCoupon(source);
        }

        @Override
        public JoinCoupon[] newArray(int size) {
            return new JoinCoupon[size];
        }
    };
}
