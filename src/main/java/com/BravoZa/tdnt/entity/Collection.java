/*
 * Holds one favourited goods entry: goods and goods-info ids, name, cover image, a vip_price kept
 * as a double, and four share strings (url, picture, title, description).
 */
package com.BravoZa.tdnt.entity;

/**
 * 收藏的商品.
 */
public class Collection {
    private int goodsbase_id;
    private int goodsinfo_id;
    private String name;
    private String cover;
    /**
     * A primitive double, so an absent price reads as 0.0 rather than null. Binary doubles can
     * also carry rounding, for example 0.1 + 0.2 gives 0.30000000000000004, so format the value
     * before display.
     */
    private double vip_price;
    /**
     * The four share fields are independent strings. Nothing checks that they agree or are set,
     * and each is null until assigned.
     */
    private String shareurl;
    private String sharepic;
    private String sharetitle;
    private String sharedesc;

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

    public double getVip_price() {
        return vip_price;
    }

    public void setVip_price(double vip_price) {
        this.vip_price = vip_price;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharepic() {
        return sharepic;
    }

    public void setSharepic(String sharepic) {
        this.sharepic = sharepic;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public void setSharedesc(String sharedesc) {
        this.sharedesc = sharedesc;
    }

}
