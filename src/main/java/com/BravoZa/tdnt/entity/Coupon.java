/*
 * Holds one voucher as plain fields: id, face value, bound, two int flags, and start and end times
 * kept as strings.
 */
package com.BravoZa.tdnt.entity;

/**
 * 代金券. checked 1 已领取; nouse 1 不可用.
 */
public class Coupon {
    private int cc_id;
    /**
     * coupon and bound are doubles, and nothing here ties them together or checks that either is
     * positive.
     */
    private double coupon;
    private double bound;
    /**
     * An int flag, not a boolean, so values other than the ones listed above are stored as they
     * are.
     */
    private int checked;
    private int nouse;
    /**
     * Times stay as raw strings. No parsing happens here, and nothing checks that start comes
     * before end.
     */
    private String start_time;
    private String end_time;

    public int getCc_id() {
        return cc_id;
    }

    public void setCc_id(int cc_id) {
        this.cc_id = cc_id;
    }

    public double getCoupon() {
        return coupon;
    }

    public void setCoupon(double coupon) {
        this.coupon = coupon;
    }

    public double getBound() {
        return bound;
    }

    public void setBound(double bound) {
        this.bound = bound;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getNouse() {
        return nouse;
    }

    public void setNouse(int nouse) {
        this.nouse = nouse;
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

}
