/*
 * Holds one line of a coin history: an int type, an amount as a double, a description and a date
 * string.
 */
package com.BravoZa.tdnt.entity;

/**
 * 购物币明细. record_type 0 收入.
 */
public class Currency {
    private int record_type;
    /**
     * A double with no range or sign check in this class.
     */
    private double num;
    private String description;
    /**
     * Kept as the raw date string, with no parsing here.
     */
    private String create_ymd;

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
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
