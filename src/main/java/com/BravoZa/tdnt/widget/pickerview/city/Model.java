package com.BravoZa.tdnt.widget.pickerview.city;

import java.util.List;

/**
 * One area of area_data.json: a province, city or county, with the areas below it as children.
 */
public class Model {

    private int id;

    private String name;

    private List<Model> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Model> getChildren() {
        return children;
    }

    public void setChildren(List<Model> children) {
        this.children = children;
    }

    /** The text a wheel shows for this area. */
    @Override
    public String toString() {
        return name;
    }
}
