/*
 * Plain data holder for a goods base record that has more descriptive fields than GoodsBase. It
 * covers brand, category and tax ids, display and delete markers, creation and edit times, view,
 * sale and stock counts, prices, team_ fields and a fight list. Every member is a private field
 * with a matching getter and setter, and the class has no other logic. price and vip_price are
 * boxed Double and fight holds fastjson JSONObject entries, so those members can be null or
 * loosely typed, while the other numeric fields are primitives that default to 0.
 */
package com.BravoZa.tdnt.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class GoodsBaseBean extends Entity {
    private int goodsbase_id;
    private String name;
    private int brandmaintain_id;
    private String description;
    private int sex;
    private String cover;
    private int is_new;
    private int is_top;
    /**
     * Held as ints, so any value passes through unchanged; the bean itself never filters records
     * by these fields.
     */
    private int is_display;
    private int is_delete;
    private int cp_user_id;
    private int company_id;
    /**
     * Both creation fields are raw strings kept independently; nothing here keeps create_time_ymd
     * in step with create_time.
     */
    private String create_time_ymd;
    private String create_time;
    private int view_allnum;
    private int sale_allnum;
    private String edit_time;
    private int stock_allnum;
    private int category_pid;
    private int category_id;
    private int eason;
    /**
     * Boxed, so an absent value stays null instead of 0.0. Unboxing the result of getPrice or
     * getVip_price, as in double p = bean.getPrice(), throws NullPointerException when the value
     * was never set.
     */
    private Double price;
    private Double vip_price;
    private String advise;
    private int buytype;
    private int goodstype;
    private int tax_id;
    private int is_recommend;
    /**
     * A plain int with no ordering logic here; sorting by it is left to callers.
     */
    private int sort;
    /**
     * fight_num is a separate int, not derived from fight, so it can differ from fight.size()
     * unless whoever fills the bean keeps them equal.
     */
    private int fight_num;
    private int team_total_num;
    /**
     * Primitive, unlike price above: it reads 0.0 when unset, so an unset team price and a real
     * zero look the same.
     */
    private double team_price;
    private int team_num_limit;
    private String team_end_time;
    /**
     * Each element is a fastjson JSONObject, a map of keys to values, so its contents are not
     * type-checked here, and readers must look up keys and convert values themselves.
     */
    private List<JSONObject> fight;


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

    public int getBrandmaintain_id() {
        return brandmaintain_id;
    }

    public void setBrandmaintain_id(int brandmaintain_id) {
        this.brandmaintain_id = brandmaintain_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public int getIs_display() {
        return is_display;
    }

    public void setIs_display(int is_display) {
        this.is_display = is_display;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public int getCp_user_id() {
        return cp_user_id;
    }

    public void setCp_user_id(int cp_user_id) {
        this.cp_user_id = cp_user_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCreate_time_ymd() {
        return create_time_ymd;
    }

    public void setCreate_time_ymd(String create_time_ymd) {
        this.create_time_ymd = create_time_ymd;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getView_allnum() {
        return view_allnum;
    }

    public void setView_allnum(int view_allnum) {
        this.view_allnum = view_allnum;
    }

    public int getSale_allnum() {
        return sale_allnum;
    }

    public void setSale_allnum(int sale_allnum) {
        this.sale_allnum = sale_allnum;
    }

    public String getEdit_time() {
        return edit_time;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public int getStock_allnum() {
        return stock_allnum;
    }

    public void setStock_allnum(int stock_allnum) {
        this.stock_allnum = stock_allnum;
    }

    public int getCategory_pid() {
        return category_pid;
    }

    public void setCategory_pid(int category_pid) {
        this.category_pid = category_pid;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getEason() {
        return eason;
    }

    public void setEason(int eason) {
        this.eason = eason;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getVip_price() {
        return vip_price;
    }

    public void setVip_price(Double vip_price) {
        this.vip_price = vip_price;
    }

    public String getAdvise() {
        return advise;
    }

    public void setAdvise(String advise) {
        this.advise = advise;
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

    public int getTax_id() {
        return tax_id;
    }

    public void setTax_id(int tax_id) {
        this.tax_id = tax_id;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public double getTeam_price() {
        return team_price;
    }

    public void setTeam_price(double team_price) {
        this.team_price = team_price;
    }

    public String getTeam_end_time() {
        return team_end_time;
    }

    public void setTeam_end_time(String team_end_time) {
        this.team_end_time = team_end_time;
    }

    public int getTeam_num_limit() {
        return team_num_limit;
    }

    public void setTeam_num_limit(int team_num_limit) {
        this.team_num_limit = team_num_limit;
    }

    public List<JSONObject> getFight() {
        return fight;
    }

    /**
     * Keeps the passed list by reference, and getFight returns that same list, so edits through
     * either side affect this bean.
     */
    public void setFight(List<JSONObject> fight) {
        this.fight = fight;
    }

    public int getFight_num() {
        return fight_num;
    }

    public void setFight_num(int fight_num) {
        this.fight_num = fight_num;
    }

    public int getTeam_total_num() {
        return team_total_num;
    }

    public void setTeam_total_num(int team_total_num) {
        this.team_total_num = team_total_num;
    }



}
