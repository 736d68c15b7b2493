/*
 * Holds one store's id, name, address, phone, a distance string and coordinates, and can be
 * flattened into an Android Parcel. writeToParcel, the protected Parcel constructor and CREATOR
 * must agree on field order and types.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门店.
 */
public class Store implements Parcelable {
    private int store_id;
    private String name;
    private String store_add;
    private String store_tel;
    /**
     * Kept as a string exactly as given; it is not computed from latitude and longitude, so it
     * stays the same when those setters are called.
     */
    private String distance;
    /**
     * Doubles default to 0.0, so a store whose coordinates were never set reads as 0,0 rather than
     * as missing.
     */
    private double latitude;
    private double longitude;

    /**
     * Required because declaring the Parcel constructor removes Java's implicit default
     * constructor.
     */
    public Store() {
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStore_add() {
        return store_add;
    }

    public void setStore_add(String store_add) {
        this.store_add = store_add;
    }

    public String getStore_tel() {
        return store_tel;
    }

    public void setStore_tel(String store_tel) {
        this.store_tel = store_tel;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the int id, the four strings, then latitude and longitude.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.store_id);
        dest.writeString(this.name);
        dest.writeString(this.store_add);
        dest.writeString(this.store_tel);
        dest.writeString(this.distance);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Mirrors writeToParcel: int, four strings, then latitude before longitude; reversing the last
     * two reads would swap the coordinates.
     */
    protected Store(Parcel in) {
        this.store_id = in.readInt();
        this.name = in.readString();
        this.store_add = in.readString();
        this.store_tel = in.readString();
        this.distance = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Must stay a public static final field named CREATOR so Android can unparcel a Store.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel source) {
            return new Store(source);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
