/*
 * Holds one voucher that can be used on an order: ucc_id, name, value and bound, plus two booleans
 * that default to false.
 */
package com.BravoZa.tdnt.entity;

/**
 * 下单可用的代金券. checked/canCheck 为本地选择状态.
 */
public class CouponCash {
    private int ucc_id;
    private String name;
    private double coupon;
    private double bound;
    private boolean checked;
    /**
     * checked and canCheck are set independently, so nothing here stops checked being true while
     * canCheck is false.
     */
    private boolean canCheck;

    public int getUcc_id() {
        return ucc_id;
    }

    public void setUcc_id(int ucc_id) {
        this.ucc_id = ucc_id;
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

    public double getBound() {
        return bound;
    }

    public void setBound(double bound) {
        this.bound = bound;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCanCheck() {
        return canCheck;
    }

    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
    }

}
