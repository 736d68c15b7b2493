/*
 * Wraps a list of Show entries with three int counts, fashionshow_num, follow_num and like_num,
 * that are set separately from the list. They need not match its size or any sum over its entries.
 */
package com.BravoZa.tdnt.entity;

import java.util.List;

/**
 * 秀场列表及我的计数.
 */
public class ShowBean {
    private List<Show> list;
    private int fashionshow_num;
    private int follow_num;
    private int like_num;

    public List<Show> getList() {
        return list;
    }

    public void setList(List<Show> list) {
        this.list = list;
    }

    public int getFashionshow_num() {
        return fashionshow_num;
    }

    public void setFashionshow_num(int fashionshow_num) {
        this.fashionshow_num = fashionshow_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

}
