/*
 * Plain bean with an id, a rule name, an amount and a balance as independent doubles, and an end
 * date kept as an unparsed string; it is not Parcelable and does nothing beyond getters and
 * setters.
 */
package com.BravoZa.tdnt.entity;

/**
 * 储值卡.
 */
public class Recharge {
    private int recharge_id;
    private String rule_name;
    private double amount;
    private double balance;
    private String end_ymd;

    public int getRecharge_id() {
        return recharge_id;
    }

    public void setRecharge_id(int recharge_id) {
        this.recharge_id = recharge_id;
    }

    public String getRule_name() {
        return rule_name;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getEnd_ymd() {
        return end_ymd;
    }

    public void setEnd_ymd(String end_ymd) {
        this.end_ymd = end_ymd;
    }

}
