/*
 * Holds one stored-value record as four doubles, each defaulting to 0.0: amount, balance, first
 * amount and a rate.
 */
package com.BravoZa.tdnt.entity;

/**
 * 四免储值记录.
 */
public class FourFree {
    private double cz_money;
    private double cz_balance;
    private double first_money;
    /**
     * rate is stored as given. Nothing here says whether it is a fraction or a percentage, and
     * nothing applies it to the amounts.
     */
    private double rate;

    public double getCz_money() {
        return cz_money;
    }

    public void setCz_money(double cz_money) {
        this.cz_money = cz_money;
    }

    public double getCz_balance() {
        return cz_balance;
    }

    public void setCz_balance(double cz_balance) {
        this.cz_balance = cz_balance;
    }

    public double getFirst_money() {
        return first_money;
    }

    public void setFirst_money(double first_money) {
        this.first_money = first_money;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

}
