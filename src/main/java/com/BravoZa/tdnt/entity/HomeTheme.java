/*
 * Describes one theme block: its name, a theme type and sex code, optional goods, brand and
 * category ids, a cover image and a list of GoodsInfo items. It only stores values and does not
 * check which ids go with which theme type.
 */
package com.BravoZa.tdnt.entity;

import java.util.ArrayList;

public class HomeTheme extends Entity{

    private String name;
    /**
     * All ids and codes are boxed Integers, so an id that is not sent reads null; unboxing it
     * without a check throws.
     */
    private Integer theme_type;
    private Integer sex;
    private Integer goodsinfo_id;
    private Integer brand_id;
    private Integer category_pid;
    private Integer category_id;
    private String cover;
    /**
     * The goods list holds GoodsInfo items, which keep only twelve of their fields when passed
     * through a Parcel.
     */
    private ArrayList<GoodsInfo> goods;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTheme_type() {
        return theme_type;
    }

    public void setTheme_type(Integer theme_type) {
        this.theme_type = theme_type;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getGoodsinfo_id() {
        return goodsinfo_id;
    }

    public void setGoodsinfo_id(Integer goodsinfo_id) {
        this.goodsinfo_id = goodsinfo_id;
    }

    public Integer getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(Integer brand_id) {
        this.brand_id = brand_id;
    }

    public Integer getCategory_pid() {
        return category_pid;
    }

    public void setCategory_pid(Integer category_pid) {
        this.category_pid = category_pid;
    }

    public Integer getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public ArrayList<GoodsInfo> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodsInfo> goods) {
        this.goods = goods;
    }
}
