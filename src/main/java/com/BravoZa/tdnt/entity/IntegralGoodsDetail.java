/*
 * Holds the detail data for one goods item as plain fields, each with a getter and setter, and has
 * no logic of its own. The fields are the nested gs, goodsbase and goodsinfo objects plus a
 * goodsinfos list; size, attribute and address lists; a raw picture array; share texts and links;
 * a url; and three numeric ids. Each setter stores the reference it is given, so a list that the
 * caller later changes is the same list a getter returns.
 */
package com.BravoZa.tdnt.entity;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分加价购商品详情
 */
public class IntegralGoodsDetail extends Entity {
    private IntegralPlus gs;
    private GoodsBaseBean goodsbase;
    private GoodsInfo goodsinfo;
    private List<GoodsSize> sizes;
    /**
     * Kept as a fastjson JSONArray rather than a typed list, so the element type is not fixed here
     * and readers must convert each entry themselves.
     */
    private JSONArray pics;
    /**
     * Declared as the concrete ArrayList type, unlike the other lists, so setAttrs accepts only an
     * ArrayList or a subclass of it.
     */
    private ArrayList<GoodsAttr> attrs;
    private List<Address> address;

    public String getSharepic() {
        return sharepic;
    }

    public void setSharepic(String sharepic) {
        this.sharepic = sharepic;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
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

    /**
     * The share fields are declared below their accessors; this has no effect, because nothing in
     * this class reads or writes fields by position.
     */
    private String sharepic;
    private String shareurl;
    private String sharetitle;
    private String sharedesc;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public IntegralPlus getGs() {
        return gs;
    }

    public void setGs(IntegralPlus gs) {
        this.gs = gs;
    }

    public GoodsBaseBean getGoodsbase() {
        return goodsbase;
    }

    public void setGoodsbase(GoodsBaseBean goodsbase) {
        this.goodsbase = goodsbase;
    }

    public GoodsInfo getGoodsinfo() {
        return goodsinfo;
    }

    public void setGoodsinfo(GoodsInfo goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    public Integer getInfoid() {
        return infoid;
    }

    public void setInfoid(Integer infoid) {
        this.infoid = infoid;
    }

    public Integer getBaseid() {
        return baseid;
    }

    public void setBaseid(Integer baseid) {
        this.baseid = baseid;
    }

    public Integer getGs_id() {
        return gs_id;
    }

    public void setGs_id(Integer gs_id) {
        this.gs_id = gs_id;
    }

    /**
     * Boxed Integer, so each id can be null when unset, and a caller that unboxes it into an int
     * would throw NullPointerException.
     */
    private Integer infoid;
    private Integer baseid;
    private Integer gs_id;
    private List<GoodsInfo> goodsinfos;

    public List<GoodsInfo> getGoodsinfos() {
        return goodsinfos;
    }

    public void setGoodsinfos(List<GoodsInfo> goodsinfos) {
        this.goodsinfos = goodsinfos;
    }

    public List<GoodsSize> getSizes() {
        return sizes;
    }

    public void setSizes(List<GoodsSize> sizes) {
        this.sizes = sizes;
    }

    public JSONArray getPics() {
        return pics;
    }

    public void setPics(JSONArray pics) {
        this.pics = pics;
    }

    public ArrayList<GoodsAttr> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<GoodsAttr> attrs) {
        this.attrs = attrs;
    }

    public List<Address> getAddress() {
        return address;
    }

    public void setAddress(List<Address> address) {
        this.address = address;
    }

}
