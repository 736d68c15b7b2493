/*
 * Holds the current user's profile (ids, token, avatar, nickname, phone, sex, signature and store)
 * together with four counters and a list of join vouchers. Every field is plain, with a getter and
 * a setter and no checks.
 */
package com.BravoZa.tdnt.entity;

import java.util.ArrayList;

/**
 * 我的: 个人资料与计数.
 */
public class Me {
    private int user_id;
    /**
     * user_id and uid are separate ints, and nothing here keeps them equal.
     */
    private int uid;
    private String token;
    private String avatar;
    private String nick_name;
    private String phone;
    /**
     * A boxed Integer, so it is null when unset, and unboxing it to int without a check throws
     * NullPointerException.
     */
    private Integer sex;
    private String signature;
    private int store_id;
    private String storename;
    /**
     * Under the JavaBeans naming rule, getSNum maps to the property SNum because its first two
     * letters are upper-case, while the field is sNum. Bean tools therefore see a name different
     * from the field, and the same holds for oNum, cNum and rNum.
     */
    private int sNum;
    private int oNum;
    private int cNum;
    private int rNum;
    /**
     * Stays null until set. It holds Parcelable JoinCoupon items in a concrete ArrayList.
     */
    private ArrayList<JoinCoupon> joinCoupon;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public int getSNum() {
        return sNum;
    }

    public void setSNum(int sNum) {
        this.sNum = sNum;
    }

    public int getONum() {
        return oNum;
    }

    public void setONum(int oNum) {
        this.oNum = oNum;
    }

    public int getCNum() {
        return cNum;
    }

    public void setCNum(int cNum) {
        this.cNum = cNum;
    }

    public int getRNum() {
        return rNum;
    }

    public void setRNum(int rNum) {
        this.rNum = rNum;
    }

    public ArrayList<JoinCoupon> getJoinCoupon() {
        return joinCoupon;
    }

    public void setJoinCoupon(ArrayList<JoinCoupon> joinCoupon) {
        this.joinCoupon = joinCoupon;
    }

}
