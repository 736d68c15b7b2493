/*
 * Plain data holder for one goods review. It holds ids linking it to an order, user, goods item,
 * info and size, plus the star count, text and timestamps, reply fields, like counts, an avatar
 * string and an flist of JSONObject entries. Every numeric field uses the boxed Integer type, so
 * each may be null until set, and every member is reached only through its matching getter and
 * setter.
 */
package com.BravoZa.tdnt.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 货品评价
 */
public class GoodsEvaluation extends Entity {
    /**
     * Because these are Integer rather than int, code such as int stars = e.getStarnum() throws
     * NullPointerException when starnum was never set, so check for null first.
     */
    private Integer evaluation_id;
    private Integer type;
    private Integer starnum;
    private Integer order_id;
    private Integer user_id;
    private String username;
    private Integer goods_id;
    private Integer goodsinfo_id;
    private Integer goodssize_id;
    private String goods_name;
    private String color_name;
    private String size_name;
    private String content;
    /**
     * createtime and createymd are independent strings; setting one does not update the other.
     */
    private String createtime;
    private String createymd;
    /**
     * addip and ip are separate string fields with no link between them in this class.
     */
    private String addip;
    private String ip;
    /**
     * Compare with equals, not ==, since == on two Integer objects compares references and only
     * matches reliably for cached values between -128 and 127.
     */
    private Integer is_reply;
    private Integer cp_user_id;
    private String cp_username;
    private String replymsg;
    /**
     * Stays null until setReply_time is called, whatever is_reply holds; the class does not tie
     * the reply fields together.
     */
    private String reply_time;
    /**
     * likes and like are separate fields with separate accessors; setting one never changes the
     * other.
     */
    private Integer likes;
    private Integer like;
    private String avatar;
    /**
     * Held by reference with JSONObject elements, so entries are untyped maps, and any change to
     * the list passed to setFlist shows through getFlist.
     */
    private List<JSONObject> flist;

    public Integer getEvaluation_id() {
        return evaluation_id;
    }

    public void setEvaluation_id(Integer evaluation_id) {
        this.evaluation_id = evaluation_id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStarnum() {
        return starnum;
    }

    public void setStarnum(Integer starnum) {
        this.starnum = starnum;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(Integer goods_id) {
        this.goods_id = goods_id;
    }

    public Integer getGoodsinfo_id() {
        return goodsinfo_id;
    }

    public void setGoodsinfo_id(Integer goodsinfo_id) {
        this.goodsinfo_id = goodsinfo_id;
    }

    public Integer getGoodssize_id() {
        return goodssize_id;
    }

    public void setGoodssize_id(Integer goodssize_id) {
        this.goodssize_id = goodssize_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getColor_name() {
        return color_name;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public String getSize_name() {
        return size_name;
    }

    public void setSize_name(String size_name) {
        this.size_name = size_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreateymd() {
        return createymd;
    }

    public void setCreateymd(String createymd) {
        this.createymd = createymd;
    }

    public String getAddip() {
        return addip;
    }

    public void setAddip(String addip) {
        this.addip = addip;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(Integer is_reply) {
        this.is_reply = is_reply;
    }

    public Integer getCp_user_id() {
        return cp_user_id;
    }

    public void setCp_user_id(Integer cp_user_id) {
        this.cp_user_id = cp_user_id;
    }

    public String getCp_username() {
        return cp_username;
    }

    public void setCp_username(String cp_username) {
        this.cp_username = cp_username;
    }

    public String getReplymsg() {
        return replymsg;
    }

    public void setReplymsg(String replymsg) {
        this.replymsg = replymsg;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getLike() {
        return like;
    }

    public void setLike(Integer like) {
        this.like = like;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<JSONObject> getFlist() {
        return flist;
    }

    public void setFlist(List<JSONObject> flist) {
        this.flist = flist;
    }
}
