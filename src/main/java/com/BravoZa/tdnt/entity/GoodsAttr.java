/*
 * Holds one name/value attribute pair and can be passed through Android Parcels. writeToParcel
 * writes name and then value, and the Parcel constructor reads them back in that same order.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品属性 (名称/值).
 */
public class GoodsAttr implements Parcelable {
    private String name;
    private String value;

    /**
     * Leaves both strings null so they can be filled through the setters.
     */
    public GoodsAttr() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    protected GoodsAttr(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    /**
     * CREATOR is the public static field the platform uses to rebuild GoodsAttr objects and
     * arrays, such as the ArrayList that GoodsDetail keeps.
     */
    public static final Creator<GoodsAttr> CREATOR = new Creator<GoodsAttr>() {
        @Override
        public GoodsAttr createFromParcel(Parcel source) {
            return new GoodsAttr(source);
        }

        @Override
        public GoodsAttr[] newArray(int size) {
            return new GoodsAttr[size];
        }
    };
}
