/*
 * Holds one home-screen icon: a position, a title and a picture string.
 */
package com.BravoZa.tdnt.entity;

/**
 * 首页图标. pos 为位置 (1 起).
 */
public class HomeIcon {
    /**
     * An unset pos stays 0, which falls below the 1-based range noted above.
     */
    private int pos;
    private String title;
    private String pic;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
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

}
