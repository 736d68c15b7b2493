/*
 * Plain bean holding an amount, a description and a creation date kept as an unparsed string; it
 * has only getters and setters and is not Parcelable, so it cannot travel in a Parcel as is.
 */
package com.BravoZa.tdnt.entity;

/**
 * 储值卡消费记录.
 */
public class RechargeRecord {
    private double amount;
    private String description;
    private String create_ymd;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreate_ymd() {
        return create_ymd;
    }

    public void setCreate_ymd(String create_ymd) {
        this.create_ymd = create_ymd;
    }

}
