/*
 * Plain bean for one theme scene in a list: id, title, cover, tag, description, the is_video int
 * and a view count. Setters store values as given with no checks, so the ints stay 0 and the
 * strings null until set.
 */
package com.BravoZa.tdnt.entity;

/**
 * 主题场景.
 */
public class ThemeScene {
    private int ts_id;
    private String title;
    private String cover;
    private String tag;
    private String des;
    private int is_video;
    private int view_num;

    public int getTs_id() {
        return ts_id;
    }

    public void setTs_id(int ts_id) {
        this.ts_id = ts_id;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getIs_video() {
        return is_video;
    }

    public void setIs_video(int is_video) {
        this.is_video = is_video;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

}
