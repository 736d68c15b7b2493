/*
 * Plain bean for one group order. It holds ids for the order, the user, the fight and the three
 * goods levels, a state code with its message, product name, cover, size and quantity, three
 * amounts, a creation time, express details and the joined users. It is not Parcelable. The user
 * field is a fastjson JSONArray, so its elements are untyped and callers must read them by index
 * and key.
 */
package com.BravoZa.tdnt.entity;

import com.alibaba.fastjson.JSONArray;

/**
 * 拼团订单. user 为参团用户 (avatar).
 */
public class TeamOrder {
    private int order_id;
    private int user_id;
    private int fight_id;
    /**
     * An int with its text kept separately in state_msg; each is set on its own and nothing keeps
     * them in step.
     */
    private int state;
    private String state_msg;
    private int goodsbase_id;
    private int goodsinfo_id;
    private int goodssize_id;
    private String name;
    private String cover;
    private String size_name;
    private int num;
    /**
     * amount, pay_amount and post_amount are independent doubles; no total is derived from them
     * here.
     */
    private double amount;
    private double pay_amount;
    private double post_amount;
    /**
     * Unparsed string, like the express fields below.
     */
    private String create_time;
    private String express_com;
    private String express_num;
    /**
     * A fastjson JSONArray, which is a List of Object; getUser returns this same array, so edits
     * through it change this order.
     */
    private JSONArray user;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getFight_id() {
        return fight_id;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public void setState_msg(String state_msg) {
        this.state_msg = state_msg;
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

    public String getSize_name() {
        return size_name;
    }

    public void setSize_name(String size_name) {
        this.size_name = size_name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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

    public double getPost_amount() {
        return post_amount;
    }

    public void setPost_amount(double post_amount) {
        this.post_amount = post_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getExpress_com() {
        return express_com;
    }

    public void setExpress_com(String express_com) {
        this.express_com = express_com;
    }

    public String getExpress_num() {
        return express_num;
    }

    public void setExpress_num(String express_num) {
        this.express_num = express_num;
    }

    public JSONArray getUser() {
        return user;
    }

    public void setUser(JSONArray user) {
        this.user = user;
    }

}
