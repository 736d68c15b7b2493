/*
 * Holds one withdrawal record: an int status, an amount as a double and the creation time as a raw
 * string.
 */
package com.BravoZa.tdnt.entity;

/**
 * 购物币提现记录. status 0 提现中, 1 成功, 其他失败.
 */
public class CurrencyWithdraw {
    /**
     * Every value other than 0 and 1 counts as failure, and an unset status of 0 reads as in
     * progress.
     */
    private int status;
    private double num;
    private String create_time;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

}
