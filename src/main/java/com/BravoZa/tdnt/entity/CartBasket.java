/*
 * Holds one shopping-basket line: cart row id, goods id, optional size id, display names, cover
 * image, price, amount and quantity, plus a local check flag. It can be passed through Android
 * Parcels. The nullable boxed fields go through writeValue and readValue so that a null survives
 * the round trip, while the primitives use writeInt. writeToParcel and the Parcel constructor must
 * keep the same eleven-field order.
 */
package com.BravoZa.tdnt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购物篮商品. checked 为本地勾选状态.
 */
public class CartBasket implements Parcelable {
    private int shopcart_id;
    private int goodsbase_id;
    /**
     * Boxed, so it can be null. Unboxing a null here into an int throws NullPointerException.
     */
    private Integer goodssize_id;
    private String goods_name;
    private String color_name;
    private String size_name;
    private String cover;
    /**
     * price and amount are boxed Doubles, so either may be null, and arithmetic on a null value
     * through auto-unboxing throws NullPointerException.
     */
    private Double price;
    private Double amount;
    private int num;
    private boolean checked;

    public CartBasket() {
    }

    public int getShopcart_id() {
        return shopcart_id;
    }

    public void setShopcart_id(int shopcart_id) {
        this.shopcart_id = shopcart_id;
    }

    public int getGoodsbase_id() {
        return goodsbase_id;
    }

    public void setGoodsbase_id(int goodsbase_id) {
        this.goodsbase_id = goodsbase_id;
    }

    public Integer getGoodssize_id() {
        return goodssize_id;
    }

    public void setGoodssize_id(Integer goodssize_id) {
        this.goodssize_id = goodssize_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getColor_name() {
        return color_name;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public String getSize_name() {
        return size_name;
    }

    public void setSize_name(String size_name) {
        this.size_name = size_name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shopcart_id);
        dest.writeInt(this.goodsbase_id);
        // writeValue tags the value with its type and can also encode null, which writeInt could
        // not do for a boxed Integer.
        dest.writeValue(this.goodssize_id);
        dest.writeString(this.goods_name);
        dest.writeString(this.color_name);
        dest.writeString(this.size_name);
        dest.writeString(this.cover);
        dest.writeValue(this.price);
        dest.writeValue(this.amount);
        dest.writeInt(this.num);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected CartBasket(Parcel in) {
        this.shopcart_id = in.readInt();
        this.goodsbase_id = in.readInt();
        // readValue needs a class loader for the tagged value. The cast must match what writeValue
        // wrote, or a ClassCastException is thrown.
        this.goodssize_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.goods_name = in.readString();
        this.color_name = in.readString();
        this.size_name = in.readString();
        this.cover = in.readString();
        // Same order as the write side: price is read before amount. Swapping them would exchange
        // the two values without any error, because both are Doubles.
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        this.amount = (Double) in.readValue(Double.class.getClassLoader());
        this.num = in.readInt();
        // Any non-zero byte reads back as true.
        this.checked = in.readByte() != 0;
    }

    public static final Creator<CartBasket> CREATOR = new Creator<CartBasket>() {
        @Override
        public CartBasket createFromParcel(Parcel source) {
            return new CartBasket(source);
        }

        @Override
        public CartBasket[] newArray(int size) {
            return new CartBasket[size];
        }
    };
}
