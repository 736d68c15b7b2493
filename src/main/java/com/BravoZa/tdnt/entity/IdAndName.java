/*
 * Forms a tree of id/name nodes. Each node may hold children of the same type, with no limit on
 * depth.
 */
package com.BravoZa.tdnt.entity;

import java.util.List;

/**
 * id 与名称, children 为下级.
 */
public class IdAndName {
    private int id;
    private String name;
    /**
     * children stays null until set, so any recursive walk must allow for a null list.
     */
    private List<IdAndName> children;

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

    public List<IdAndName> getChildren() {
        return children;
    }

    public void setChildren(List<IdAndName> children) {
        this.children = children;
    }

}
