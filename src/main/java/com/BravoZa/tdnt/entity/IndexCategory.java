/*
 * Holds one category, with id, title, icon string and sub-categories of the same type, forming a
 * tree. It adds a local selected flag that defaults to false.
 */
package com.BravoZa.tdnt.entity;

import java.util.List;

/**
 * 分类页的分类. selected 为本地选中状态.
 */
public class IndexCategory {
    private int cg_id;
    private String title;
    private String icon;
    /**
     * sub stays null until set, so code walking the tree must check for null before iterating.
     */
    private List<IndexCategory> sub;
    /**
     * selected belongs to each node. Nothing here clears it on sibling nodes when one is set.
     */
    private boolean selected;

    public int getCg_id() {
        return cg_id;
    }

    public void setCg_id(int cg_id) {
        this.cg_id = cg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<IndexCategory> getSub() {
        return sub;
    }

    public void setSub(List<IndexCategory> sub) {
        this.sub = sub;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
