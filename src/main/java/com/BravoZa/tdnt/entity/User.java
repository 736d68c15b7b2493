/*
 * Holds the user returned at login: user id, session token, phone, nickname, the user's store and
 * the customer_service int. All fields are plain and unvalidated; ints default to 0 and strings to
 * null until set.
 */
package com.BravoZa.tdnt.entity;

/**
 * 登录返回的用户.
 */
public class User {
    private int user_id;
    private String token;
    private String phone;
    private String nick_name;
    /**
     * store_id and store_name are set independently; nothing here keeps them consistent.
     */
    private int store_id;
    private String store_name;
    private int customer_service;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getCustomer_service() {
        return customer_service;
    }

    public void setCustomer_service(int customer_service) {
        this.customer_service = customer_service;
    }

}
