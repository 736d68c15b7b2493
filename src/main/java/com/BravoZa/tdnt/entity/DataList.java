/*
 * Generic page holder. The list may be shorter than total, and the two fields stay null and 0
 * until set, so an unset page looks empty.
 */
package com.BravoZa.tdnt.entity;

import java.util.List;

/**
 * 分页列表数据：list 为当前页的行，total 为服务器给出的总数。
 */
public class DataList<T> {

    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
