/*
 * Bundles two lists of id/name entries, clist and blist, each of which may nest further through
 * IdAndName children. Both stay null until set.
 */
package com.BravoZa.tdnt.entity;

import java.util.List;

/**
 * 分类与品牌筛选项.
 */
public class CategoryAndBrand {
    private List<IdAndName> clist;
    private List<IdAndName> blist;

    public List<IdAndName> getClist() {
        return clist;
    }

    public void setClist(List<IdAndName> clist) {
        this.clist = clist;
    }

    public List<IdAndName> getBlist() {
        return blist;
    }

    public void setBlist(List<IdAndName> blist) {
        this.blist = blist;
    }

}
