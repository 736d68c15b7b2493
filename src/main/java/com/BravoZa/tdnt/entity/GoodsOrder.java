/*
 * Groups the data for a goods order as a bean: address list, GoodsInfo lines, CouponCash entries,
 * amounts, a template id and a text field. Four collections stay as raw fastjson JSONArray values
 * rather than typed lists, so callers must read their elements themselves.
 */
package com.BravoZa.tdnt.entity;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class GoodsOrder extends Entity {

    private List<Address> address;

    private List<GoodsInfo> list;

    /**
     * post, redbag, receipt and recharges are untyped JSONArray, so any element shape is accepted
     * here; callers convert each element when reading it.
     */
    private JSONArray post;

    private JSONArray redbag;

    private JSONArray receipt;

    private JSONArray recharges;

    public List<Address> getAddress() {
        return address;
    }

    public void setAddress(List<Address> address) {
        this.address = address;
    }

    public List<GoodsInfo> getList() {
        return list;
    }

    public void setList(List<GoodsInfo> list) {
        this.list = list;
    }

    public JSONArray getPost() {
        return post;
    }

    public void setPost(JSONArray post) {
        this.post = post;
    }

    public JSONArray getRedbag() {
        return redbag;
    }

    public void setRedbag(JSONArray redbag) {
        this.redbag = redbag;
    }

    public JSONArray getReceipt() {
        return receipt;
    }

    public void setReceipt(JSONArray receipt) {
        this.receipt = receipt;
    }

    public JSONArray getRecharges() {
        return recharges;
    }

    public void setRecharges(JSONArray recharges) {
        this.recharges = recharges;
    }

    /**
     * Boxed, like totalamount and payamount, so null means the value was not set and is distinct
     * from 0.0.
     */
    private Double currency;

    public Double getCurrency() {
        return currency;
    }

    private List<CouponCash> bound;

    public List<CouponCash> getBound() {
        return bound;
    }

    public void setBound(List<CouponCash> bound) {
        this.bound = bound;
    }

    public void setCurrency(Double currency) {
        this.currency = currency;
    }

    private Double totalamount;
    private Double payamount;

    public Double getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(Double totalamount) {
        this.totalamount = totalamount;
    }

    public Double getPayamount() {
        return payamount;
    }

    public void setPayamount(Double payamount) {
        this.payamount = payamount;
    }

    /**
     * Boxed, so an unset template id reads as null rather than 0.
     */
    private Integer tempid;
    private String redbagdesc;

    public Integer getTempid() {
        return tempid;
    }

    public void setTempid(Integer tempid) {
        this.tempid = tempid;
    }

    public String getRedbagdesc() {
        return redbagdesc;
    }

    public void setRedbagdesc(String redbagdesc) {
        this.redbagdesc = redbagdesc;
    }
}
