/*
 * Describes one outfit template with title, cover, two descriptions, an old and a new price, a
 * buytype code and its goods. Each goods entry is a nested GoodsBean holding prices, a checked
 * flag and a list of GoodsInfo. Neither class is Parcelable, and both only store values through
 * getters and setters.
 */
package com.BravoZa.tdnt.entity;

import java.util.List;

/**
 * 搭配模板. buytype 1 整套购买, 2 单件.
 */
public class Template {
    private int template_id;
    private String title;
    private String cover;
    private String des;
    private String decorate_des;
    /**
     * old_price and new_price are stored as given; nothing here checks that one is lower or
     * derives one from the other.
     */
    private double old_price;
    private double new_price;
    /**
     * Raw int with no validation here.
     */
    private int buytype;
    /**
     * GoodsBean here resolves to the nested Template.GoodsBean, not Order.InfoBean.GoodsBean; code
     * that uses both must qualify one of them.
     */
    private List<GoodsBean> goods;

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getDecorate_des() {
        return decorate_des;
    }

    public void setDecorate_des(String decorate_des) {
        this.decorate_des = decorate_des;
    }

    public double getOld_price() {
        return old_price;
    }

    public void setOld_price(double old_price) {
        this.old_price = old_price;
    }

    public double getNew_price() {
        return new_price;
    }

    public void setNew_price(double new_price) {
        this.new_price = new_price;
    }

    public int getBuytype() {
        return buytype;
    }

    public void setBuytype(int buytype) {
        this.buytype = buytype;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }


    /**
     * 模板里的商品. checked 为本地勾选状态.
     */
    public static class GoodsBean {
        private int goodsbase_id;
        private String goodsname;
        private String cover;
        private double price;
        private double vip_price;
        /**
         * A boolean field starts as false, so each new GoodsBean is unchecked until
         * setChecked(true) is called.
         */
        private boolean checked;
        /**
         * Null until set; getGoodsinfo returns this same list, not a copy.
         */
        private List<GoodsInfo> goodsinfo;

        public int getGoodsbase_id() {
            return goodsbase_id;
        }

        public void setGoodsbase_id(int goodsbase_id) {
            this.goodsbase_id = goodsbase_id;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public void setGoodsname(String goodsname) {
            this.goodsname = goodsname;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getVip_price() {
            return vip_price;
        }

        public void setVip_price(double vip_price) {
            this.vip_price = vip_price;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public List<GoodsInfo> getGoodsinfo() {
            return goodsinfo;
        }

        public void setGoodsinfo(List<GoodsInfo> goodsinfo) {
            this.goodsinfo = goodsinfo;
        }

    }
}
