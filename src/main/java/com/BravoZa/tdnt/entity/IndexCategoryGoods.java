/*
 * Holds one product for a category listing. It has scalar fields for the base product (name,
 * description, cover, flags, counts, base prices, type and category codes) and list fields for
 * values that vary per entry: ids, prices, codes, covers, colours, sale limits and size ids.
 * Nothing here ties the lists together, so a caller that reads the same index across several lists
 * must check each list's size first.
 */
package com.BravoZa.tdnt.entity;

import java.util.List;

public class IndexCategoryGoods extends Entity {

    /**
     * A String here, while GoodsInfo and HomeTheme hold goodsbase_id as an Integer; converting
     * between them needs an explicit parse.
     */
    private String goodsbase_id;
    private String name;
    private String description;
    private String cover;
    /**
     * Every int field is primitive and defaults to 0, so a missing value cannot be told apart from
     * a real 0.
     */
    private int is_new;
    private int is_top;
    private int sale_allnum;
    private int eason;
    /**
     * The base prices are primitive doubles that default to 0.0, unlike the per-entry price lists,
     * whose elements are boxed and can be null.
     */
    private double base_price;
    private double base_vip_price;
    private int buytype;
    private int goodstype;
    private int tax_id;
    private int is_recommend;
    private int cg_pid;
    private int cg_id;
    /**
     * Each list can be null when unset, and its elements are boxed, so unboxing an element also
     * needs a null check.
     */
    private List<Integer> igoodsbase_id;
    /**
     * A list here, while GoodsInfo holds a single Integer under the same name; code moving data
     * between the two must pick an index.
     */
    private List<Integer> goodsinfo_id;
    private List<Double> price;
    private List<Double> vip_price;
    private List<Double> super_price;
    private List<String> goods_code;
    /**
     * covers is a list of images, separate from the single cover field above; neither one is
     * filled in from the other.
     */
    private List<String> covers;
    private List<String> color_name;
    private List<Integer> sale_limit;
    private List<Integer> goodssize_id;

    public String getGoodsbase_id() {
        return goodsbase_id;
    }

    public void setGoodsbase_id(String goodsbase_id) {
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

    public int getCg_pid() {
        return cg_pid;
    }

    public void setCg_pid(int cg_pid) {
        this.cg_pid = cg_pid;
    }

    public int getCg_id() {
        return cg_id;
    }

    public void setCg_id(int cg_id) {
        this.cg_id = cg_id;
    }

    public List<Integer> getIgoodsbase_id() {
        return igoodsbase_id;
    }

    public void setIgoodsbase_id(List<Integer> igoodsbase_id) {
        this.igoodsbase_id = igoodsbase_id;
    }

    public List<Integer> getGoodsinfo_id() {
        return goodsinfo_id;
    }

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

    public List<Integer> getGoodssize_id() {
        return goodssize_id;
    }

    public void setGoodssize_id(List<Integer> goodssize_id) {
        this.goodssize_id = goodssize_id;
    }
}
