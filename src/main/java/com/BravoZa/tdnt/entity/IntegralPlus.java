/*
 * Holds one item bought with points plus money: id, name, cover, description, the points as an
 * int, and fare and vip_price as doubles.
 */
package com.BravoZa.tdnt.entity;

/**
 * 积分加价购商品.
 */
public class IntegralPlus {
    private int gs_id;
    private String name;
    private String cover;
    private String des;
    /**
     * score is an int while fare and vip_price are doubles, so points and money sit in separate
     * fields and are never combined in this class.
     */
    private int score;
    /**
     * Binary doubles may hold values such as 0.30000000000000004 for 0.1 + 0.2, so round before
     * showing or comparing amounts.
     */
    private double fare;
    private double vip_price;

    public int getGs_id() {
        return gs_id;
    }

    public void setGs_id(int gs_id) {
        this.gs_id = gs_id;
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

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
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

    public double getVip_price() {
        return vip_price;
    }

    public void setVip_price(double vip_price) {
        this.vip_price = vip_price;
    }

}
