/*
 * Mutable, Serializable option node for the filter panel. FilterView shows key as the row text,
 * colours rows by selected, and treats a non-empty children list as a second column of
 * sub-options. toString returns key, so anything that prints the option shows that text.
 */
package com.BravoZa.tdnt.widget.filterView.model;

import java.io.Serializable;
import java.util.List;

/**
 * One filter option: id, the key shown, the value used, whether it is picked, and its sub-options.
 */
public class FilterEntity implements Serializable {

    private int id;

    private String key;

    private String value;

    /**
     * Set through the four-argument constructor or the setter; FilterView reads it to colour rows
     * and to choose which parent's children open first.
     */
    private boolean selected;

    /**
     * Null or empty makes the option a leaf, which FilterView reports as both parent and choice.
     */
    private List<FilterEntity> children;

    public FilterEntity() {
    }

    public FilterEntity(int id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public FilterEntity(int id, String key, String value, boolean selected) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<FilterEntity> getChildren() {
        return children;
    }

    public void setChildren(List<FilterEntity> children) {
        this.children = children;
    }

    /** The text a wheel shows for this option. */
    @Override
    public String toString() {
        return key;
    }
}
