/*
 * Carries one order record and lets it pass between Android components as a Parcelable.
 * writeToParcel writes the fields as a flat sequence of ints, doubles, strings and two nested
 * Parcelables. CREATOR.createFromParcel reads them back in exactly the same sequence into a fresh
 * instance, so both lists must be changed together. Numeric fields are primitives, so an unset
 * value travels as 0, while strings and the two nested objects may be null. The remaining members
 * are plain getters and setters over these fields.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IntegralPlusOrder extends Entity implements Parcelable {
    /**
     * Android looks up this public static CREATOR field when unparcelling; without it the
     * framework could not rebuild this type from a parcel.
     */
    public static final Creator<IntegralPlusOrder> CREATOR = new Creator<IntegralPlusOrder>() {
        public IntegralPlusOrder createFromParcel(Parcel in) {
            // Builds the order through the no-argument constructor and assigns the private fields
            // directly, which works because this anonymous class is nested inside
            // IntegralPlusOrder.
            IntegralPlusOrder order = new IntegralPlusOrder();
            // Reads must follow writeToParcel field for field and with matching types. If a write
            // were added between name and cover but not here, cover would receive that value and
            // every later read would be shifted onto the wrong bytes.
            order.order_id = in.readInt();
            order.gs_id = in.readInt();
            order.user_id = in.readInt();
            order.state = in.readInt();
            order.goodsbase_id = in.readInt();
            order.goodsinfo_id = in.readInt();
            order.goodssize_id = in.readInt();
            order.name = in.readString();
            order.cover = in.readString();
            order.brand_id = in.readInt();
            order.size_name = in.readString();
            order.brand_name = in.readString();
            order.color_name = in.readString();
            order.goods_code = in.readString();
            // amount, pay_amount, fare, currency and post_amount travel as doubles, so the value
            // read back is exactly the double that was written, with no rounding added here.
            order.amount = in.readDouble();
            order.pay_amount = in.readDouble();
            order.score = in.readInt();
            order.fare = in.readDouble();
            order.currency = in.readDouble();
            // address_id and store_id are parcelled as plain ids, separately from the addressData
            // and storeData objects read at the end; nothing here keeps the two consistent.
            order.address_id = in.readInt();
            order.store_id = in.readInt();
            order.tradeno = in.readString();
            order.pay_type = in.readInt();
            order.pay_time = in.readString();
            order.post_time = in.readString();
            order.post_amount = in.readDouble();
            order.deliver_store_id = in.readInt();
            order.deliver_store_name = in.readString();
            order.express_name = in.readString();
            order.express_num = in.readString();
            order.express_com = in.readString();
            order.create_time = in.readString();
            order.is_delete = in.readInt();
            order.state_msg = in.readString();
            order.nick_name = in.readString();
            order.phone = in.readString();
            // Store's class loader lets readParcelable resolve the class name that writeParcelable
            // stored ahead of the object; a storeData written as null comes back as null.
            order.storeData = in.readParcelable(Store.class.getClassLoader());
            order.addressData = in.readParcelable(Address.class.getClassLoader());
            return order;
        }

        // Lets the framework allocate a typed array of the requested size when it reads an array
        // or list of orders.
        public IntegralPlusOrder[] newArray(int size) {
            return new IntegralPlusOrder[size];
        }
    };

    /**
     * Writes only the fields declared in this class, in the order CREATOR reads them. writeString
     * accepts null, so a missing name or phone needs no special handling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order_id);
        dest.writeInt(gs_id);
        dest.writeInt(user_id);
        dest.writeInt(state);
        dest.writeInt(goodsbase_id);
        dest.writeInt(goodsinfo_id);
        dest.writeInt(goodssize_id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(brand_id);
        dest.writeString(size_name);
        dest.writeString(brand_name);
        dest.writeString(color_name);
        dest.writeString(goods_code);
        dest.writeDouble(amount);
        dest.writeDouble(pay_amount);
        dest.writeInt(score);
        dest.writeDouble(fare);
        dest.writeDouble(currency);
        dest.writeInt(address_id);
        dest.writeInt(store_id);
        dest.writeString(tradeno);
        dest.writeInt(pay_type);
        dest.writeString(pay_time);
        dest.writeString(post_time);
        dest.writeDouble(post_amount);
        dest.writeInt(deliver_store_id);
        dest.writeString(deliver_store_name);
        dest.writeString(express_name);
        dest.writeString(express_num);
        dest.writeString(express_com);
        dest.writeString(create_time);
        dest.writeInt(is_delete);
        dest.writeString(state_msg);
        dest.writeString(nick_name);
        dest.writeString(phone);
        // The flags argument is passed on unchanged, so the nested Store and Address objects are
        // written in the same context as this order.
        dest.writeParcelable(storeData, flags);
        dest.writeParcelable(addressData, flags);
    }

    /**
     * Returns 0 because no field holds a file descriptor that the parcel would need to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Primitive fields default to 0, so an order built without setting them parcels order_id,
     * state and the rest as 0 rather than as a missing value.
     */
    private int order_id;
    private int gs_id;
    private int user_id;
    private int state;
    private int goodsbase_id;
    private int goodsinfo_id;
    private int goodssize_id;
    private String name;
    private String cover;
    private int brand_id;
    private String size_name;
    private String brand_name;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getGs_id() {
        return gs_id;
    }

    public void setGs_id(int gs_id) {
        this.gs_id = gs_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getGoodsbase_id() {
        return goodsbase_id;
    }

    public void setGoodsbase_id(int goodsbase_id) {
        this.goodsbase_id = goodsbase_id;
    }

    public int getGoodsinfo_id() {
        return goodsinfo_id;
    }

    public void setGoodsinfo_id(int goodsinfo_id) {
        this.goodsinfo_id = goodsinfo_id;
    }

    public int getGoodssize_id() {
        return goodssize_id;
    }

    public void setGoodssize_id(int goodssize_id) {
        this.goodssize_id = goodssize_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getSize_name() {
        return size_name;
    }

    public void setSize_name(String size_name) {
        this.size_name = size_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getColor_name() {
        return color_name;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(double pay_amount) {
        this.pay_amount = pay_amount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public double getFare() {
        return fare;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public double getCurrency() {
        return currency;
    }

    public void setCurrency(double currency) {
        this.currency = currency;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public double getPost_amount() {
        return post_amount;
    }

    public void setPost_amount(double post_amount) {
        this.post_amount = post_amount;
    }

    public int getDeliver_store_id() {
        return deliver_store_id;
    }

    public void setDeliver_store_id(int deliver_store_id) {
        this.deliver_store_id = deliver_store_id;
    }

    public String getDeliver_store_name() {
        return deliver_store_name;
    }

    public void setDeliver_store_name(String deliver_store_name) {
        this.deliver_store_name = deliver_store_name;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getExpress_num() {
        return express_num;
    }

    public void setExpress_num(String express_num) {
        this.express_num = express_num;
    }

    public String getExpress_com() {
        return express_com;
    }

    public void setExpress_com(String express_com) {
        this.express_com = express_com;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public String getState_msg() {
        return state_msg;
    }

    public void setState_msg(String state_msg) {
        this.state_msg = state_msg;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Store getStoreData() {
        return storeData;
    }

    public void setStoreData(Store storeData) {
        this.storeData = storeData;
    }

    public Address getAddressData() {
        return addressData;
    }

    public void setAddressData(Address addressData) {
        this.addressData = addressData;
    }

    /**
     * These fields are declared after the accessors but are still part of the parcel; their
     * position in the file has no bearing on parcel order, which only writeToParcel and CREATOR
     * fix.
     */
    private String color_name;
    private String goods_code;
    private double amount;
    private double pay_amount;
    private int score;
    private double fare;
    private double currency;
    private int address_id;
    private int store_id;
    private String tradeno;
    /**
     * pay_type and is_delete are plain ints with no range check, so any value set, say 7, is
     * written and read back as 7.
     */
    private int pay_type;
    /**
     * pay_time, post_time and create_time are held as strings, so no date parsing or time-zone
     * handling happens in this class.
     */
    private String pay_time;
    private String post_time;
    private double post_amount;
    private int deliver_store_id;
    private String deliver_store_name;
    private String express_name;
    private String express_num;
    private String express_com;
    private String create_time;
    private int is_delete;
    private String state_msg;
    private String nick_name;
    private String phone;
    /**
     * storeData and addressData must be Parcelable types for writeParcelable to accept them, and
     * they are the last two entries in the parcel.
     */
    private Store storeData;
    private Address addressData;

}
