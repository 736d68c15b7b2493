/*
 * Plain data holder for one goods record with no logic of its own. It carries a single id, name,
 * description and cover, int-coded fields such as is_new, is_top, buytype and goodstype,
 * base_price and base_vip_price, several list fields, and a block of team_ fields. Every member is
 * a private field with a getter and setter named after the field in snake_case, so bean-based
 * tools see property names that match the field names. Unlike Appoint it does not implement
 * Parcelable, so it cannot be put into a Parcel as one.
 */
package com.BravoZa.tdnt.entity;

import java.util.List;

public class GoodsBase extends Entity {
    private int goodsbase_id;
    private String name;
    private String description;
    private String cover;
    /**
     * is_new, is_top and is_recommend are ints, not booleans, so callers compare against numeric
     * values, and any int passes through the setters unchanged.
     */
    private int is_new;
    private int is_top;
    private int sale_allnum;
    private int eason;
    /**
     * Primitive doubles default to 0.0 when never set, so a zero price cannot be told apart from a
     * price that was never filled in.
     */
    private double base_price;
    private double base_vip_price;
    private int buytype;
    private int goodstype;
    private int is_recommend;
    /**
     * Each list field may be null until set. Nothing in the class ties their sizes together, so
     * code that reads them by a shared index must bounds-check each list separately.
     */
    private List<Integer> goodsinfo_id;
    private List<Double> price;
    private List<Double> vip_price;
    private List<Double> super_price;
    private List<String> goods_code;
    private List<String> covers;
    private List<String> color_name;
    private List<Integer> sale_limit;
    private double ratio;
    private String team_name;               // 拼团名称
    private double team_price;              // 拼团价
    private int team_num_limit;            // 成团人数
    /**
     * The team start and end times are kept as raw strings with no parsing or range check here, so
     * comparing or formatting them falls to the caller.
     */
    private String team_start_time;           // 拼团开始时间
    private String team_end_time;           // 拼团结束时间
    private String team_rule;               // 拼团规则
    private double team_discount;           // 开团折扣
    private String team_end_md;
    private int team_h;       //拼团时间（时）


    public int getGoodsbase_id() {
        return goodsbase_id;
    }

    public void setGoodsbase_id(int goodsbase_id) {
        this.goodsbase_id = goodsbase_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getSale_allnum() {
        return sale_allnum;
    }

    public void setSale_allnum(int sale_allnum) {
        this.sale_allnum = sale_allnum;
    }

    public int getEason() {
        return eason;
    }

    public void setEason(int eason) {
        this.eason = eason;
    }

    public double getBase_price() {
        return base_price;
    }

    public void setBase_price(double base_price) {
        this.base_price = base_price;
    }

    public double getBase_vip_price() {
        return base_vip_price;
    }

    public void setBase_vip_price(double base_vip_price) {
        this.base_vip_price = base_vip_price;
    }

    public int getBuytype() {
        return buytype;
    }

    public void setBuytype(int buytype) {
        this.buytype = buytype;
    }

    public int getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(int goodstype) {
        this.goodstype = goodstype;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public List<Integer> getGoodsinfo_id() {
        return goodsinfo_id;
    }

    /**
     * Stores the given list itself, so later changes to the caller's list appear here too, and the
     * same holds for the other list setters.
     */
    public void setGoodsinfo_id(List<Integer> goodsinfo_id) {
        this.goodsinfo_id = goodsinfo_id;
    }

    public List<Double> getPrice() {
        return price;
    }

    public void setPrice(List<Double> price) {
        this.price = price;
    }

    public List<Double> getVip_price() {
        return vip_price;
    }

    public void setVip_price(List<Double> vip_price) {
        this.vip_price = vip_price;
    }

    public List<Double> getSuper_price() {
        return super_price;
    }

    public void setSuper_price(List<Double> super_price) {
        this.super_price = super_price;
    }

    public List<String> getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(List<String> goods_code) {
        this.goods_code = goods_code;
    }

    public List<String> getCovers() {
        return covers;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public List<String> getColor_name() {
        return color_name;
    }

    public void setColor_name(List<String> color_name) {
        this.color_name = color_name;
    }

    public List<Integer> getSale_limit() {
        return sale_limit;
    }

    public void setSale_limit(List<Integer> sale_limit) {
        this.sale_limit = sale_limit;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    /**
     * team_price is a primitive double, so it is never null and reads 0.0 when unset.
     */
    public double getTeam_price() {
        return team_price;
    }

    public void setTeam_price(double team_price) {
        this.team_price = team_price;
    }

    public int getTeam_num_limit() {
        return team_num_limit;
    }

    public void setTeam_num_limit(int team_num_limit) {
        this.team_num_limit = team_num_limit;
    }

    public String getTeam_start_time() {
        return team_start_time;
    }

    public void setTeam_start_time(String team_start_time) {
        this.team_start_time = team_start_time;
    }

    public String getTeam_end_time() {
        return team_end_time;
    }

    public void setTeam_end_time(String team_end_time) {
        this.team_end_time = team_end_time;
    }

    public String getTeam_rule() {
        return team_rule;
    }

    public void setTeam_rule(String team_rule) {
        this.team_rule = team_rule;
    }

    public double getTeam_discount() {
        return team_discount;
    }

    public void setTeam_discount(double team_discount) {
        this.team_discount = team_discount;
    }

    public String getTeam_end_md() {
        return team_end_md;
    }

    public void setTeam_end_md(String team_end_md) {
        this.team_end_md = team_end_md;
    }

    public int getTeam_h() {
        return team_h;
    }

    public void setTeam_h(int team_h) {
        this.team_h = team_h;
    }
}
