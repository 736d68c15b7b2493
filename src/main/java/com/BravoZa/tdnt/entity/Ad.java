/*
 * Holds one ad slot as plain fields, each with a getter and a setter and no checks. type decides
 * how the other fields are read, and goodsbase_id or url carries the target for the matching type.
 */
package com.BravoZa.tdnt.entity;

/**
 * 广告位. type 1 商品, 2 网页 (url), 10 主题场景 (goodsbase_id 为 ts_id).
 */
public class Ad {
    /**
     * An unset type stays 0, which is none of the values listed above.
     */
    private int type;
    private int goodsbase_id;
    private int pk_id;
    private String title;
    private String pic;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGoodsbase_id() {
        return goodsbase_id;
    }

    public void setGoodsbase_id(int goodsbase_id) {
        this.goodsbase_id = goodsbase_id;
    }

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
