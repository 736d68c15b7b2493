/*
 * Gathers everything about one goods item: the base record, the current goods info, the other
 * goods infos each with their own sizes, a flat size list, pictures, evaluations with a count,
 * attributes, addresses, a coupon string, a favourite flag and share fields. It adds one lookup,
 * sizeStock, which reads goodsinfos, sizes and goodsinfo together. sizeStock tries the per-colour
 * size lists first, then the shared size list, and finally the goods-wide stock, so all three must
 * be filled consistently for the right number to come back.
 */
package com.BravoZa.tdnt.entity;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情.
 */
public class GoodsDetail {
    private GoodsBaseBean goodsbase;
    private GoodsInfo goodsinfo;
    private List<GoodsInfo> goodsinfos;
    private List<GoodsSize> sizes;
    /**
     * Kept as a raw fastjson JSONArray rather than a typed list, so callers read each picture
     * element themselves.
     */
    private JSONArray pics;
    private List<GoodsEvaluation> evaluation;
    private int evaluationNum;
    private ArrayList<GoodsAttr> attrs;
    private List<Address> address;
    private String coupon;
    /**
     * An int flag, not a boolean, and its values are not checked here.
     */
    private int is_fav;
    private String url;
    private String shareurl;
    private String sharepic;
    private String sharetitle;
    private String sharedesc;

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

    public List<GoodsEvaluation> getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(List<GoodsEvaluation> evaluation) {
        this.evaluation = evaluation;
    }

    public int getEvaluationNum() {
        return evaluationNum;
    }

    public void setEvaluationNum(int evaluationNum) {
        this.evaluationNum = evaluationNum;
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

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public int getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(int is_fav) {
        this.is_fav = is_fav;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    /** Stock of the chosen colour's size, else of that size, else of the goods. */
    public double sizeStock(int colorId, int sizeId) {
        // Each source is skipped when its list is null, so a missing goodsinfos or sizes simply
        // falls through to the next step.
        if (goodsinfos != null) {
            for (GoodsInfo info : goodsinfos) {
                // colorId is compared with goodsinfo_id, so the caller passes a goods info id. A
                // matching entry whose size list is null is skipped, and the loop keeps scanning.
                if (info.getGoodsinfo_id() == colorId && info.getSizes() != null) {
                    for (GoodsSize s : info.getSizes()) {
                        // The first size with this id wins, and later duplicates are never
                        // reached. Example: with goodsinfos [id 3 with sizes {7: 5}] and sizes
                        // [{7: 9}], the call (3, 7) returns 5, while (4, 7) finds no colour match
                        // and returns 9.
                        if (s.getGoodssize_id() == sizeId) return s.getStock_num();
                    }
                }
            }
        }
        // Reached when no colour entry had the size, including when colorId matched but that
        // colour lacks sizeId.
        if (sizes != null) {
            for (GoodsSize s : sizes) {
                if (s.getGoodssize_id() == sizeId) return s.getStock_num();
            }
        }
        // goodsinfo must be non-null whenever neither list holds the size, because it is
        // dereferenced here without a check. Example: with sizes [{7: 9}], the call (4, 8) falls
        // past both loops and returns the goods-wide stock.
        return goodsinfo.getStock_num();
    }
}
