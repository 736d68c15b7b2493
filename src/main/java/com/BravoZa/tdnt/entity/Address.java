/*
 * Carries one delivery address: contact, phone, three region levels each stored as an id plus a
 * name, street, postcode and a default flag. It can also pass between Android components inside a
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order and
 * with matching types, because Parcel data carries no field names. CREATOR is the hook the
 * platform uses to rebuild single instances and arrays.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址. checked 只在选择列表里用; uid/token 随编辑提交.
 */
public class Address implements Parcelable {
    private int useraddress_id;
    private String contacts;
    private String tel;
    private int province_id;
    private String province_name;
    private int city_id;
    private String city_name;
    private int county_id;
    private String county_name;
    private String address;
    private String zipcode;
    /**
     * Kept as an int rather than a boolean, and its values are not interpreted anywhere in this
     * class.
     */
    private int is_default;
    /**
     * checked is written to and read from the Parcel like the other fields, so a selection state
     * survives being parceled.
     */
    private boolean checked;
    private int uid;
    private String token;

    /**
     * Leaves every id and is_default at 0, checked false and all strings null, so a new address is
     * filled through the setters.
     */
    public Address() {
    }

    public int getUseraddress_id() {
        return useraddress_id;
    }

    public void setUseraddress_id(int useraddress_id) {
        this.useraddress_id = useraddress_id;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getCounty_id() {
        return county_id;
    }

    public void setCounty_id(int county_id) {
        this.county_id = county_id;
    }

    public String getCounty_name() {
        return county_name;
    }

    public void setCounty_name(String county_name) {
        this.county_name = county_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all fifteen fields in declaration order. Each writeInt pairs with a readInt at
        // the same position in the Parcel constructor, and each writeString with a readString.
        // Adding, removing or reordering a field here without the same change there shifts every
        // later read.
        dest.writeInt(this.useraddress_id);
        dest.writeString(this.contacts);
        dest.writeString(this.tel);
        dest.writeInt(this.province_id);
        dest.writeString(this.province_name);
        dest.writeInt(this.city_id);
        dest.writeString(this.city_name);
        dest.writeInt(this.county_id);
        dest.writeString(this.county_name);
        dest.writeString(this.address);
        dest.writeString(this.zipcode);
        dest.writeInt(this.is_default);
        // checked is sent as a single byte, 1 for true and 0 for false, and the constructor turns
        // any non-zero byte back into true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.uid);
        dest.writeString(this.token);
    }

    /**
     * Rebuilds an address by reading in exactly the write order. Reading a string where an int was
     * written would misread every field after it.
     */
    protected Address(Parcel in) {
        this.useraddress_id = in.readInt();
        this.contacts = in.readString();
        this.tel = in.readString();
        this.province_id = in.readInt();
        this.province_name = in.readString();
        this.city_id = in.readInt();
        this.city_name = in.readString();
        this.county_id = in.readInt();
        this.county_name = in.readString();
        this.address = in.readString();
        this.zipcode = in.readString();
        this.is_default = in.readInt();
        this.checked = in.readByte() != 0;
        this.uid = in.readInt();
        this.token = in.readString();
    }

    /**
     * The platform looks up this public static CREATOR field by name to unparcel addresses.
     * newArray only allocates an array of the given size, filled with nulls.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
