/*
 * Describes one size row of a goods item: size ids and name, stock and sale counts, sort order, a
 * company id and a selection flag. GoodsInfo holds these in its sizes list, and goodsinfo_id here
 * uses the same name as GoodsInfo's own id field.
 */
package com.BravoZa.tdnt.entity;

public class GoodsSize extends Entity{

    private Integer goodssize_id;
    private Integer size_id;
    private String size_name;
    /**
     * Boxed counts, so null (not sent) differs from 0 in stock.
     */
    private Integer stock_num;
    private Integer sale_num;
    private Integer goodsinfo_id;
    private Integer sort;
    private Integer company_id;
    /**
     * Primitive, so a new instance starts at 0; GoodsInfo.checked is boxed and starts null
     * instead.
     */
    private int checked;

    public Integer getGoodssize_id() {
        return goodssize_id;
    }

    public void setGoodssize_id(Integer goodssize_id) {
        this.goodssize_id = goodssize_id;
    }

    public Integer getSize_id() {
        return size_id;
    }

    public void setSize_id(Integer size_id) {
        this.size_id = size_id;
    }

    public String getSize_name() {
        return size_name;
    }

    public void setSize_name(String size_name) {
        this.size_name = size_name;
    }

    public Integer getStock_num() {
        return stock_num;
    }

    public void setStock_num(Integer stock_num) {
        this.stock_num = stock_num;
    }

    public Integer getSale_num() {
        return sale_num;
    }

    public void setSale_num(Integer sale_num) {
        this.sale_num = sale_num;
    }

    public Integer getGoodsinfo_id() {
        return goodsinfo_id;
    }

    public void setGoodsinfo_id(Integer goodsinfo_id) {
        this.goodsinfo_id = goodsinfo_id;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getCompany_id() {
        return company_id;
    }

    public void setCompany_id(Integer company_id) {
        this.company_id = company_id;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
